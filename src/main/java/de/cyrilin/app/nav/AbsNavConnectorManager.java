package de.cyrilin.app.nav;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public abstract class AbsNavConnectorManager {


    /**
     * Null means the order must be rebuilt; any registration resets it.
     */
    public List<AbsNavConnector> initializedConnectors;
    public List<AbsNavConnector> connectors = new ArrayList<>();

    /**
     * Returns the registered connectors. The first connectors have
     * higher priority. The priority depends on the settings of
     * {@link AbsNavConnector#priority()}. (Means installed apps
     * and explicit priorities are higher than non-installed ones.)
     */
    public List<AbsNavConnector> getConnectors(Context context) {
        postRegistration(context);
        return initializedConnectors;
    }

    public void postRegistration(Context context) {
        if (initializedConnectors != null) {
            return;
        }
        // The TreeMap orders connectors by ascending priority value, and each list keeps
        // registration order among equal priorities.
        TreeMap<Integer, List<AbsNavConnector>> prioritySorted = new TreeMap<>();

        for (AbsNavConnector connector : connectors) {
            // Installation status is refreshed only when the list is rebuilt, so getConnectors
            // returns cached states until the next register call.
            connector.refreshInstallationStatus(context);

            int priority = connector.priority();
            List<AbsNavConnector> samePriority = prioritySorted.get(priority);
            if (samePriority == null) {
                samePriority = new ArrayList<>();
                prioritySorted.put(priority, samePriority);
            }
            samePriority.add(connector);
        }


        // put all in one list, start with the lowest priority value.
        ArrayList<AbsNavConnector> prioritied = new ArrayList<>(connectors.size());
        for (List<AbsNavConnector> samePriority : prioritySorted.values()) {
            for (AbsNavConnector connector : samePriority) {
                prioritied.add(connector);
            }
        }

        initializedConnectors = Collections.unmodifiableList(prioritied);
    }

    public void register(AbsNavConnector navConnector) {
        connectors.add(navConnector);
        initializedConnectors = null;
    }
    public void register(AbsNavConnector... navConnectors) {
        // A null varargs array is ignored, while a null element inside the array is still added.
        if (navConnectors == null) return;
        for (AbsNavConnector navConnector : navConnectors) {
            register(navConnector);
        }
    }
}

package de.velravik.android.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import de.velravik.android.api.enums.ObliqueDirection;

/**
 * This class encapsulates the configurable portion of the mapviewer.
 */
public class IwMapviewerConfig extends IwMapviewerConfigBase implements Parcelable {

    /**
     * Null means no direction was captured or set, so applying the configuration leaves the
     * mapviewer's current direction unchanged.
     */
    private Integer obliqueViewingDirection = null;

    /**
     * Constructor, copies the current settings of the mapviewer map.
     * 
     * @param mapviewer
     */
    public IwMapviewerConfig(final Mapviewer mapviewer) {
        // The base constructor tolerates a null mapviewer, so the null check below has to repeat
        // it for the oblique direction.
        super(mapviewer);

        if (mapviewer != null) {

            final ObliqueDirection obliqueViewDirection = mapviewer.getObliqueViewDirection();
            if (obliqueViewDirection != null) {
                obliqueViewingDirection = obliqueViewDirection.getIntVal();
            }

        }
    }

    /**
     * Constructor: loads no values - this should not be used by an application.
     */
    public IwMapviewerConfig() {
    }

    /**
     * Copy-constructor: creates a new instance of a mapviewer configuration and copies the given configuration into the new instance.
     * 
     * @param toBeCopied the configuration that is to be copied.
     */
    public IwMapviewerConfig(final IwMapviewerConfig toBeCopied) {
        super(toBeCopied);
        obliqueViewingDirection = toBeCopied.obliqueViewingDirection;
    }

    public IwMapviewerConfig(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        parseStyleAttributes(context, attributes);
    }

    /**
     * Constructor used for de-serialization.
     * 
     * @param parcel that contains the configuration.
     */
    public IwMapviewerConfig(final Parcel parcel) {
        super(parcel);
        // Must be read after the base fields and in the same position writeToParcel uses;
        // readValue keeps a null direction null.
        obliqueViewingDirection = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        // Written last, after every base field, so the parcel constructor can read it back in the
        // same order.
        out.writeValue(obliqueViewingDirection);
    }

    @Override
    public void applyConfigurationOnApiThread(final Mapviewer mapviewer, final int iwId) {
        super.applyConfigurationOnApiThread(mapviewer, iwId);

        if (obliqueViewingDirection != null) {
            // Runs after the base settings, so the direction is set once the perspective has
            // already been applied.
            mapviewer.setObliqueViewDirection(ObliqueDirection.getByInt(obliqueViewingDirection));
        }
    }

    @Override
    public void parseStyleAttributes(final Context context, final AttributeSet attributes) {
        super.parseStyleAttributes(context, attributes);
        // no need to parse more
    }

    /**
     * This is the direction in which the camera is looking, if the settings ist: PERSPECTIVE_OBLIQUE_DIRECTIONAL.
     * 
     * @return Direction in which the mapcamera show the map to the user.
     */
    public ObliqueDirection getObliqueViewingDirection() {
        // A null stored value is passed straight to getByInt, so a config that never captured a
        // direction still goes through it.
        return ObliqueDirection.getByInt(obliqueViewingDirection);
    }

    /**
     * Sets the direction in which the camera is looking, works if the settings ist: PERSPECTIVE_OBLIQUE_DIRECTIONAL, the direction is
     * ignored otherwise.
     * 
     * @param obliqueViewingDirection Direction to set the mapcamera towards the map.
     */
    public void setObliqueViewingDirection(final ObliqueDirection obliqueViewingDirection) {
        // A null direction throws here; there is no way to clear the value back to null through
        // this setter.
        this.obliqueViewingDirection = obliqueViewingDirection.getIntVal();
    }

    public static final Parcelable.Creator<IwMapviewerConfig> CREATOR = new Parcelable.Creator<IwMapviewerConfig>() {
        @Override
        public IwMapviewerConfig createFromParcel(final Parcel in) {
            return new IwMapviewerConfig(in);
        }

        @Override
        public IwMapviewerConfig[] newArray(final int size) {
            return new IwMapviewerConfig[size];
        }
    };

}

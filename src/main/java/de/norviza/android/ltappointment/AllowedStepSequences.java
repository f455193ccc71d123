/*
 * Checks whether the steps sent by the API come in a supported order. The last two must be date
 * then booking, preceded by service or resource for three steps, or by service and staff, staff
 * and service, or resource and options for four. One shared instance is kept.
 */
package de.norviza.android.ltappointment;

import de.cyrilin.localtops.client.model.Step;

import java.util.List;
import java.util.Locale;

public class AllowedStepSequences {

    public enum StepName {
        BOOKING,
        DATE,
        OPTIONS,
        RESOURCE,
        SERVICE,
        STAFF;
        /**
         * Locale.ROOT keeps the lowercase form the same on every device locale; it is matched
         * against the step's name.
         */
        public final String lowercase = name().toLowerCase(Locale.ROOT);

        @Override
        public String toString() {
            return lowercase;
        }
    }

    public static final AllowedStepSequences instance = new AllowedStepSequences();

    public final boolean is(List<Step> steps, int position, StepName name) {
        // Out-of-range positions give false instead of throwing, so isAllowed can pass negative
        // indexes. For one step, size - 2 is -1, which gives false.
        if (position < 0 || position >= steps.size()) return false;
        Step step = steps.get(position);
        if (step == null) return false;
        return name.lowercase.equals(step.getStep());
    }

    public boolean isAllowed(List<Step> steps) {
        if (!is(steps, steps.size() - 2, StepName.DATE)) return false;
        if (!is(steps, steps.size() - 1, StepName.BOOKING)) return false;
        // For example, service, date, booking passes, while options, date, booking falls through
        // to false.
        if (steps.size() == 3) {
            if (is(steps, 0, StepName.SERVICE)) return true;
            if (is(steps, 0, StepName.RESOURCE)) return true;
        }
        if (steps.size() == 4) {
            if (is(steps, 0, StepName.SERVICE)
                    && is(steps, 1, StepName.STAFF)) return true;
            if (is(steps, 0, StepName.STAFF)
                    && is(steps, 1, StepName.SERVICE)) return true;
            if (is(steps, 0, StepName.RESOURCE)
                    && is(steps, 1, StepName.OPTIONS)) return true;
        }
        return false;
    }
}

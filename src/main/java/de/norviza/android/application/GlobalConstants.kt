package de.norviza.android.application

import de.norviza.android.tools.security.IntArrayStringDecoder

class GlobalConstants {

    companion object {
        val LOGLEVEL = 6

        // Encoded string, decoded by gfc()
        @JvmField
        val fc = intArrayOf(
            818972, 818972, 556828, 556828, 556800, -1073185014, -1072922870, -1071874294, -1071874294,
            -2145616110, -2145616110, -2143518958, -2143518958, 3964682, 3964682, 3440394, 3440426, 3440616,
            3178472, 2654184, 2654120, 2653972, 2129684, 1081108, 1081108, 1080804, 1080804, 1867236, 1867242,
            1612479983, 1612217839, 1611169263, 1611169259, 537427443, 536903155, 540048883, 540048819, -1607434844,
            -1607172700, -1606910556, -96468793
        )

        /**
         * Decodes fc each time it is called; nothing is cached.
         */
        fun gfc() : String = IntArrayStringDecoder.decode(fc)

        /**
         * Values prefilled into the MOE-TB login.
         * LAUNCH_PREFILL_MOETB_USER is the username
         * LAUNCH_PREFILL_MOETB_PASS is the password
         */
        var LAUNCH_PREFILL_MOETB_USER: String?= null
        var LAUNCH_PREFILL_MOETB_PASS: String?= null

        /**
         * Overrides the chars allowed in the MOE-TB password.
         */
        var LAUNCH_OVERRIDE_MOETB_ALLOWED_CHARS: String? = null

        /*
         * Testing toggles to force simulation of errors.
         */
        var LAUNCH_OE_SIMULATED_ERROR: Boolean = false
        var LAUNCH_GL_SIMULATED_ERROR: Boolean = false

        /**
         * Testing toggle to force simulation of other errors.
         */
        var LAUNCH_OTHER_SIMULATED_ERRORS: Boolean = false

        /**
         * Testing toggle to simulate a device that is connected but has no internet access.
         */
        var SIMULATE_DEVICE_CONNECTED_NO_INTERNET: Boolean = false

        /**
         * Always false here, so any code behind this check never runs.
         */
        fun isDebug(): Boolean {
            return false
        }
    }
}

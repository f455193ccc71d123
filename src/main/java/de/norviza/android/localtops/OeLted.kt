/*
 * A singleton LtedBase subclass built with the app's version label. It reports each formatted
 * early-detection message to WipeBase as an error. When a throwable is present, the formatted text
 * is appended in parentheses after the throwable's message. It supplies no history fallback.
 */
package de.norviza.android.localtops

import de.norviza.android.libraries.tracking.WipeBase
import de.cyrilin.localtops.earlydetection.LtedBase
import de.melrorex.tracking.mobile.android.ErrorInfo

// version name, with the version code appended when the name is numeric
class OeLted private constructor() : LtedBase(
        if ("8.6.1".matches("\\d+(?:\\.\\d+)*".toRegex()))
            "8.6.1 (5300248)"
        else "8.6.1"
)  {

    override fun onFormattedMessage(t: Throwable?, formattedMessage: String) {
        if (t != null) {
            WipeBase.error(ErrorInfo
                    .newErrorInfo(t)
                    .setMessage(t.message + " (" + formattedMessage + ")")
                    .build())
        } else {
            WipeBase.error(ErrorInfo
                    .newErrorInfo()
                    .setMessage(formattedMessage)
                    .build());
        }
    }

    override fun historyFallback(): List<String>? {
        return null;
    }

    companion object {
        /**
         * The constructor is private, so this eagerly created object is the only instance.
         */
        val instance: OeLted? = OeLted()
    }
}

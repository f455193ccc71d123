/*
 * Forwards log calls to the OeLted singleton, unpacking an EDDatasource into its interface and URL
 * arguments. The three log overloads differ only in passing a throwable and a code; omitted ones
 * are sent as null. The wipeOnly variants skip OeLted entirely. They format the message with
 * LogSupport and report it straight to WipeBase as an error.
 */
package de.norviza.android.localtops

import de.norviza.android.libraries.tracking.WipeBase
import de.cyrilin.app.androidlog.LogSupport
import de.cyrilin.localtops.client.model.Conspicuity.CategoryEnum
import de.cyrilin.localtops.client.model.Conspicuity.ContextEnum
import de.cyrilin.localtops.client.model.Conspicuity.LevelEnum
import de.melrorex.tracking.mobile.android.ErrorInfo

object EarlyDetection {

    val TAG: String = EarlyDetection::class.java.simpleName

    fun log(
            le: LevelEnum?,
            ce: ContextEnum?,
            cat: CategoryEnum?,
            edData: EDDatasource,
            pattern: String?,
            vararg args: Any?
    ) {
        // OeLted.instance is assigned eagerly in its companion; the !! throws if that ever yields
        // null.
        OeLted.instance!!.log(null, null, le, ce, cat, edData.edInterface,
                edData.edUrl, null, pattern, *args)
    }

    fun log(
            t: Throwable?,
            le: LevelEnum?,
            ce: ContextEnum?,
            cat: CategoryEnum?,
            edData: EDDatasource,
            pattern: String?,
            vararg args: Any?
    ) {
        OeLted.instance!!.log(t, null, le, ce, cat, edData.edInterface,
                edData.edUrl, null, pattern, *args)
    }

    @JvmStatic
    fun log(
            t: Throwable?,
            code: Int,
            le: LevelEnum?,
            ce: ContextEnum?,
            cat: CategoryEnum?,
            edData: EDDatasource,
            pattern: String?,
            vararg args: Any?
    ) {
        OeLted.instance!!.log(t, code, le, ce, cat, edData.edInterface,
                edData.edUrl, null, pattern, *args)
    }

    /**
     * The level, context, category and edData arguments are accepted but not passed on; only the
     * throwable and message reach WipeBase.
     */
    fun wipeOnly(
            t: Throwable?,
            le: LevelEnum?,
            ce: ContextEnum?,
            cat: CategoryEnum?,
            edData: EDDatasource?,
            pattern: String?,
            vararg args: Any?
    ) {
        wipeOnlyNoEdArgs(t, pattern, *args)
    }

    fun wipeOnlyNoEdArgs(
            t: Throwable?,
            pattern: String?,
            vararg args: Any?
    ) : String {
        val formatted = LogSupport.formatMessage(pattern, *args)
        // With a throwable, the message becomes its message plus the formatted text in
        // parentheses, e.g. "timeout (loading list)". Without one, it is the formatted text alone.
        if (t != null) {
            WipeBase.error(ErrorInfo
                    .newErrorInfo(t)
                    .setMessage(t.message + " (" + formatted + ")")
                    .build())
        } else {
            WipeBase.error(ErrorInfo
                    .newErrorInfo()
                    .setMessage(formatted)
                    .build());
        }
        // The formatted text is returned so callers can reuse it without formatting again.
        return formatted
    }
}

/*
 * Dispatches a launch URI to an ordered list of matchers passed to the constructor. handleIntent
 * tests each matcher's pattern against the whole URI and lets the first match that reports
 * intentHandled decide the result. If no matcher handles the URI, it goes to the subclass's
 * rejectUri. Matchers read their groups through groupOrEmpty, which percent-decodes them with the
 * shared decode helper.
 */
package de.norviza.android.deeplinks

import de.norviza.android.activities.ActivityBase
import de.cyrilin.app.namedregex.NamedMatcher

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * the Uri is tried to handle by one of the matchers, the matchers are passed in by the subclasses,
 * which implement rejectUri for Uris that no matcher handles.
 */
abstract class LaunchUriHandler constructor(vararg matchersP: UriIntentMatcher?) {
    private val matchers: List<UriIntentMatcher>
    abstract class UriIntentMatcher constructor(val pattern: NamedMatcher.Pattern) {
        override fun toString(): String {
            return "[UriIntentMatcher:" + pattern.pattern.pattern() + "]"
        }

        abstract fun onLaunchedWithUri(uri: String?, matcher: NamedMatcher): HandledAndStartedActivity
        fun groupOrEmpty(matcher: NamedMatcher, name: String): String? {
            // An absent group becomes "", and a present one is decoded, so a%20b+c becomes "a b
            // c".
            val rc = matcher.group(name) ?: return ""
            return decode(rc)
        }
    }

    enum class HandledAndStartedActivity(val intentHandled: Boolean, val activityStarted: Boolean) {
        handledWithActivity(true, true), handledWithoutActivity(true, false), notHandled(false, false);
    }

    fun handleIntent(uri: String?): HandledAndStartedActivity {
        // A null URI returns notHandled without calling rejectUri.
        if (uri == null) {
            return HandledAndStartedActivity.notHandled
        }
        for (matcher in matchers) {
            val m = matcher.pattern.matcher(uri)
            // matches() requires the whole URI to fit the pattern. A matcher that matches but
            // returns notHandled does not end the loop, so later matchers still get a try.
            if (m.matches()) {
                val handledAndStartedActivity = matcher.onLaunchedWithUri(uri, m)
                if (handledAndStartedActivity.intentHandled) {
                    if (handledAndStartedActivity.activityStarted) {
                        // Only a started activity sets this static ActivityBase flag;
                        // handledWithoutActivity leaves it as it was.
                        ActivityBase.makeNextActivityExitOnBack = true
                    }
                    return handledAndStartedActivity
                }
            }
        }
        rejectUri(uri)
        return HandledAndStartedActivity.notHandled
    }

    abstract fun rejectUri(uri: String?)

    companion object {
        fun decode(tempUrl: String?): String? {
            var tempUrl = tempUrl
            if (tempUrl != null) {
                try {
                    // A malformed escape such as %zz makes URLDecoder throw
                    // IllegalArgumentException, which is caught, so the undecoded text is
                    // returned.
                    tempUrl = URLDecoder.decode(tempUrl, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    /* can't happen for UTF-8 */
                } catch (e: IllegalArgumentException) {
                    /* malformed percent escape: keep the text as given */
                }
            }
            return tempUrl
        }
    }

    init {
        // Null entries from the varargs are dropped and the rest keep their order, which is the
        // order handleIntent tries them in.
        matchers = if (matchersP.isEmpty()) emptyList() else matchersP.asList().filterNotNull()
    }
}

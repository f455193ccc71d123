/*
 * Maps web links to the quotation-service pages onto the app's quotation screens. The pattern
 * given to the base class splits a matching URI into main, sec and ids groups. onLaunchedWithUri
 * reads these through groupOrEmpty, so absent groups arrive as empty strings and present ones
 * arrive percent-decoded. It then picks a start call from the sec and ids values, and its result
 * tells LaunchUriHandler whether to stop trying further matchers.
 */
package de.norviza.android.deeplinks

import android.content.Context
import android.text.TextUtils

import de.norviza.android.deeplinks.LaunchUriHandler.HandledAndStartedActivity
import de.norviza.android.deeplinks.LaunchUriHandler.UriIntentMatcher
import de.norviza.android.moduleQuotation.ActivityQuotation.Companion.startQuotationSequenceForItem
import de.norviza.android.moduleQuotation.ActivityQuotation.Companion.startQuotationSequenceForTemplate
import de.norviza.android.moduleQuotation.ActivityQuotation.EColorScheme.BLUE
import de.norviza.android.libraries.utilities.StringFormatTool.hasText
import de.mellalor.basic.tools.StringHelper.isEmpty
import de.cyrilin.app.namedregex.NamedMatcher

import java.lang.ref.WeakReference

/**
 * AngebotsservicesPageMatcher as matcher for the Angebotsservice pages to switch to the app
 */
class AngebotsservicesPageMatcher constructor(context: Context) : UriIntentMatcher(NamedMatcher.compile("https?://www\\.dasoertliche\\.de/(?<main>Angebotsservice)[/]?(?<sec>Angebot[^/]*)?[/]?(?<ids>.*)")) {
    /**
     * Held weakly, so once the context has been collected every URI ends in notHandled, and
     * LaunchUriHandler moves on to its other matchers or to rejectUri.
     */
    var wrContext = WeakReference(context)

    override fun onLaunchedWithUri(uri: String?, matcher: NamedMatcher): HandledAndStartedActivity {
        val main = groupOrEmpty(matcher, "main")
        val sec = groupOrEmpty(matcher, "sec")
        val ids = groupOrEmpty(matcher, "ids")
        val activity = wrContext.get()
        if (activity != null && hasText(main)) {
            if (main.equals("Angebotsservice", ignoreCase = true)) {
                // A link that ends at the main segment, with or without a trailing slash, has an
                // empty sec and opens the template sequence with no id.
                if (isEmpty(sec)) {
                    startQuotationSequenceForTemplate(activity, null, BLUE)
                    return HandledAndStartedActivity.handledWithActivity
                } else if (sec.equals("angebote", ignoreCase = true)) {
                    if (isEmpty(ids)) {
                        startQuotationSequenceForTemplate(activity, null, BLUE)
                        return HandledAndStartedActivity.handledWithActivity
                    } else if (ids != null && TextUtils.isDigitsOnly(ids)) {
                        startQuotationSequenceForTemplate(activity, ids, BLUE)
                        return HandledAndStartedActivity.handledWithActivity
                    } else {
                        startQuotationSequenceForItem(activity, ids, false, BLUE)
                        return HandledAndStartedActivity.handledWithActivity
                    }
                } else if (sec.equals("angebot", ignoreCase = true)) {
                    if (hasText(ids)) {
                        startQuotationSequenceForItem(activity, ids, true, BLUE)
                    }
                    return HandledAndStartedActivity.handledWithActivity
                }
            }
        }
        return HandledAndStartedActivity.notHandled
    }
}

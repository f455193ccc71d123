package de.norviza.android.deeplinks

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.activities.IntroActivity

/**
 * handles launch Uris for the app; Uris that no matcher handles are passed on to another app
 */
class OeIntentHandler(val activity: NorviZaActivity) : LaunchUriHandler(OeUriIntentMatcher(activity)) {

    override fun rejectUri(uri: String?) {
        val openNorviZaIntent = Intent(
            Intent.ACTION_VIEW, Uri.parse(uri))
        // Apps able to view a plain web Uri are looked up, so the rejected Uri can be handed to a
        // browser rather than routed back into this app.
        val resInfo = activity.packageManager.queryIntentActivities(Intent(
            Intent.ACTION_VIEW,  // we check for apps that can open a plain web Uri
            Uri.parse("http://example.com/")), PackageManager.MATCH_ALL)
        val ourPackage = activity.packageName
        for (i in resInfo) {
            val ai = i.activityInfo
            if (ai != null) {
                val packageName = ai.packageName
                // Our own package is skipped so the Uri is not delivered to this app again, which
                // would loop.
                if (packageName != null && ourPackage != packageName) {
                    // here we launch the first found other app so OE (our Application) is not called for this Uri again
                    openNorviZaIntent.setPackage(packageName)
                    // The activity is finished before starting the other app so it does not remain
                    // on the back stack.
                    activity.finish()
                    try {
                        activity.startActivity(openNorviZaIntent)
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                        // If the chosen app cannot take the Uri, the intro screen is shown
                        // instead.
                        val intent = Intent(
                            activity.applicationContext, IntroActivity::class.java)
                        activity.startActivity(intent)
                    }
                    return
                }
            }
        }
        // With no other viewer found, the Uri is sent without a package, so the system picks a
        // target, possibly this app again.
        activity.finish()
        activity.startActivity(openNorviZaIntent)
    }
}

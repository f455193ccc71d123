package de.norviza.android.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.UiThread

import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.fragments.MyFavFragment
import de.norviza.android.fragments.UPTeaserFragment
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.tools.DeviceInfo

import java.lang.ref.WeakReference

/**
 * Handling UserProfile "Bubble" /  "Balloon" on Android HomeScreen and My Contents screen
 */
object DiscoverUserProfile {

    /**
     * Held weakly so this singleton does not keep the home screen bubble, and with it the
     * activity, alive after the screen goes away.
     */
    private var bubbleInflateWR: WeakReference<View?>? = null

    /**
     * @param activity activity used for preferences and inflation
     * @param root view containing the bubble parent
     * @param discoverUPId id of the ViewGroup the bubble is added to
     * @param eventHandle set custom page attribute to indicate when home screen bubble gets displayed
     */
    @UiThread
    fun showHomeScreenBubbleOnFirstRun(activity: NorviZaActivity, root: View, discoverUPId: Int, eventHandle: String) {
        // If bubble already shown once, do not display it again
        if (KeyValueStorage.getBoolean("DiscoverUP.homeBubbleShown", activity, false)) {
            return;
        }

        // The bubble can only be attached to a ViewGroup; if the id resolves to anything else, the
        // method gives up without setting the shown flag, so it will try again next time.
        val dasbCompositeLayoutMargin: View = root.findViewById(discoverUPId)
        if (dasbCompositeLayoutMargin !is ViewGroup) {
            return
        }

        // Not on the very first launch of a fresh install
        if (DeviceInfo.isAppNewlyInstalled(activity) && (DeviceInfo.getAppLaunchCountInstalledVersion(activity) == 1)) {
            return
        }

        val discoverUPLayout = dasbCompositeLayoutMargin
        WipeBase.setCustomPageAttribute(eventHandle, "UP-Bubble-Profil");

        val flDiscoverBubble = LayoutInflater.from(activity).inflate(R.layout.layout_discover_user_profile, null);

        // Adding buttons/onClick
        flDiscoverBubble.findViewById<View>(R.id.btn_experience_more).setOnClickListener {
            WipeBase.action("UP-Bubble-Profil-Start");
            // Continue to profile
            discoverUPLayout.removeView(flDiscoverBubble)
            discoverUPLayout.visibility = View.GONE
            showUPTeaserIfNotAlreadyShown(activity, true)
        }

        flDiscoverBubble.findViewById<View>(R.id.btn_close_bubble).setOnClickListener {
            WipeBase.action("UP-Bubble-Profil-Abbruch");
            // Abort continuation
            discoverUPLayout.removeView(flDiscoverBubble)
            discoverUPLayout.visibility = View.GONE
        }

        // Add created speech bubble view to ViewGroup
        discoverUPLayout.addView(flDiscoverBubble)
        // Kept so that showUPTeaserIfNotAlreadyShown can hide this bubble when the teaser is
        // opened from anywhere.
        bubbleInflateWR = WeakReference<View?>(flDiscoverBubble)
        discoverUPLayout.visibility = View.VISIBLE

        // Set shared preference, so it does not appear automatically again
        KeyValueStorage.saveKeyValue(activity, "DiscoverUP.homeBubbleShown", true)
    }

    /**
     * Shows UPTeaser, or if the teaser was shown before or the user is logged in, MyFavoritesActivity
     * @param openMyContent
     */
    fun showUPTeaserIfNotAlreadyShown(activity: NorviZaActivity, openMyContent: Boolean) {
        // Read before the flags below are written; otherwise this call would always see the teaser
        // as already shown.
        val upTeaserShownBefore = KeyValueStorage.getBoolean("DiscoverUP.teaserShown", activity, false)
        var upAlreadyLoggedIn = false;        // Check if user is already logged in
        if (!upTeaserShownBefore) {
            // A failed login lookup is treated as logged out, so the teaser is shown rather than
            // the profile tab.
            try {
                val haveMOeTBClient = UserplatformHelper.haveMOeTBClient(activity)
                upAlreadyLoggedIn = (haveMOeTBClient.loggedInStatusLiveData().value?.isUserLoggedIn ?: false)
            } catch (ignored: Exception) {
            }
        }
        
        bubbleInflateWR?.get()?.let { it.visibility = View.GONE }
        
        // we don't need to show the bubbles or the teaser again
        KeyValueStorage
                .getKeyValuePreferences(activity)
                .edit()
                .putBoolean("DiscoverUP.teaserShown", true)
                .putBoolean("DiscoverUP.homeBubbleShown", true)
                .putBoolean("DiscoverUP.MyFavBubbleShown", true)
                .apply();
        
        
        // The teaser was shown before or the user is already logged in
        if (upTeaserShownBefore || upAlreadyLoggedIn) {
            if (openMyContent) {
                // Open the user profile tab
                val extras = MyFavFragment.makeUserProfileTabExtras()
                ActivityHelper.startMyFavActivity(activity, extras)
            }
        } else {  // Show MyContent Teaser / default Signup teaser
            val upTeaserFragment = UPTeaserFragment()
            upTeaserFragment.setShouldOpenMyContent(openMyContent)
            activity.showUPTeaserIfNotAlreadyShown(upTeaserFragment)
        }
    }

    /**
     * Similar to showHomeScreenBubbleOnFirstRun, but specific to MyContent
     */
    @UiThread
    fun showMyFavBubbleOnFirstRun(activity: NorviZaActivity?, root: View, bubbleViewParentId: Int) {
        // If bubble already shown once, do not display it again
        if (KeyValueStorage.getBoolean("DiscoverUP.MyFavBubbleShown", activity, false)) {
            return;
        }

        val bubbleParentView: View = root.findViewById(bubbleViewParentId)
        if (bubbleParentView !is ViewGroup) {
            return
        }
        val flParentGroup = bubbleParentView

        // Unlike the home bubble, this one is not tracked in bubbleInflateWR, so the teaser flow
        // does not hide it.
        val flDiscoverBubble: View = LayoutInflater.from(activity).inflate(R.layout.layout_your_content_bubble, null);

        // Adding buttons/onClick -- Only with close  button
        flDiscoverBubble.findViewById<View>(R.id.btn_close_bubble).setOnClickListener {
            WipeBase.action("UP-Bubble-Beiträge-Abbruch");
            // Abort continuation
            flParentGroup.removeView(flDiscoverBubble)
            flParentGroup.visibility = View.GONE
        }

        // Add created speech bubble view to ViewGroup
        flParentGroup.addView(flDiscoverBubble)
        flParentGroup.visibility = View.VISIBLE

        // Set shared preference, so it does not appear automatically again
        KeyValueStorage.saveKeyValue(activity, "DiscoverUP.MyFavBubbleShown", true)
    }

    /**
     * Remove the MyFav Bubble - does not reset the shared preference
     * @param root
     * @param bubbleViewParentId
     */
    fun removeMyFavBubble(root: View, bubbleViewParentId: Int) {
        val bubbleParentView: View = root.findViewById(bubbleViewParentId)
        if (bubbleParentView !is ViewGroup) {
            return
        }
        val flParentGroup = bubbleParentView
        // Clears every child of the parent, not just the bubble.
        flParentGroup.removeAllViews()
        flParentGroup.visibility = View.GONE
    }

    /**
     *  Sets the preferences, so that no bubbles or teaser will appear anywhere.
     * @param context
     */
    fun suppressAll(context: Context?) {
        KeyValueStorage.getKeyValuePreferences(context).edit()
                .putBoolean("DiscoverUP.teaserShown", true)
                .putBoolean("DiscoverUP.homeBubbleShown", true)
                .putBoolean("DiscoverUP.MyFavBubbleShown", true)
                .apply()
    }

}

/*
 * Shows a teaser screen with three labels whose ending is highlighted and two buttons. "Start now"
 * records a tracking action, opens the MyFav activity on the register screen and closes this
 * fragment. "Later" records a different action, opens the user profile tab only if
 * setShouldOpenMyContent(true) was called before the tap, and then closes this fragment as well.
 */
package de.norviza.android.fragments

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.norviza.android.R
import de.norviza.android.activities.ActivityHelper
import de.norviza.android.libraries.tracking.WipeBase

class UPTeaserFragment : BaseFragment(), View.OnClickListener {

    private var shouldOpenMyContentAfter: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // No own menu items, and onCreateOptionsMenu also clears the items that others have added.
        setHasOptionsMenu(false)

        val rootView = inflater.inflate(
            R.layout.fragment_up_teaser, container, false
        )

        // Stores the root view in the field inherited from BaseFragment.
        mainView = rootView

        rootView.findViewById<View>(R.id.tv_start_now).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_later).setOnClickListener(this)

        val bgHighlightSpan = BackgroundColorSpan(resources.getColor(R.color.oe_blue))
        val largerTextSpan = RelativeSizeSpan(1.3f)

        val tvReviewLabel = rootView.findViewById<TextView>(R.id.tv_review_label)

        val sbReview = SpannableString(getString(R.string.label_rate_fav_business))
        // Both spans run from character 21 to the end of the string, so the string resource must
        // have at least 21 characters, or setSpan throws IndexOutOfBoundsException.
        sbReview.setSpan(bgHighlightSpan, 21, sbReview.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sbReview.setSpan(largerTextSpan, 21, sbReview.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        tvReviewLabel.text = sbReview

        val tvUploadPhotoLabel = rootView.findViewById<TextView>(R.id.tv_upload_label)

        val sbUploadPhoto = SpannableString(getString(R.string.label_upload_own_photos))
        // The highlight starts at 7 and the larger size at 14, so characters 7 to 13 get only the
        // background colour, and the rest up to the end gets both.
        sbUploadPhoto.setSpan(bgHighlightSpan, 7, sbUploadPhoto.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sbUploadPhoto.setSpan(largerTextSpan, 14, sbUploadPhoto.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        tvUploadPhotoLabel.text = sbUploadPhoto

        val tvFavLabel = rootView.findViewById<TextView>(R.id.tv_fav_label)

        val sbFav = SpannableString(getString(R.string.label_save_your_favorites))
        // In the same way, characters 6 to 16 are only highlighted, and from 17 on they are also
        // drawn 1.3 times larger.
        sbFav.setSpan(bgHighlightSpan, 6, sbFav.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sbFav.setSpan(largerTextSpan, 17, sbFav.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        tvFavLabel.text = sbFav

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_start_now) {

            // Tracking happens before navigation, so the action is recorded even when activityBase
            // is null.
            WipeBase.action("UP-Teaser-Registrieren")

            activityBase?.let {
                ActivityHelper.startMyFavActivity(
                    it,
                    MyFavFragment.makeUPTabRegisterScreenExtras()
                )
            }

            //close teaser fragment (this fragment)
            activityBase?.closeTopFragment()

        } else if (view.id == R.id.tv_later) {

            WipeBase.action("UP-Teaser-Abbruch")

            // Without the flag, "later" only closes the teaser and opens no other screen.
            if (shouldOpenMyContentAfter) {
                activityBase?.let {
                    ActivityHelper.startMyFavActivity(it, MyFavFragment.makeUserProfileTabExtras())
                }
            }
            activityBase?.closeTopFragment()
        }
    }

    /**
     * The flag defaults to false and is read only when "later" is tapped, so it must be set before
     * that.
     */
    fun setShouldOpenMyContent(shouldOpenMyContentAfter: Boolean) {
        this.shouldOpenMyContentAfter = shouldOpenMyContentAfter
    }

    companion object {

        val TAG: String = UPTeaserFragment::class.java.simpleName
    }
}

/*
 * Shows a confirmation screen after a review is published. It fills a rating cell with the
 * business name, a star image, the review text and today's date. onCreateView takes the star count
 * and text from the mediator's last review-publish result. It then restores the item and draft
 * values from the saved bundle through ReloadingSupport, whose callback draws the views when a
 * search ran. onStart draws them again and sets the toolbar. The OK menu entry and the back press
 * both finish the host activity instead of popping the fragment.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.OeAdjust
import de.norviza.android.libraries.utilities.ImageDownloader
import de.norviza.android.libraries.utilities.RatingImages
import de.norviza.android.localtops.EDDatasource
import de.norviza.android.localtops.EarlyDetection
import de.norviza.android.searchtools.RemoteStatus
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.goupclient.model.ReviewResponse
import de.mellalor.search_service.IResult

import java.text.SimpleDateFormat
import java.util.Calendar

class ReviewsAfterPublishFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {
    companion object {
        val TAG: String = ReviewsAfterPublishFragment::class.java.simpleName
    }

    /**
     * Filled by setItem or by the reload callback; while null, initViews takes the business name
     * from the arguments instead.
     */
    private var item: I? = null
    /**
     * Draft values saved under "review_draft_text" and "review_draft_stars" and shown by
     * initViews; setParameter also writes them.
     */
    var reviewText = ""
    var reviewStarsCount = 0
    private var blueIcon: Drawable? = null
    /**
     * Bound to this fragment; it writes the item into the bundle on save and reads it back in
     * onCreateView.
     */
    private val reloader = ReloadingSupport<L, I, C>(this)

    fun setItem(item: I?) {
        this.item = item
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The item is saved next to the two draft keys, so one bundle restores both the business
        // and the draft.
        reloader.onSaveInstanceState(item, outState)
        outState.putString("review_draft_text", reviewText)
        outState.putInt("review_draft_stars", reviewStarsCount)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setMainView(inflater.inflate(R.layout.fragment_review_after_publish, null))
        setHasOptionsMenu(true) // add OK button

        // The rating is truncated by toInt, so 4.7 becomes 4; a missing rating gives 0 and a
        // missing text gives an empty string.
        val reviewHelper = ReviewsPlatformMediator.instance.lastReviewPublishLiveData().value
        if (reviewHelper != null && reviewHelper.hasResult()) { // has result  = has review response
            reviewStarsCount = reviewHelper.result?.rating?.toInt() ?: 0
            reviewText = reviewHelper.result?.reviewtext ?: ""
        }

        // When the callback runs with a saved bundle, the bundle's draft values overwrite the ones
        // just taken from the mediator.
        reloader.restoreAllOptional(savedInstanceState, object : ReloadingSupport.HitlistFromBundleListener.AllOptional<IResult, L, I, C>() {
            override fun onReloaded(activity: NorviZaActivity, base: L?, item: I?, remoteStatus: RemoteStatus?, bundle: Bundle?, searched: Boolean) {
                this@ReviewsAfterPublishFragment.setItem(item)
                savedInstanceState?.let {
                    reviewStarsCount = it.getInt("review_draft_stars", 0)
                    reviewText = it.getString("review_draft_text", "")
                }
                // Views are drawn here only after a search; otherwise the onStart call draws them.
                if (searched) {
                    initViews()
                }
            }
        })

        // Used by updateToolbarTitle as the navigation icon, which onStart calls after this method
        // has run.
        blueIcon = ResourcesCompat.getDrawable(resources, R.drawable.button_blue_bg, null)

        return mainView
    }

    override fun onStart() {
        super.onStart()
        initViews()
        updateToolbarTitle()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_ok_oe, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Confirming closes the whole activity rather than going back inside it.
        return if (item.itemId == R.id.menu_ok) {
            activity?.finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun updateToolbarTitle() {
        val activityBase = activityBase
        activityBase?.let {
            val title = getString(R.string.my_rating)
            it.setToolbarTitle(title)
            it.setToolbarNavIcon(blueIcon) // change the back icon to blue
        }
    }

    /**
     * Returning true marks the back press as handled once the activity is finishing.
     */
    override fun onBackPressed(): Boolean {
        activity?.finish()
        return true
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun initViews() {
        var itemName = "" // name of business
        var userName = "" // name of the logged in user
        // Name order: the reloaded item, then the location in the "existing_review" argument, then
        // a fixed unknown-location string.
        if (item != null) { // object is not null if reloaded
            itemName = item!!.name() ?: ""
        } else {
            val publishedReviewResponse = arguments?.getSerializable("existing_review") as ReviewResponse?
            if (publishedReviewResponse != null && publishedReviewResponse.location != null) {
                itemName = publishedReviewResponse.location!!.name
            } else {
                itemName = getString(R.string.unknown_location)
            }
        }

        (mainView?.findViewById<View>(R.id.reviewedit_subtitle) as? TextView)?.text = itemName
        val confirmAddress = mainView!!.findViewById<TextView>(R.id.txt_confirm_address_after_review)

        //'Rating-Authority' Source name
        mainView?.findViewById<View>(R.id.ratingitemcell_report)?.visibility = View.INVISIBLE
        mainView?.findViewById<TextView>(R.id.ratingitemcell_sourcename)?.setText(R.string.via_norviza)

        //score
        val score = mainView?.findViewById<ImageView>(R.id.ratingitemcell_stars)
        if (score != null) {
            try {
                val imageDownloader = ImageDownloader()
                // The star count is passed as text, so 4 becomes "4" together with the source
                // "norviza"; the bitmap is set when the download calls back.
                imageDownloader.loadBitmap(RatingImages.getScoreUrl(reviewStarsCount.toString(), "norviza")) { bitmap: Bitmap? -> score.setImageBitmap(bitmap) }
            } catch (numberException: NumberFormatException) {
                // On a NumberFormatException the image is cleared, and a warning is logged only
                // when an item exists to name as the data source.
                score.setImageBitmap(null)
                if (item != null) {
                    EarlyDetection.log(Conspicuity.LevelEnum.WARNING, Conspicuity.ContextEnum.ALLGEMEIN, Conspicuity.CategoryEnum.INTERFACE, EDDatasource.from(item!!),
                            "Ratingscore is not a double! {}", reviewStarsCount)
                }
            }
        }

        val txt1 = mainView?.findViewById<TextView>(R.id.txt1_after_publish)
        val txt2 = mainView?.findViewById<TextView>(R.id.txt2_after_publish)

        // The date shown is today's date as day.month.year, not a date taken from the review.
        val date = SimpleDateFormat("dd.MM.yyyy").format(Calendar.getInstance().getTime())

        //Rating
        val txtRate = mainView?.findViewById<TextView>(R.id.ratingitemcell_txt)
        txtRate?.text = reviewText

        // Which texts are shown depends on whether the mediator's last registration has a
        // response, meaning the review was sent together with a new registration.
        val helper = ReviewsPlatformMediator.instance.lastRegistrationLiveData().value!!
        if (helper.hasResult()) { // has result = has registration response
            //NOT LOGGED IN (Registered)
            //shows if the review was submitted together with the new registration
            val txtDate = mainView!!.findViewById<TextView>(R.id.ratingitemcell_date_name)
            // Without a logged-in user the cell shows only the date, with no name.
            txtDate.text = String.format("am %s", date)
            txt1?.setText(getString(R.string.thank_you))
            txt2?.text = Html.fromHtml(getString(R.string.review_after_register_text3, String.format("<b>%s</b>", itemName)))
            //Show the address confirmation text
            confirmAddress.visibility = View.VISIBLE

        } else {
            // LOGGED IN
            userName = UserplatformHelper.haveMOeTBClient(context!!).session.displayName
            (mainView?.findViewById<View>(R.id.ratingitemcell_date_name) as? TextView)?.run {  text = java.lang.String.format("%s am %s", userName, date) }
            txt1?.setText(getString(R.string.thank_you_user, userName))
            txt2?.text = Html.fromHtml(getString(R.string.review_after_login_text2, String.format("<b>%s</b>", itemName)))
            //Hide the address confirmation if the user is logged in
            confirmAddress.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so returning to this screen counts again.
        trackingPage()
    }

    fun trackingPage() {
        OeAdjust.UGC_RATING_DONE.track()
    }

    //sets the fields to show them.
    fun setParameter(reviewResponse: ReviewResponse) {
        reviewStarsCount = reviewResponse.rating?.toInt() ?:0
        reviewText = reviewResponse.reviewtext
    }

}

/*
 * Shows a form for reporting a review or a photo as spam, then swaps it for a thank-you view once
 * the report succeeds. A caller sets the target with one of the setArguments methods before the
 * view is created, because isImageReported decides the hints, titles, tracking names and which
 * mediator call submitReport makes. Edits to the text fields and picks in the role spinner re-run
 * hasAllRequired, which enables or disables the submit button. The result comes back through the
 * mediator's LiveData to goupSpamReportObserver, which sets done and redraws, or shows an error
 * dialog. The login state read in updateLoggedInUserData decides whether an email is shown and
 * required.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.lifecycle.Observer

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.data.DataLoadingStatus
import de.norviza.android.golocal.ReviewsPlatformMediator
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.GoUPActionContext
import de.norviza.android.libraries.userplatform.GoUPClient
import de.norviza.android.libraries.userplatform.GoUPError
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.libraries.userplatform.ResultErrorPair
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.tracking.Wipe
import de.norviza.android.tracking.WipeHelper
import de.cyrilin.app.guihelper.dialog.SimpleDialogs
import de.cyrilin.app.guihelper.views.SpinnerWithSameItemClick
import de.mellalor.goupclient.model.SpamRequest.ReporterroleEnum
import de.mellalor.goupclient.model.SpamResponse
import de.melrorex.tracking.mobile.android.EventHandle

import java.util.LinkedList

class ReportSpamNorviZaFragment : BaseFragment(),
    ActivityBase.ToolbarNavigationObserver {

    /**
     * retainInstance keeps this instance when the activity is recreated, so the target ids,
     * trackItem and done survive a configuration change.
     */
    init {
        setHasOptionsMenu(false)
        retainInstance = true
    }

    companion object {
        val TAG: String = ReportSpamNorviZaFragment::class.java.simpleName
    }

    var inputGroup: ViewGroup? = null
    var outputGroup: ViewGroup? = null
    var spinnerWho: Spinner? = null
    var reportText: EditText? = null
    var emailText: EditText? = null
    var emailDeco: View? = null
    var buttonSubmit: Button? = null
    var eventHandle: EventHandle? = null
    /**
     * Becomes true only after a successful result; from then on updateView shows the output group
     * instead of the form.
     */
    var done = false
    var trackItem: Wipe.DetailTrackItem? = null
    /**
     * Display name of a live session, or null; when it is non-null, the email field is hidden and
     * not required.
     */
    var loggedInUser: String? = null
    var userSession: MOeTBUserSession? = null


    var reviewId: String? = null
    var imageId: String? = null
    /**
     * Set only by setArgumentsForImageSpamReporting and never reset, so one instance reports
     * either reviews or photos.
     */
    var isImageReported = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(R.layout.fragment_reviewreport, null)
        inputGroup = v.findViewById(R.id.inputgroup)
        outputGroup = v.findViewById(R.id.outputgroup)
        // INVISIBLE keeps the disclaimer's space in the output layout while hiding it.
        outputGroup?.findViewById<View>(R.id.report_thankyou_disclaimer)?.visibility = View.INVISIBLE
        reportText = inputGroup?.findViewById(R.id.reportText)
        emailText = inputGroup?.findViewById(R.id.reportEmail)
        emailDeco = inputGroup?.findViewById(R.id.reportEmailDecoration)
        buttonSubmit = inputGroup?.findViewById(R.id.detailreview_review_button)
        spinnerWho = inputGroup?.findViewById(R.id.spReportWho)
        // The reason spinner is hidden; the role is the only choice the user makes.
        inputGroup?.findViewById<View>(R.id.spReportWhy)?.visibility = View.GONE
        var trackingPageName = "Bewertung melden_Danke"
        if (isImageReported) {
            trackingPageName = "Foto melden_Danke"
        }
        // loggedInUser was already filled in onAttach, so this attribute reflects the login state
        // when the view is created.
        WipeBase.setCustomPageAttribute(
            WipeBase.page(trackingPageName),
            if (loggedInUser != null) "Bewertung melden_User" else "Bewertung melden_User nicht angemeldet"
        )
        // LinkedHashMap keeps enum declaration order, so the spinner lists roles in that order;
        // keys are the enum wire values, values the localized labels, and other roles or null
        // values are skipped.
        val mapReportRole = LinkedHashMap<String, String>()
        for (role in ReporterroleEnum.values()) {
            role.value?.let {
                when (role) {
                    ReporterroleEnum.OWNER -> mapReportRole[it] = getString(R.string.report_role_owner)
                    ReporterroleEnum.USER -> mapReportRole[it] = getString(R.string.report_role_customer)
                    ReporterroleEnum.REGISTEREDUSER -> mapReportRole[it] = getString(R.string.report_role_user)
                    else -> {}
                }
            }
        }
        // The MapAdapter constructor installs itself on the spinner; with no spinner there is no
        // adapter, selectedItem stays null, and hasAllRequired can never pass.
        val listAdapter =
            spinnerWho?.run { MapAdapter(getString(R.string.report_who_hint), this) }
        listAdapter?.setMap(mapReportRole)
        val editWatcher: EditWatcher = EditWatcher()
        emailText?.addTextChangedListener(editWatcher)
        reportText?.addTextChangedListener(editWatcher)
        // The focus listener records the last focused field so hideSoftKey knows which view to
        // hide the keyboard from.
        emailText?.onFocusChangeListener = onFocusChangeListener
        reportText?.onFocusChangeListener = onFocusChangeListener
        buttonSubmit?.setOnClickListener { submitReport() }
        // Bound to the view lifecycle, so results arrive only while the view is active; LiveData
        // hands over its latest value when the view becomes active again.
        ReviewsPlatformMediator.getInstance().lastSpamReportLiveData()
            .observe(viewLifecycleOwner, goupSpamReportObserver)
        initiateLabelsAndTexts()

        mainView = v
        return mainView
    }

    /**
     * Fails with a cast error if the host activity is not an ActivityBase; login data is loaded
     * here so onCreateView can use it.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val activityBase = activity as ActivityBase
        activityBase.addToolbarNavigationObserver(this)
        updateLoggedInUserData()
    }

    override fun onDetach() {
        super.onDetach()
        activityBase?.removeToolbarNavigationObserver(this)
        ReviewsPlatformMediator.getInstance().lastSpamReportLiveData().removeObservers(this)
    }

    /**
     * Must be called before the view is created; leaves isImageReported false, so the review texts
     * and reportSpamReview are used.
     */
    fun setArgumentsForReviewSpamReporting(reviewId: String?, trackItem: Wipe.DetailTrackItem?) {
        this.reviewId = reviewId
        this.trackItem = trackItem
    }

    fun setArgumentsForImageSpamReporting(imageId: String?, trackItem: Wipe.DetailTrackItem?) {
        isImageReported = true
        this.imageId = imageId
        this.trackItem = trackItem
    }

    /**
     * The tracking action fires on every tap, even when validation then fails.
     */
    fun submitReport() {
        hideSoftKey()
        var viewTrackName = "Bewertung gemeldet"
        if (isImageReported) {
            viewTrackName = "Foto gemeldet"
        }
        Wipe.detailAction(viewTrackName, trackItem, "details")
        // If the email is non-empty but fails the syntax check, or no role is picked, none of the
        // branches below runs and no dialog appears.
        if (hasAllRequired()) {
            // selectedItem is the role's wire value from MapAdapter.getItem; hasAllRequired has
            // just confirmed it is non-null.
            val who = spinnerWho?.selectedItem as String
            val description = reportText?.text.toString()
            val email = emailText?.text.toString()
            // Sets the global loading flag; goupSpamReportObserver clears it when any result
            // arrives.
            onTaskStart()
            if (isImageReported) {
                context?.let {
                    // imageId!! throws if the image setter was given a null id.
                    ReviewsPlatformMediator.getInstance().reportSpamImage(
                        it, imageId!!, description,
                        ReporterroleEnum.fromValue(who), email, userSession
                    )
                }
            } else {
                context?.let {
                    // reviewId!! throws if the review setter was not called or was given a null
                    // id.
                    ReviewsPlatformMediator.getInstance().reportSpamReview(
                        it, reviewId!!, description,
                        ReporterroleEnum.fromValue(who), email, userSession
                    )
                }
            }
        } else if (!StringFormatTool.hasText(reportText?.text.toString())) {
            SimpleDialogs.showSimpleDialog(
                context, R.string.infos_missing, if (isImageReported) {
                    R.string.report_photo_hint
                } else {
                    R.string.report_text_hint
                }
            )
        } else if (!StringFormatTool.hasText(emailText?.text.toString())) {
            SimpleDialogs.showSimpleDialog(context, R.string.infos_missing, R.string.report_email_hint)
        }
    }

    fun hideSoftKey() {
        lastEdited?.let { hideSoftKey(it) }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    override fun updateToolbarTitle() {
        val base = activity as ActivityBase?
        base?.let {
            if (isImageReported) {
                it.setToolbarTitle(getString(R.string.report_photo))
            } else {
                it.setToolbarTitle(
                    Html.fromHtml(getString(R.string.report_spam_bold))
                        .toString()
                )
            }
        }
    }

    /**
     * Does nothing if the view is null or holds no view with that id.
     */
    fun setText(view: View?, id: Int, text: CharSequence) {
        if (view != null) {
            (view.findViewById<View>(id) as TextView?)?.text = text
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun updateLoggedInUserData() {
        // context!! needs the fragment to be attached; onAttach and onResume both meet that.
        userSession = UserplatformHelper.haveMOeTBClient(context!!).session
        // A live session with an empty display name gives null here, so that user is treated as
        // logged out and must enter an email.
        loggedInUser = nullOrNonempty(if (userSession?.isAlive == true) userSession?.displayName else null)
    }

    /**
     * Called after every text change, after each spinner pick and from updateView, so the button
     * tracks hasAllRequired.
     */
    fun updateButton() {
        val ok = hasAllRequired()
        buttonSubmit?.isEnabled = ok
    }

    fun hasAllRequired(): Boolean {
        // The report text and a picked role are always required. A logged-in user needs no
        // email; anyone else must enter a syntactically valid address.
        if (spinnerWho?.selectedItem != null && StringFormatTool.hasText(reportText?.text.toString()) && (StringFormatTool.hasText(loggedInUser)
                    || StringFormatTool.validateEmailAddressSyntax(emailText?.text.toString()))
        ) {
            return true
        }

        return false
    }

    fun initiateLabelsAndTexts() {
        if (isImageReported) {
            reportText?.setHint(R.string.report_photo_hint)
            buttonSubmit?.setText(R.string.report_photo)
        } else {
            reportText?.setHint(R.string.report_text_hint)
            buttonSubmit?.setText(R.string.report_spam)
        }
        // Looks the disclaimer up through mainView, which onCreateView assigns only after this
        // method returns.
        mainView?.findViewById<View>(R.id.tv_report_spam_disclaimer)?.visibility = View.GONE
    }

    /**
     * Runs on every resume and after a successful report; it re-reads the login so a login
     * elsewhere hides the email field on return.
     */
    fun updateView() {
        updateToolbarTitle()
        updateLoggedInUserData()
        if (done) {
            outputGroup?.visibility = View.VISIBLE
            inputGroup?.visibility = View.GONE
            // For a logged-in user named "user1", the placeholder gets ", user1"; a logged-out
            // user gets an empty string.
            setText(
                outputGroup, R.id.thankyou_title, getString(
                    R.string.thankyou_name,
                    if (loggedInUser == null) "" else ", $loggedInUser"
                )
            )
        } else {
            if (loggedInUser == null) {
                emailText?.visibility = View.VISIBLE
                emailDeco?.visibility = View.VISIBLE
            } else {
                emailText?.visibility = View.GONE
                emailDeco?.visibility = View.GONE
            }
            inputGroup?.visibility = View.VISIBLE
            outputGroup?.visibility = View.GONE
            updateButton()
        }
        // The non-null cast needs mainView set and the view present, or it throws.
        val textViewInfoReport = mainView?.findViewById<View>(R.id.tv_info_report_no_feedback) as TextView
        if (loggedInUser == null) {
            textViewInfoReport.setText(R.string.info_report_email_txt_norviza)
        } else {
            textViewInfoReport.setText(R.string.info_report_txt_norviza)
        }
    }

    fun nullOrNonempty(value: String?): String? {
        return if (StringFormatTool.hasText(value)) value else null
    }

    var lastEdited: TextView? = null
    /**
     * Reacts to every value the mediator posts, whatever state the form is in.
     */
    val goupSpamReportObserver: Observer<in ResultErrorPair<SpamResponse, GoUPError>> =
        object : Observer<ResultErrorPair<SpamResponse, GoUPError>> {
            override fun onChanged(result: ResultErrorPair<SpamResponse, GoUPError>) {
                // The loading flag is cleared first, even for an empty result.
                onTaskFinish()
                if (result.isEmpty) {
                    return
                } else if (result.hasResult()) {
                    done = true
                    var viewName = "Bewertung melden_Danke"
                    if (isImageReported) {
                        viewName = "Foto melden_Danke"
                    }
                    eventHandle = WipeBase.page(viewName)
                    updateView()
                    // The stored result is cleared once handled, on both success and error.
                    ReviewsPlatformMediator.getInstance().clearLastSpamReport()
                } else if (result.hasError()) {
                    // The action context chooses photo or review wording for the dialog; -1 and
                    // false are passed through unchanged.
                    GoUPClient.displayErrorDialog(
                        context,
                        result.error?.setActionContext(
                            if (isImageReported)
                                GoUPActionContext.PHOTO_UPLOAD
                            else
                                GoUPActionContext.REVIEW
                        ),
                        -1,
                        false
                    )
                    // The same tracking label is used for photo and review reports.
                    WipeHelper.handleGoUPErrorTracking(result.error, "review_spam_report")
                    ReviewsPlatformMediator.getInstance().clearLastSpamReport()
                }
            }
        }

    /**
     * One instance is shared by both text fields; any edit re-checks the submit button.
     */
    inner class EditWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            updateButton()
        }
    }

    /**
     * Feeds the role spinner from a map and listens to its selections; until the user picks an
     * entry, the closed spinner shows a hint and getItem returns null.
     */
    inner class MapAdapter(
        val hint: String,
        val spinner: Spinner
    ) : BaseAdapter(), AdapterView.OnItemSelectedListener {
        val list: MutableList<Map.Entry<String, String>> = LinkedList()
        var loaded = false
        var isSelected = false
        /**
         * Set once a dropdown row is drawn; before that, selection events are ignored, such as the
         * one a Spinner fires for its initial position.
         */
        var showedDropdown = false

        init {
            spinner.adapter = this
        }

        fun setMap(map: Map<String, String>) {
            list.clear()
            list.addAll(map.entries)
            notifyDataSetChanged()
            (spinner as SpinnerWithSameItemClick).setOnItemSelectedEvenIfUnchangedListener(this)
            // Switches the closed spinner's text from the loading hint to the given hint.
            loaded = true
        }

        override fun getCount(): Int {
            return list.size
        }

        // No key is reported until the user has actually picked an entry
        override fun getItem(position: Int): Any? {
            return if (position < list.size && position >= 0 && isSelected) {
                list[position].key
            } else {
                null
            }
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getViewInternal(position, convertView, parent, false)
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            showedDropdown = true
            hideSoftKey()
            return getViewInternal(position, convertView, parent, true)
        }

        /**
         * Reuses the recycled view only if it carries or contains the expected id and is an
         * instance of viewType; otherwise it inflates without attaching. For example, a recycled
         * hint view offered for a dropdown row has the wrong id, so a new row is inflated.
         */
        fun <V : View> reuseOrInflate(parent: ViewGroup, layoutId: Int, id: Int, reuse: View?, viewType: Class<V>): V {
            val reuseRoot = reuse?.id == id || reuse?.findViewById<View>(id) != null
            val reuseValid = viewType.isInstance(reuse)
            return if (!reuseRoot || !reuseValid) {
                viewType.cast(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))
            } else {
                viewType.cast(reuse)
            }
        }

        fun getViewInternal(position: Int, convertView: View?, parent: ViewGroup, dropdown: Boolean): View {
            // Before a selection, the closed spinner shows the hint at any position; dropdown rows
            // and the closed view after a selection show the role label.
            val holder: View = if (!dropdown && !isSelected) {
                val hintView = reuseOrInflate(parent, R.layout.listitem_spinnertext_hint, R.id.spinnertext_hint, convertView, TextView::class.java)
                if (loaded) {
                    hintView.text = hint
                } else {
                    hintView.text = getString(R.string.report_loading_hint)
                }
                hintView
            } else if (dropdown) {
                val txt = reuseOrInflate(parent, R.layout.listitem_spinnertext_dropdown, R.id.spinnertext_dropdown, convertView, TextView::class.java)
                txt.text = list[position].value
                txt
            } else {
                val txt = reuseOrInflate(parent, R.layout.listitem_spinnertext_selected, R.id.spinnertext_selected, convertView, TextView::class.java)
                txt.text = list[position].value
                txt
            }

            return holder
        }

        /**
         * The first accepted pick flips isSelected and notifies, so the closed spinner redraws
         * from hint to label and getItem starts returning keys.
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            if (!showedDropdown) {
                return
            }
            if (!isSelected) {
                isSelected = true
                notifyDataSetChanged()
            }
            updateButton()
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    override fun onToolbarNavigationClick(base: ActivityBase): Boolean {
        return false
    }

    /**
     * Only TextViews that gain focus are recorded; losing focus leaves lastEdited unchanged.
     */
    val onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus ->
        if (hasFocus && v is TextView) {
            lastEdited = v
        }
    }

    /**
     * onTaskStart and onTaskFinish set and clear the shared loading flag around one report
     * request.
     */
    fun onTaskStart() {
        DataLoadingStatus.setLoading()
    }

    fun onTaskFinish() {
        DataLoadingStatus.clearLoading()
    }
}

/*
 * Lets the user report a review as spam through the GolocalSdk. onAttach loads the reporter types
 * and reason types on an IO thread and hands them to two spinner adapters. onCreateView wires the
 * form so that every edit re-checks whether the send button is enabled. A click sends reportSpam
 * on an IO thread and turns each caught exception into a message string. Success sets done and
 * makes updateView swap the input group for a thank-you group. ReloadingSupport saves the shown
 * item with the instance state and restores it together with the review id.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.content.Context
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
import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.data.ReloadingSupport
import de.norviza.android.data.hititems.HitItemBase
import de.norviza.android.data.hititems.HitListBase
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.userplatform.GolocalContentType
import de.norviza.android.libraries.userplatform.GolocalSdk
import de.norviza.android.libraries.userplatform.exceptions.ConnectionException
import de.norviza.android.libraries.userplatform.exceptions.InvalidParameterException
import de.norviza.android.libraries.userplatform.exceptions.MissingParameterException
import de.norviza.android.libraries.userplatform.exceptions.NotLoggedInException
import de.norviza.android.libraries.userplatform.exceptions.ReportSpamEmailInvalidException
import de.norviza.android.libraries.userplatform.exceptions.ReportSpamMissingParameterException
import de.norviza.android.libraries.userplatform.exceptions.ReportSpamNoEntryException
import de.norviza.android.libraries.userplatform.exceptions.ServerErrorException
import de.norviza.android.libraries.userplatform.exceptions.UnknownErrorException
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.searchtools.RemoteStatus
import de.norviza.android.tracking.Wipe
import de.cyrilin.app.commons.tools.BundleHelper
import de.cyrilin.app.guihelper.dialog.SimpleDialogs
import de.cyrilin.app.guihelper.views.SpinnerWithSameItemClick
import de.mellalor.search_service.IResult
import de.melrorex.tracking.mobile.android.EventHandle
import java.util.AbstractMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The type parameters are only passed on to ReloadingSupport and used for the item type; nothing
 * else in the class depends on them.
 */
class ReportReviewGolocalFragment<L : HitListBase<L, I, C>, I : HitItemBase<L, I, C>, C> : BaseFragment() {

    companion object {
        private val TAG = ReportReviewGolocalFragment::class.java.simpleName
        /**
         * Key under which onReloaded reads the review id from the restored data bundle.
         */
        val RATING_ID_TO_REPORT: String = TAG + "_RATING_ID_TO_REPORT"

        /**
         * Builds a bundle that carries only the given rating id, which may be null, using
         * BundleHelper.putSingleString.
         */
        fun bundleForRatingId(ratingId: String?): Bundle {
            val out = Bundle()
            BundleHelper.putSingleString(out, ratingId)
            return out
        }
    }

    /**
     * inputGroup holds the form and outputGroup the thank-you text; updateView shows exactly one
     * of them, depending on done.
     */
    lateinit var inputGroup: ViewGroup

    lateinit var outputGroup: ViewGroup
    lateinit var button: Button
    lateinit var reportText: EditText
    lateinit var emailText: EditText
    lateinit var emailDeco: View
    lateinit var who: Spinner
    lateinit var why: Spinner
    var toolbarTitle: String? = null
    /**
     * Becomes true only after reportSpam returns without an exception; it is never reset, so the
     * thank-you view stays once shown.
     */
    var done = false
    /**
     * Assigned in onAttach, which runs before onCreateView, so the click handler and the type
     * loading can use it.
     */
    lateinit var golocal: GolocalSdk

    var eventHandle: EventHandle? = null
    var item: I? = null
    var reviewId: String? = null
    var trackItem: Wipe.DetailTrackItem? = null

    /**
     * Saves the item in onSaveInstanceState and restores it through restoreRequiredItem in
     * onCreateView.
     */
    val reloader = ReloadingSupport<L, I, C>(this)

    init {
        setHasOptionsMenu(false)
        // Retaining the instance keeps fields such as done, reviewId and the adapters across
        // configuration changes.
        setRetainInstance(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        reloader.onSaveInstanceState(item, outState)
    }

    @SuppressLint("StaticFieldLeak")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        eventHandle = WipeBase.page("Bewertung melden")
        WipeBase.setCustomPageAttribute(eventHandle, "Bewertung melden_User nicht angemeldet")
        // The layout is inflated without a parent, so the fragment's own setMainView/getMainView
        // supply the returned view.
        val mainView = inflater.inflate(R.layout.fragment_reviewreport, null)
        inputGroup = mainView.findViewById(R.id.inputgroup)
        outputGroup = mainView.findViewById(R.id.outputgroup)
        reportText = inputGroup.findViewById(R.id.reportText)
        emailText = inputGroup.findViewById(R.id.reportEmail)
        emailDeco = inputGroup.findViewById(R.id.reportEmailDecoration)
        button = inputGroup.findViewById(R.id.detailreview_review_button)
        who = inputGroup.findViewById(R.id.spReportWho)
        why = inputGroup.findViewById(R.id.spReportWhy)
        // A single watcher serves both fields, so an edit to either one calls updateButton.
        val watcher = EditWatcher()
        emailText.addTextChangedListener(watcher)
        reportText.addTextChangedListener(watcher)
        // The focus listener records the last focused text field, which hideSoftKey later needs in
        // order to close the keyboard.
        emailText.onFocusChangeListener = onFocusChangeListener
        reportText.onFocusChangeListener = onFocusChangeListener
        // The string resource holds HTML markup; converting it to plain text lets it serve as the
        // toolbar title.
        toolbarTitle = Html.fromHtml(activity?.getString(R.string.report_spam_bold)).toString()
        // The adapters start empty and show the loading hint until onAttach's coroutine calls
        // setMap on them.
        whyAdapter = MapAdapter(activity?.getString(R.string.report_why_hint), why)
        whoAdapter = MapAdapter(activity?.getString(R.string.report_who_hint), who)
        button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hideSoftKey()
                Wipe.detailAction("Bewertung gemeldet", trackItem, "details")
                // Only the report text and the email syntax are checked here; the spinners are
                // not.
                if (hasAllRequired()) {
                    // hasAllRequired does not check the spinners. If no reason or reporter was
                    // chosen, selectedItem is null and is sent as such.
                    val why = why.selectedItem as String?
                    val who = who.selectedItem as String?
                    val text = reportText.text.toString()
                    val email = emailText.text.toString()
                    // The network call runs on Dispatchers.IO, and the result is handled back on
                    // the main thread, where views may be touched.
                    CoroutineScope(Dispatchers.Main).launch {
                        // A null result means success; every caught exception becomes a user
                        // message, and several different ones share the generic failure text.
                        val lastError = withContext(Dispatchers.IO) {
                            try {
                                golocal.reportSpam(
                                    reviewId,
                                    GolocalContentType.review,
                                    why,
                                    who,
                                    text,
                                    if ("" == email) null else email
                                )
                                return@withContext null
                            } catch (e: ReportSpamNoEntryException) {
                                return@withContext activity?.getString(R.string.report_spam_review_error_no_entry)
                            } catch (e: UnknownErrorException) {
                                return@withContext activity?.getString(R.string.report_spam_review_error_failed)
                            } catch (e: ServerErrorException) {
                                return@withContext activity?.getString(R.string.report_spam_review_error_failed)
                            } catch (e: ReportSpamEmailInvalidException) {
                                return@withContext activity?.getString(R.string.report_spam_error_no_valid_email)
                            } catch (e: ReportSpamMissingParameterException) {
                                return@withContext activity?.getString(R.string.report_spam_review_error_failed)
                            } catch (e: NotLoggedInException) {
                                return@withContext activity?.getString(R.string.GLNotLoggedInError)
                            } catch (e: InvalidParameterException) {
                                return@withContext activity?.getString(R.string.report_spam_review_error_failed)
                            } catch (e: MissingParameterException) {
                                return@withContext activity?.getString(R.string.report_spam_review_error_failed)
                            } catch (e: ConnectionException) {
                                return@withContext activity?.getString(R.string.search_no_connection)
                            }
                        }
                        // On success the form is replaced by the thank-you view and a new tracking
                        // page is opened.
                        if (lastError == null) {
                            done = true
                            eventHandle = WipeBase.page("Bewertung melden_Danke")
                            updateView()
                            // The observer checks whether the thank-you group is visible when
                            // toolbar navigation is used and records a tracking action if so; it
                            // returns false in every case.
                            activityBase?.addToolbarNavigationObserver(object : ActivityBase.ToolbarNavigationObserver {
                                override fun onToolbarNavigationClick(base: ActivityBase): Boolean {
                                    val canceled =
                                        base?.findViewById<View>(R.id.outputgroup)?.visibility == View.VISIBLE
                                    if (canceled) {
                                        Wipe.detailAction("Bewertung melden_zurückÖTB", trackItem, "details")
                                    }
                                    return false
                                }
                            })
                        } else {
                            // lastError is shown in a one-button dialog, and the form stays in
                            // place so the user can edit it and resend.
                            SimpleDialogs.showOneChoiceDialog(
                                activityBase,
                                lastError,
                                activity?.getString(R.string.ok),
                                null
                            )
                        }
                    }
                } else {
                    // Tells the user which field is missing. If the email is non-blank but fails
                    // the syntax check, neither branch matches and no dialog appears.
                    if (!StringFormatTool.hasText(reportText.text.toString())) {
                        SimpleDialogs.showSimpleDialog(
                            context,
                            R.string.infos_missing,
                            R.string.report_text_hint
                        )
                    } else if (!StringFormatTool.hasText(emailText.text.toString())) {
                        SimpleDialogs.showSimpleDialog(
                            context,
                            R.string.infos_missing,
                            R.string.report_email_hint
                        )
                    }
                }
            }
        })
        // When the item is restored, onReloaded fills item, reviewId and trackItem, which the
        // click handler then uses.
        reloader.restoreRequiredItem(savedInstanceState, object :
                ReloadingSupport.HitlistFromBundleListener.WithItem<IResult, L, I, C>() {
            override fun onReloaded(
                norviZaActivity: NorviZaActivity,
                list: L?,
                reloadedItem: I?,
                status: RemoteStatus?,
                reloadedDataBundle: Bundle?,
                searched: Boolean
            ) {
                item = reloadedItem
                // If the data bundle is null, reviewId stays null and is passed to reportSpam as
                // such.
                reviewId = reloadedDataBundle?.getString(RATING_ID_TO_REPORT)
                trackItem = Wipe.DetailTrackItem(item)
            }
        })
        setMainView(mainView)
        return getMainView()
    }

    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        golocal = UserplatformHelper.haveGolocal(activity)
        // Both type maps are fetched on one IO call and paired: the key holds the reporter types
        // and the value holds the reason types.
        CoroutineScope(Dispatchers.Main).launch {
            val types = withContext(Dispatchers.IO) {
                AbstractMap.SimpleImmutableEntry(
                    golocal.getSpamInformationUserTypes(GolocalContentType.review),
                    golocal.getSpamInformationReasonTypes(GolocalContentType.review)
                )
            }
            // Safe calls mean only adapters that already exist when the coroutine resumes receive
            // the maps.
            whoAdapter?.setMap(types.key)
            whyAdapter?.setMap(types.value)
        }
    }

    /**
     * Does nothing until some text field has gained focus at least once.
     */
    fun hideSoftKey() {
        lastEdited?.let {
            hideSoftKey(it)
        }
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
        updateView()
    }

    override fun updateToolbarTitle() {
        // The title is set only while attached and after onCreateView has computed it.
        if (isAttached && toolbarTitle != null) {
            activityBase?.setToolbarTitle(toolbarTitle!!)
        }
    }

    /**
     * A null parent or a missing view id leaves everything unchanged.
     */
    fun setText(parent: View?, id: Int, str: CharSequence?) {
        val view = parent?.findViewById<TextView?>(id)
        view?.text = str
    }

    fun updateButton() {
        button.isEnabled = hasAllRequired()
    }

    /**
     * True only when the report text has content and the email passes the syntax check.
     */
    fun hasAllRequired(): Boolean {
        return StringFormatTool.hasText(reportText.text.toString()) &&
                StringFormatTool.validateEmailAddressSyntax(emailText.text.toString())
    }

    /**
     * Called from onResume and after a successful send, so the view matches done after a rebuild
     * as well.
     */
    fun updateView() {
        updateToolbarTitle()
        if (done) {
            outputGroup.visibility = View.VISIBLE
            inputGroup.visibility = View.GONE
            // The thank-you title is formatted with whatever is in the email field, even when it
            // is empty.
            val thankYou = activity?.getString(R.string.thankyou_name, emailText.text.toString())
            if (thankYou != null) {
                setText(outputGroup, R.id.thankyou_title, thankYou)
            }
        } else {
            emailText.visibility = View.VISIBLE
            emailDeco.visibility = View.VISIBLE
            inputGroup.visibility = View.VISIBLE
            // The output group is hidden through a lookup in mainView instead of the outputGroup
            // field; the effect is the same when both point to the same view.
            mainView?.findViewById<View?>(R.id.outputgroup)?.visibility = View.GONE
            updateButton()
        }
    }

    /**
     * Only focus gains by TextViews are recorded; losing focus leaves lastEdited unchanged.
     */
    val onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
        if (hasFocus) {
            if (v is TextView) {
                lastEdited = v
            }
        }
    }

    private var lastEdited: TextView? = null
    private var whoAdapter: MapAdapter? = null
    private var whyAdapter: MapAdapter? = null

    inner class EditWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            updateButton()
        }
    }

    /**
     * Adapts a key-to-label map to a spinner. It shows a hint until the user makes a first real
     * pick, and after that it exposes keys as items and labels as text.
     */
    private inner class MapAdapter(val hint: String?, val spinner: Spinner) : BaseAdapter(), AdapterView.OnItemSelectedListener {
        var isSelected = false
        var showedDropdown = false
        var loaded = false
        /**
         * Entries keep the iteration order of the map passed to setMap.
         */
        val list: MutableList<Map.Entry<String, String>> = ArrayList()

        /**
         * A null map clears the list. Setting loaded switches the hint from the loading text to
         * the real hint.
         */
        fun setMap(map: Map<String, String>?) {
            list.clear()
            if (map != null) {
                list.addAll(map.entries)
            }
            notifyDataSetChanged()
            (spinner as SpinnerWithSameItemClick).setOnItemSelectedEvenIfUnchangedListener(this)
            loaded = true
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getItem(position: Int): Any? {
            // Before the first real pick this returns null for every position. For example,
            // getItem(0) is null, so the click handler sends null for that spinner.
            return if (position < list.size && position >= 0 && isSelected) list[position].key else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            return getViewInternal(position, view, parent, false)
        }

        override fun getDropDownView(position: Int, view: View?, parent: ViewGroup): View {
            // Opening the dropdown marks that the user has interacted, which lets onItemSelected
            // take later selections into account.
            showedDropdown = true
            hideSoftKey()
            return getViewInternal(position, view, parent, true)
        }

        /**
         * Reuses old only if it is an instance of vClass and either carries the id itself or
         * contains a view with it. Otherwise a fresh view is inflated without being attached to
         * parent.
         */
        fun <V: View> reuseOrInflate(parent: ViewGroup, layout: Int, id: Int, old: View?, vClass: Class<V>): V {
            return if (old == null ||
                !vClass.isInstance(old) ||
                (old.id != id && old.findViewById<View?>(id) == null)) {
                vClass.cast(LayoutInflater.from(parent.context).inflate(layout, parent, false))
            } else {
                vClass.cast(old)
            }
        }

        fun getViewInternal(position: Int, view: View?, parent: ViewGroup, dropDown: Boolean): View {
            var result: View?
            if (dropDown || isSelected) {
                if (dropDown) {
                    result = reuseOrInflate(parent, R.layout.listitem_spinnertext_dropdown, R.id.spinnertext_dropdown, view, TextView::class.java)
                } else {
                    result = reuseOrInflate(parent, R.layout.listitem_spinnertext_selected, R.id.spinnertext_selected, view, TextView::class.java)
                }
                (result as TextView?)!!.text = list[position].value
            } else {
                result = reuseOrInflate(parent, R.layout.listitem_spinnertext_hint, R.id.spinnertext_hint, view, TextView::class.java)
                // While the maps have not arrived, the hint reads as a loading message.
                if (loaded) {
                    result.text = hint
                } else {
                    result.text = activity?.getString(R.string.report_loading_hint)
                }
            }
            return result!!
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            // Ignores selections made before the dropdown was ever opened, such as the automatic
            // selection of position 0 when the data changes.
            if (!showedDropdown) {
                return
            }
            updateButton()
            // The first real pick flips isSelected and refreshes the spinner, so the collapsed
            // view switches from the hint to the chosen label.
            if (!isSelected) {
                isSelected = true
                notifyDataSetChanged()
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }
}

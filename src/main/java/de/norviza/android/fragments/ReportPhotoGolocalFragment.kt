/*
 * Lets the user report a photo through the golocal SDK, using a two-page ViewFlipper: a form with
 * a report text, an email field and a button, then a thank-you page. The view tree is inflated
 * once and stored with setMainView, so later onCreateView calls reuse it and only reset the
 * flipper to the form and refresh the texts. Text watchers on both fields call tryEnableButton to
 * decide whether the button is enabled. A click runs sendReport, which calls reportSpam on the IO
 * dispatcher and turns each SDK exception into a message string, then either flips to the
 * thank-you page or shows a dialog. setPhotoId has to be called before sending, and onDestroy
 * cancels a report that is still running.
 */
package de.norviza.android.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ViewFlipper

import de.norviza.android.R
import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool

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

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReportPhotoGolocalFragment : BaseFragment() {
    /**
     * Set only through setPhotoId and passed unchanged to reportSpam as the reported item.
     */
    private var photoId: String = ""
    private var etReport: EditText? = null
    private var etEmail: EditText? = null
    private var btnReport: Button? = null
    private var tvThankYou: TextView? = null
    private var vfPages: ViewFlipper? = null
    private var tvReportInfo: TextView? = null
    private var sep1: View? = null
    private var toolbarTitle: String? = null
    /**
     * Holds the running report coroutine; each send replaces it, and onDestroy cancels it.
     */
    private var reportJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(false)
        // Views and listeners are created only on the first call; when the fragment comes back,
        // the stored view and field references are reused, so watchers are not added a second
        // time.
        if (getMainView() == null) {
            val myView = inflater.inflate(R.layout.fragment_photo_report, null)
            if (myView != null) {
                vfPages = myView.findViewById(R.id.vf_pages)
                etReport = myView.findViewById<EditText>(R.id.et_report).apply {
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable) {
                            tryEnableButton()
                        }
                    })
                    // Only the report field asks the window to keep the soft keyboard visible when
                    // it gains focus; the email field has no such listener.
                    setOnFocusChangeListener { view, hasFocus ->
                        if (hasFocus) activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    }
                }
                etEmail = myView.findViewById<EditText>(R.id.et_email).apply {
                    addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable) {
                            tryEnableButton()
                        }
                    })
                }
                btnReport = myView.findViewById<Button>(R.id.btn_report).apply {
                    setOnClickListener {
                        // The tracking action is recorded before the send, so it is counted on
                        // every click, including clicks whose report later fails.
                        WipeBase.action("Foto gemeldet")
                        sendReport()
                    }
                }
                tvThankYou = myView.findViewById<TextView>(R.id.tv_thank_you)
                tvReportInfo = myView.findViewById<TextView>(R.id.tv_report_info)
                sep1 = myView.findViewById<View>(R.id.sep1)
            }
            setMainView(myView)
        }
        // The string resource contains HTML markup; fromHtml followed by toString removes the tags
        // so the toolbar gets plain text.
        toolbarTitle = Html.fromHtml(getString(R.string.report_photo_bold)).toString()
        WipeBase.page("Foto melden")
        // Every creation of the view returns to the form page, even if an earlier report had
        // already reached the thank-you page.
        vfPages?.displayedChild = 0
        updateViews()
        return mainView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        UserplatformHelper.haveGolocal(context)
    }

    @SuppressLint("StaticFieldLeak")
    fun sendReport() {
        etReport?.let { hideSoftKey(it) }
        etEmail?.let { hideSoftKey(it) }
        val message = etReport?.text.toString()
        val email = etEmail?.text.toString()
        val res = resources
        // The job is cancelled in onDestroy; messages inside the IO block are read from the
        // resources taken here, so they do not need the fragment to still be attached.
        reportJob = CoroutineScope(Dispatchers.Main).launch {
            // The IO block yields null on success or the message to show on failure, so this
            // single value decides the UI branch below.
            val error = withContext(Dispatchers.IO) {
                try {
                    // An empty email field is sent as null; tryEnableButton allows an empty email
                    // only when the SDK session has a user id.
                    GolocalSdk.getInstance().reportSpam(photoId, GolocalContentType.image, "", "", message, if ("" == email) null else email)
                    null
                } catch (e: ReportSpamNoEntryException) {
                    res.getString(R.string.report_spam_photo_error_no_entry)
                } catch (e: UnknownErrorException) {
                    res.getString(R.string.report_spam_photo_error_failed)
                } catch (e: ServerErrorException) {
                    res.getString(R.string.report_spam_photo_error_failed)
                } catch (e: ReportSpamEmailInvalidException) {
                    res.getString(R.string.report_spam_error_no_valid_email)
                } catch (e: ReportSpamMissingParameterException) {
                    res.getString(R.string.report_spam_photo_error_failed)
                } catch (e: NotLoggedInException) {
                    res.getString(R.string.GLNotLoggedInError)
                } catch (e: InvalidParameterException) {
                    res.getString(R.string.report_spam_photo_error_failed)
                } catch (e: MissingParameterException) {
                    res.getString(R.string.report_spam_photo_error_failed)
                } catch (e: ConnectionException) {
                    res.getString(R.string.connection_error)
                }
            }
            // This code runs on the main thread again: success shows child 1, the thank-you page.
            if (error == null) {
                WipeBase.page("Foto melden_Danke")
                vfPages?.displayedChild = 1
            } else {
                // The form stays on page 0 with its text intact, so the user can correct the input
                // and send again.
                SimpleDialogs.showOneChoiceDialog(activityBase, error, getString(R.string.ok), null)
            }
        }
    }

    override fun updateToolbarTitle() {
        // The title is applied only while attached and after onCreateView has computed it;
        // onResume calls this method so a returning fragment shows its title again.
        if (isAttached && toolbarTitle != null) {
            activityBase?.setToolbarTitle(toolbarTitle!!)
        }
    }

    override fun onResume() {
        super.onResume()
        updateToolbarTitle()
    }

    override fun onDestroy() {
        reportJob?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // Only the report field's keyboard is hidden here, and the result is always false.
        etReport?.let { hideSoftKey(it) }
        return false
    }

    /**
     * Runs on every onCreateView and walks the whole view tree again, replacing the touch
     * listeners set earlier.
     */
    fun updateViews() {
        etEmail?.visibility = View.VISIBLE
        sep1?.visibility = View.VISIBLE
        tvReportInfo?.setText(R.string.info_report_email_txt_golocal)
        tvThankYou?.text = getString(R.string.thank_you)
        setupKeyboardHide(mainView)
    }

    fun tryEnableButton() {
        // The report text must not be blank. With a stored golocal user the email is optional
        // (sendReport sends an empty one as null, the SDK then reports as that user); an entered
        // email must be a syntactically valid address.
        btnReport?.isEnabled = StringFormatTool.hasText(etReport?.text.toString()) && (("" == etEmail?.text.toString() && StringFormatTool.hasText(GolocalSdk.getInstance().persistenceService.session.userId())) || StringFormatTool.validateEmailAddressSyntax(etEmail?.text.toString()))
    }

    fun setPhotoId(pid: String) {
        photoId = pid
    }

    // Hides the keyboard when anything other than a text field is touched
    fun setupKeyboardHide(view: View?) {
        // Every view that is not an EditText gets this listener, including the root and container
        // layouts, so tapping a text field keeps its keyboard open.
        if (view !is EditText && view != null) {
            view.setOnTouchListener { v, event ->
                hideSoftKey(etReport!!)
                if (event.action == MotionEvent.ACTION_UP && !v.isClickable) v.performClick()
                // Returning false does not consume the touch, so each view still gets its normal
                // touch handling after the keyboard is hidden.
                false
            }
        }
        // Depth-first recursion over the children extends the rule to every nested view in the
        // layout.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                setupKeyboardHide(view.getChildAt(i))
            }
        }
    }

    companion object {
        /**
         * The class's simple name, exposed as a constant so callers can use it as a tag for this
         * fragment.
         */
        val TAG: String = ReportPhotoGolocalFragment::class.java.simpleName
    }
}

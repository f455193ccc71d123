/*
 * Runs a multi-step quotation wizard. Launch extras pick one of four sequence types, and the first
 * step is fetched through QuotationRequests. Each received step is appended to the steps list and,
 * as a new child view, to the view flipper, so list index and child index stay in step;
 * currentStepIdx points at the shown step, and its observer switches the flipper, tracks the page
 * view and focuses the text field. Continuing sends the current answers and appends the next step,
 * while back navigation trims steps from the end. The last step collects customer data, which is
 * sent before the quotation is completed; failures show a dialog that closes the activity.
 */
package de.norviza.android.moduleQuotation

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.moduleQuotation.QuotationStepModel.ControlType.DateRange
import de.norviza.android.moduleQuotation.QuotationStepModel.ControlType.MultiLine
import de.norviza.android.moduleQuotation.QuotationStepModel.ControlType.SingleDate
import de.norviza.android.moduleQuotation.QuotationStepModel.ControlType.SingleLine
import de.norviza.android.moduleQuotation.databinding.ActivityQuotationBinding
import de.norviza.android.moduleQuotation.databinding.ViewQuotationLastStepBinding
import de.norviza.android.moduleQuotation.databinding.ViewQuotationStepBinding
import de.cyrilin.localtops.client.ApiException
import de.cyrilin.localtops.client.model.ProxyQuotationGetStep
import de.cyrilin.localtops.client.model.ProxyQuotationGetTemplates
import de.cyrilin.localtops.client.model.QuotationTracking
import de.cyrilin.localtops.tools.LtCall
import java.net.HttpURLConnection
import java.util.LinkedList

/**
 * Step models report input state and cancel or finish requests back through the
 * IQuotationStepModelListener callbacks implemented below.
 */
class ActivityQuotation : AppCompatActivity(), IQuotationStepModelListener {

  companion object {

    fun startActivityForTest(context: Context) {
      context.startActivity(Intent(context, ActivityQuotation::class.java))
    }

    /**
     * A templateId that is non-blank after trimming selects GENERAL_TEMPLATE in onCreate; null or
     * blank falls back to GENERAL_SELECTION.
     */
    fun startQuotationSequenceForTemplate(
      context: Context,
      templateId: String?,
      scheme: EColorScheme,
    ) {
      val quotationIntent = Intent(context, ActivityQuotation::class.java)
        .putExtra("scheme", scheme)
        .putExtra("templateId", templateId)
      context.startActivity(quotationIntent)
    }

    /**
     * A non-blank recUid selects ONE_TO_ONE or ONE_TO_MANY depending on modeOneToOne, and this
     * overrides any template choice in onCreate.
     */
    fun startQuotationSequenceForItem(
      context: Context,
      recUid: String?,
      modeOneToOne: Boolean,
      scheme: EColorScheme,
    ) {
      val quotationIntent = Intent(context, ActivityQuotation::class.java).apply {
        putExtra("recUID", recUid)
          .putExtra("modeOneToOne", modeOneToOne)
          .putExtra("scheme", scheme)
      }
      context.startActivity(quotationIntent)
    }
  }

  lateinit var binding: ActivityQuotationBinding

  private var inputMethodManager: InputMethodManager? = null
  private var recUID : String? = null
  private var modeOneToOne: Boolean = false

  /**
   * Element i is the model of flipper child i; both are appended together in
   * onQuotationStepReceived and trimmed together from the end in onBackPressed.
   */
  private val steps = LinkedList<QuotationStepModel>()

  /**
   * Starts at 0 before any step exists; currentStep returns null until the first step is added.
   */
  private val currentStepIdx = MutableLiveData(0)
  private var colorScheme = EColorScheme.RED
  private var templateId: String? = null

  /**
   * Reset to false for every new step, set by dataInputReady and recomputed by dataInputChanged;
   * together with isStepMandatory it controls the continue menu item.
   */
  private var isStepInputReady = false
  private var quottype = EQuotationSequenceType.GENERAL_SELECTION
  /**
   * Tracking of the most recent step removed by back navigation, used by trackClose when the shown
   * step has no close action.
   */
  private var previousTracking: QuotationTracking? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (resources.getBoolean(R.bool.is_tablet)) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    (intent.getSerializableExtra("scheme") as EColorScheme?)?.let { colorScheme = it }
    // The theme is set before the binding is inflated so the inflated views pick up the chosen
    // scheme.
    setTheme(colorScheme.getTheme())

    binding = ActivityQuotationBinding.inflate(layoutInflater)
    inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

    templateId = intent.getStringExtra("templateId")
    // The trimmed value is stored back; a whitespace-only id ends up empty and leaves quottype
    // unchanged.
    templateId?.trim()?.let {
      templateId = it
      if (it.isNotEmpty()) {
        quottype = EQuotationSequenceType.GENERAL_TEMPLATE
      }
    }

    recUID = intent.getStringExtra("recUID")
    val isRecUIDValid = recUID?.let{ it.trim().isNotEmpty()} ?: false
    modeOneToOne = intent.getBooleanExtra("modeOneToOne", false)
    // Checked after the template id, so a valid item id wins when both extras are present.
    if (isRecUIDValid) {
      quottype = if(modeOneToOne) {EQuotationSequenceType.ONE_TO_ONE} else {EQuotationSequenceType.ONE_TO_MANY}
    }

    setSupportActionBar(binding.quotationToolbar)
    binding.quotationToolbar.title = ""
    binding.quotationToolbar.setNavigationOnClickListener { onBackPressed() }

    // Fires whenever a new index is set. The control type is mapped to 1, 2 or 3 and then to the
    // matching EditText in the shown child; any other type hides the keyboard and focuses nothing.
    currentStepIdx.observe(this) { idx ->
      idx?.let {
        if (it > -1) {
          binding.vfQuotationContainer.displayedChild = it
          trackPageView()
          (when (currentStep()?.stepUIControl?.get()) {
            SingleLine -> 1
            MultiLine -> 2
            SingleDate -> 3
            else -> 0
          }.let { type ->
            when (type) {
              // currentView is non-null here because the index is set only after the step's view
              // has been added.
              1 -> binding.vfQuotationContainer.currentView!!
                .findViewById<EditText>(R.id.et_quotation_input_single_line)

              2 -> binding.vfQuotationContainer.currentView!!
                .findViewById<EditText>(R.id.et_quotation_input_multi_line)

              3 -> binding.vfQuotationContainer.currentView!!
                .findViewById<EditText>(R.id.et_quotation_date_picker)

              else -> {
                hideSoftKey(binding.vfQuotationContainer.windowToken)
                null
              }
            }
          })?.let { text ->
            text.requestFocus()
            // Returning false keeps the default editor action; clearing focus fires the single-
            // and multi-line focus listeners, which hide the keyboard.
            text.setOnEditorActionListener { _, actionId, event ->
              //Do not rely on event alone
              if (event?.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                text.clearFocus()
              }
              false
            }
          }
        }
      }
    }

    setContentView(binding.root)
  }

  /**
   * Writes the date into the date field of the shown step; it applies only to SingleDate and
   * DateRange steps and is ignored for every other control type.
   */
  fun setDateText(date: String) {
    when (currentStep()?.stepUIControl?.get()) {
      SingleDate -> {
        binding.vfQuotationContainer.currentView!!
          .findViewById<EditText>(R.id.et_quotation_date_picker).setText(date)
      }

      DateRange -> {
        binding.vfQuotationContainer.currentView!!
          .findViewById<EditText>(R.id.et_quotation_date_span_picker).setText(date)
      }

      else -> return
    }
  }

  /**
   * A page view is sent only when the step's tracking has a pageView, and the optional attribute
   * is attached to the page object that call returns.
   */
  private fun trackPageView() {
    currentStep()?.qs?.tracking?.apply {
      pageView?.let {
        WipeBase.page(it).also { p ->
          pageAttribute?.let{attribute ->
            WipeBase.setCustomPageAttribute(p, attribute)
          }
        }
      }
    }
  }

  /**
   * Prefers the shown step's close action; only when that is null does it fall back to the
   * tracking of the last step removed by going back.
   */
  private fun trackClose() {
    val closeAction = currentStep()?.qs?.tracking?.actionClose
    if (closeAction != null) {
      WipeBase.action(closeAction)
      return
    }
    previousTracking?.run{ actionClose?.run { WipeBase.action(this) }}
  }

  private fun trackNext() {
    currentStep()?.qs?.tracking?.apply {
      actionNext?.run { WipeBase.action(this) }
    }
  }

  private fun trackBackPressed() {
    currentStep()?.qs?.tracking?.apply {
      actionBack?.run { WipeBase.action(this) }
    }
  }

  /**
   * Leaves the activity at step 0, or at step 1 when step 0 needed no input, since that step would
   * only continue automatically again. Otherwise it goes back one step, plus one more if that step
   * needs no input, never below 0. Example: four steps, index 3, step 2 needs no input; idx
   * becomes 2, then 1, children 3 and 2 are removed and step 1 is shown.
   */
  override fun onBackPressed() {
    if (currentStepIdx.value == 0 ||
      currentStepIdx.value == 1 && !steps[0].isUserInputNeeded
    ) {
      trackClose()
      super.onBackPressed()
      return
    }
    trackBackPressed()

    var idx: Int = currentStepIdx.value ?: 1
    idx--
    if (idx > 0 && !steps[idx].isUserInputNeeded) idx--
    for (c in steps.size - 1 downTo idx + 1) {
      binding.vfQuotationContainer.removeViewAt(c)
      steps.removeLast().qs?.tracking?.apply { previousTracking = this }
    }
    currentStepIdx.value = idx
    // Recomputes readiness from the answers kept on the step that is now shown.
    dataInputChanged()
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.menu_step, menu)
    return super.onPrepareOptionsMenu(menu)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    menu?.findItem(R.id.menu_step_continue)?.let {
      // Visible when the step is explicitly not mandatory or its input is ready; with no current
      // step the comparison is false, so the item stays hidden unless input is ready.
      it.isVisible = currentStep()?.isStepMandatory == false || isStepInputReady
    }
    return super.onPrepareOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {

      R.id.menu_step_continue -> {
        // The condition is checked again because the menu may not have been refreshed since the
        // input changed.
        if (currentStep()?.isStepMandatory == false || isStepInputReady) {
          trackNext()
          continueSequence()
          true
        } else {
          super.onOptionsItemSelected(item)
        }
      }
      else -> super.onOptionsItemSelected(item)
    }
  }

  override fun onStart() {
    super.onStart()
    // The first step is fetched only while no step is loaded, so returning to the activity does
    // not restart the sequence.
    if (steps.size == 0) initiateSequence()
  }

  /**
   * Every branch wraps a successful response in a QuotationStepModel and hands it to
   * onQuotationStepReceived; the selection branch passes the template list as the last argument
   * with no step data. Failures go to handleException.
   */
  private fun initiateSequence() {
    when (quottype) {

      EQuotationSequenceType.GENERAL_SELECTION -> QuotationRequests.getQuotationTemplatesList(
        LtCall.inAnyCase { info: LtCall.Outcome.Any<*> ->
          if (info.isSuccessful) {
            onQuotationStepReceived(
              QuotationStepModel(
                this, colorScheme, this, null,
                (info.model as ProxyQuotationGetTemplates?)?.data
              )
            )
          } else {
            handleException(info.exception)
          }
        }
      )

      // quottype is GENERAL_TEMPLATE only when templateId was trimmed to a non-empty value, so the
      // empty fallback does not occur on this path.
      EQuotationSequenceType.GENERAL_TEMPLATE -> QuotationRequests.startQuotationSearchGeneralStep2(
        templateId ?: "",
        LtCall.inAnyCase { info: LtCall.Outcome.Any<*> ->
          if (info.isSuccessful) {
            onQuotationStepReceived(
              QuotationStepModel(
                this, colorScheme, this,
                (info.model as ProxyQuotationGetStep?)?.data
              )
            )
          } else {
            handleException(info.exception)
          }
        }
      )

      EQuotationSequenceType.ONE_TO_ONE, EQuotationSequenceType.ONE_TO_MANY -> QuotationRequests.startQuotationSearchItem(
        recUID, quottype == EQuotationSequenceType.ONE_TO_MANY,
        LtCall.inAnyCase { info: LtCall.Outcome.Any<*> ->
          if (info.isSuccessful) {
            onQuotationStepReceived(
              QuotationStepModel(
                this, colorScheme, this,
                (info.model as ProxyQuotationGetStep?)?.data
              )
            )
          } else {
            handleException(info.exception)
          }
        }
      )
    }
  }

  /**
   * A template-list step (qt set) requests the step of the first selected template, and sends
   * nothing when no entry is selected. Otherwise the step's answers are sent with its
   * requestForQuotationID, and nothing happens when that id is null. The elvis branch runs only
   * when qt is null, because the first branch yields Unit.
   */
  private fun continueSequence() {
    currentStep()?.let { prev ->
      prev.qt?.run {
        with(prev.selectionList.indexOfFirst { it }) {
          if (this > -1) QuotationRequests.startQuotationSearchGeneralStep2(
            this@run[this].id ?: "",
            LtCall.inAnyCase { info: LtCall.Outcome.Any<*> ->
              if (info.isSuccessful) {
                onQuotationStepReceived(
                  QuotationStepModel(
                    this@ActivityQuotation, colorScheme, this@ActivityQuotation,
                    (info.model as ProxyQuotationGetStep?)?.data
                  )
                )
              } else {
                handleException(info.exception)
              }
            }
          )
        }
      } ?: prev.qs?.run {
        prev.requestForQuotationID?.let { rfqId ->
          QuotationRequests.startNextQuotationStep(rfqId, this, ArrayList(prev.answers),
            LtCall.inAnyCase { info: LtCall.Outcome.Any<*> ->
              if (info.isSuccessful) {
                onQuotationStepReceived(
                  QuotationStepModel(
                    this@ActivityQuotation, colorScheme, this@ActivityQuotation,
                    (info.model as ProxyQuotationGetStep?)?.data
                  )
                )
              } else {
                handleException(info.exception)
              }
            }
          )
        }
      }
    }
  }

  /**
   * Readiness is cleared and the menu refreshed before the step is shown, so the continue item
   * reflects the new step.
   */
  private fun onQuotationStepReceived(model: QuotationStepModel) {
    isStepInputReady = false
    invalidateOptionsMenu()

    steps.addLast(model)

    showServiceHeaderIfDataAvailable(model)

    with(binding.vfQuotationContainer) {
      // The last step shows the customer data form together with text that contains links.
      if (model.isStepLast) {
        with(ViewQuotationLastStepBinding.inflate(LayoutInflater.from(this@ActivityQuotation))) {
          wrapper = model
          // On finger-up the touch point is turned into a text offset: padding is subtracted,
          // scroll is added, y picks the line and x the offset. The first URLSpan at that offset
          // is opened with ACTION_VIEW; any other touch falls through to the default handling.
          tvImpressumAgbs.movementMethod = object : LinkMovementMethod() {
            override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
              if (event.action == MotionEvent.ACTION_UP) {
                var x = event.x.toInt()
                var y = event.y.toInt()
                x -= widget.totalPaddingLeft
                y -= widget.totalPaddingTop
                x += widget.scrollX
                y += widget.scrollY
                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                val off = layout.getOffsetForHorizontal(line, x.toFloat())
                val link = buffer.getSpans(off, off, URLSpan::class.java)
                if (link.isNotEmpty()
                ) {
                  val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse(link[0].url))
                  startActivity(intent)
                  return true
                }
              }
              return super.onTouchEvent(widget, buffer, event)
            }
          }
          addView(root)
          etQuotationFirstName.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) showSoftKey(v as EditText)
          }
          etQuotationPhone.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) hideSoftKey(v as EditText)
          }
        }
      } else {
        with(ViewQuotationStepBinding.inflate(LayoutInflater.from(this@ActivityQuotation))) {
          // Only steps that need input are bound to the view; the others are shown without their
          // model.
          if (model.isUserInputNeeded) wrapper = model

          // The step model itself receives list item clicks.
          lvQuotationListInput.onItemClickListener = model
          addView(root)
          when (model.stepUIControl.get()) {
            SingleLine -> {
              etQuotationInputSingleLine.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                  showSoftKey(v as EditText)
                } else {
                  hideSoftKey(v as EditText)
                }
              }
            }

            MultiLine -> {
              etQuotationInputMultiLine.setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                  showSoftKey(v as EditText)
                } else {
                  hideSoftKey(v as EditText)
                }
              }
            }

            else -> {
            }
          }
        }
      }
      // childCount - 1 equals steps.size - 1 because both just grew by one, and setting it runs
      // the observer for the new child.
      currentStepIdx.value = childCount - 1
    }
    // Steps without user input request the next step at once, so several such steps can chain
    // before one waits for input.
    if (!model.isUserInputNeeded) {
      continueSequence()
    }
  }

  /**
   * Each logo, text and link view is shown only when its value is non-blank, and the container is
   * made visible when at least one of them is shown; this method never hides the container.
   */
  private fun showServiceHeaderIfDataAvailable(model: QuotationStepModel) {
    if (model.serviceInfo != null || model.privacyLinks != null) {
      var shouldShow = false
      if (model.serviceInfo?.logo.isNullOrBlank()) {
        binding.serviceLabelLogo.visibility = View.GONE
      } else {
        Glide.with(binding.serviceLabelLogo).load(model.serviceInfo!!.logo).fitCenter()
          .into(binding.serviceLabelLogo)
        binding.serviceLabelLogo.visibility = View.VISIBLE
        shouldShow = true
      }

      model.serviceInfo?.text.also {
        if (it.isNullOrBlank()) {
          binding.serviceLabelText.visibility = View.GONE
        } else {
          binding.serviceLabelText.text = it
          binding.serviceLabelText.visibility = View.VISIBLE
          shouldShow = true
        }
      }

      if (model.privacyLinks?.furtherInformations.isNullOrBlank()) {
        binding.serviceMoreInfo.visibility = View.GONE
      } else {
        binding.serviceMoreInfo.visibility = View.VISIBLE
        binding.serviceMoreInfo.setOnClickListener {
          startActivity(
            Intent(
              Intent.ACTION_VIEW,
              Uri.parse(model.privacyLinks!!.furtherInformations)
            )
          )
        }
        shouldShow = true
      }

      if (model.privacyLinks?.privacyStatement.isNullOrBlank()) {
        binding.servicePrivacy.visibility = View.GONE
      } else {
        binding.servicePrivacy.visibility = View.VISIBLE
        binding.servicePrivacy.setOnClickListener {
          startActivity(
            Intent(
              Intent.ACTION_VIEW,
              Uri.parse(model.privacyLinks!!.privacyStatement)
            )
          )
        }
        shouldShow = true
      }

      if (model.privacyLinks?.termsAndConditions.isNullOrBlank()) {
        binding.serviceTou.visibility = View.GONE
      } else {
        binding.serviceTou.visibility = View.VISIBLE
        binding.serviceTou.setOnClickListener {
          startActivity(
            Intent(
              Intent.ACTION_VIEW,
              Uri.parse(model.privacyLinks!!.termsAndConditions)
            )
          )
        }
        shouldShow = true
      }

      if (shouldShow) binding.clServicePrivacy.visibility = View.VISIBLE
    }
  }

  /**
   * Returns null when the index is past the end of steps, for example before the first step
   * arrives.
   */
  private fun currentStep() = currentStepIdx.value?.run {
    if (steps.size > this) steps[this] else null
  }

  /**
   * Steps that continue automatically advance as soon as their input is ready; the others only
   * refresh the menu so the continue item can appear.
   */
  override fun dataInputReady() {
    isStepInputReady = true
    if (currentStep()?.isContinueAutomatic == true) {
      continueSequence()
    } else {
      invalidateOptionsMenu()
    }
  }

  /**
   * Input counts as ready only when the first answer is non-empty; a null step or empty answers
   * give false.
   */
  override fun dataInputChanged() {
    isStepInputReady = currentStep()?.answers?.run {
      firstOrNull()?.isNotEmpty()
    } ?: false
    invalidateOptionsMenu()
    currentStep()?.choiceAdapter?.notifyDataSetChanged()
  }

  override fun shouldCancelQuotation() {
    trackClose()
    finish()
  }

  /**
   * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
   */
  private fun hideSoftKey(binder: IBinder?) {
    inputMethodManager?.hideSoftInputFromWindow(
      binder,
      InputMethodManager.HIDE_NOT_ALWAYS
    )
  }

  private fun hideSoftKey(tv: EditText) { hideSoftKey(tv.windowToken) }

  private fun showSoftKey(tv: EditText?) {
    if (tv == null) return
    inputMethodManager?.showSoftInput(
      tv,
      InputMethodManager.SHOW_IMPLICIT
    )
  }

  /**
   * Needs at least seven answers on the last step; they are passed as indices 0 to 3, then 5, 4
   * and 6. Only an HTTP 204 from each call moves on, first from saving the customer data to
   * completing the quotation, then to the thank-you dialog; any other status goes to
   * handleException.
   */
  override fun shouldFinishQuotation() {
    hideSoftKey(binding.vfQuotationContainer.windowToken)
    currentStep()?.let { prev ->
      prev.requestForQuotationID?.let { rfqId ->
        val answers = ArrayList(prev.answers)
        QuotationRequests.setCustomerData(
          rfqId,
          answers[0],
          answers[1],
          answers[2],
          answers[3],
          answers[5],
          answers[4],
          answers[6],
          LtCall.inAnyCase { info: LtCall.Outcome.Any<*> ->
            if (info.httpStatus == HttpURLConnection.HTTP_NO_CONTENT) {
              QuotationRequests.completeQuotation(rfqId, LtCall.inAnyCase { info2: LtCall.Outcome.Any<*> ->
                if (info2.httpStatus == HttpURLConnection.HTTP_NO_CONTENT) {
                  // The activity finishes both on OK and on any other dismissal of the dialog.
                  AlertDialog.Builder(this@ActivityQuotation)
                    .setTitle(R.string.quotation_thank_you)
                    .setMessage(R.string.quotation_sent)
                    .setPositiveButton("OK") { _, _ -> finish() }
                    .setOnDismissListener { finish() }
                    .show()
                  trackNext()
                } else {
                  handleException(info2.exception)
                }
              })
            } else {
              handleException(info.exception)
            }
          }
        )
      }
    }
  }

  /**
   * A null exception shows nothing and keeps the activity open. With no response body the
   * unknown-error text is used; otherwise a non-empty displayMessage from the parsed body is
   * preferred, then a non-empty message, and otherwise the default error text. Closing the dialog
   * finishes the activity.
   */
  private fun handleException(e: ApiException?) {
    e?.apply {
      val msg =
        when (val jsonBody = responseBody) {
          null -> getString(R.string.quotation_unknown_error_msg)
          else -> {
            with(QuotationRequests.parseExceptionJson(jsonBody)) {
              ((this["displayMessage"] as? CharSequence)?.takeIf { it.isNotEmpty() }
                ?: (this["message"] as? CharSequence)?.takeIf { it.isNotEmpty() })?.toString()
            } ?: getString(R.string.quotation_default_error_msg)
          }
        }
      AlertDialog.Builder(this@ActivityQuotation)
        .setTitle(R.string.quotation_main_title)
        .setMessage(msg)
        .setPositiveButton("OK") { _, _ -> finish() }
        .setOnDismissListener { finish() }
        .show()
    }
  }

  /**
   * Chosen once in onCreate from the launch extras; it decides which request initiateSequence
   * makes first.
   */
  enum class EQuotationSequenceType {
    GENERAL_SELECTION,
    GENERAL_TEMPLATE,
    ONE_TO_ONE,
    ONE_TO_MANY,
  }

  /**
   * Passed as a serializable intent extra; BLUE selects the blue styles and every other value
   * selects the red ones.
   */
  enum class EColorScheme {
    RED,
    BLUE;

    fun getTheme() = if (this == BLUE) R.style.QuotationThemeBlue else R.style.QuotationThemeRed

    val datePickerScheme get() = if (this == BLUE) {
      R.style.QuotationDatePickerBlue
    } else {
      R.style.QuotationDatePickerRed
    }
  }
}

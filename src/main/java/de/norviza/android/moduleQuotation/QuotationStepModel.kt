/*
 * Backs one screen of a quotation flow as a data-binding view model and runs in one of two modes.
 * Given a template list (qt), it shows the template names as a single-choice list and gives no
 * answers; given a QuotationStep (qs), the question type picks the control type, the list adapter
 * and the size of the shared selectionList. Taps, date pickers and text edits update
 * selectionList, fromDate/toDate and textInput, and report progress to IQuotationStepModelListener
 * through dataInputReady or dataInputChanged. The caller then reads answers, isStepMandatory and
 * isStepLast. The init block ties the visibility flags to stepUIControl, and it ties
 * isSubmitEnabled to the six contact HasValue flags.
 */
package de.norviza.android.moduleQuotation

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.view.View
import android.widget.AdapterView
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.MaterialDatePicker
import de.cyrilin.localtops.client.model.Choice
import de.cyrilin.localtops.client.model.PrivacyLinks
import de.cyrilin.localtops.client.model.Question
import de.cyrilin.localtops.client.model.QuotationStep
import de.cyrilin.localtops.client.model.QuotationTemplate
import de.cyrilin.localtops.client.model.ServiceInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Where qt and qs are both set, most members check qt first and treat the step as a template step,
 * but getQuestionText prefers qs.
 */
class QuotationStepModel(
    context: Context,
    private val colorScheme: ActivityQuotation.EColorScheme,
    private val listenerQuotationStep: IQuotationStepModelListener,
    val qs: QuotationStep? = null,
    val qt: List<QuotationTemplate>? = null
) : AdapterView.OnItemClickListener {
    /**
     * Chosen once from the question type in stepUIControl's initializer; onStepUIControlChanged
     * turns it into one visibility flag, and Unknown leaves every input hidden.
     */
    enum class ControlType {
        SingleLine,
        MultiLine,
        SingleChoice,
        MultipleChoice,
        SingleDate,
        DateRange,
        Unknown
    }

    /**
     * The cast throws ClassCastException unless the context is an ActivityQuotation; the activity
     * shows the picked dates and supplies the fragment manager the pickers use.
     */
    private val activity: ActivityQuotation = context as ActivityQuotation
    private val fragmentManager: FragmentManager = activity.supportFragmentManager

    //region data
    val requestForQuotationID = qs?.requestForQuotationID

    // fixed choices for question dynamic date collection
    private val listChoicesForDynamicDates = listOf<Choice>(
        Choice.Modifiable()
            .value("EXACT")
            .label(context.getString(R.string.exact_date)),
        Choice.Modifiable()
            .value("FLEXIBLE")
            .label(context.getString(R.string.flexible_dates)),
        Choice.Modifiable()
            .value("STORAGE")
            .label(context.getString(R.string.storage_dates))
    )

    // internal selection model for list view
    val selectionList: MutableList<Boolean> = if (qt != null) {
        // One unselected entry per template. The same list object is passed to choiceAdapter, so
        // onItemClick's writes appear once the adapter is notified.
        MutableList(qt.size) { false }
    } else {
        // RADIO and CHECKBOX get one entry per choice, and a dynamic date question gets one per
        // fixed choice. Index i in this list always refers to choice i, which answers relies on.
        qs?.let {
            when (it.question?.questionType) {
                Question.QuestionTypeEnum.RADIO,
                Question.QuestionTypeEnum.CHECKBOX -> MutableList(it.question?.choices?.size ?: 0) { false }

                Question.QuestionTypeEnum.DYNAMICDATECOLLECTION -> MutableList(listChoicesForDynamicDates.size) { false }
                else -> mutableListOf()
            }
        } ?: mutableListOf()
    }

    // selected dates, formatted as yyyy-MM-dd
    private var fromDate: String = ""
    /**
     * Both dates stay empty until a picker is confirmed, and only the range picker sets toDate.
     */
    private var toDate: String = ""
    //endregion

    //region UI - state

    val choiceAdapter = if (qt != null) {
        // The boolean is true for the template, RADIO and dynamic-date lists and false only for
        // CHECKBOX, matching the single versus multiple selection in onItemClick.
        ListSelectionAdapter(
            context,
            true,
            qt!!.map { it.name ?: "" },
            selectionList
        )
    } else {
        // Question types without a list get a null adapter, which is why every use is written as
        // choiceAdapter?.
        qs?.let {
            when (it.question?.questionType) {
                Question.QuestionTypeEnum.RADIO -> ListSelectionAdapter(
                    context,
                    true,
                    it.question?.choices?.map { choice -> choice.label ?: "" } ?: listOf(),
                    selectionList
                )

                Question.QuestionTypeEnum.CHECKBOX -> ListSelectionAdapter(
                    context,
                    false,
                    it.question?.choices?.map { choice -> choice.label ?: "" } ?: listOf(),
                    selectionList
                )

                Question.QuestionTypeEnum.DYNAMICDATECOLLECTION -> ListSelectionAdapter(
                    context,
                    true,
                    listChoicesForDynamicDates.map { choice -> choice.label ?: "" },
                    selectionList
                )

                else -> null
            }
        }
    }

    /**
     * A dynamic date question maps to SingleChoice, so its pickers open from onItemClick after a
     * list tap rather than from a date field.
     */
    val stepUIControl = ObservableField<ControlType>(
        if (qt != null) {
            ControlType.SingleChoice
        } else {
            qs?.let {
                when (it.question?.questionType) {
                    Question.QuestionTypeEnum.RADIO -> ControlType.SingleChoice
                    Question.QuestionTypeEnum.CHECKBOX -> ControlType.MultipleChoice
                    Question.QuestionTypeEnum.DYNAMICDATECOLLECTION -> ControlType.SingleChoice
                    Question.QuestionTypeEnum.TEXT -> ControlType.SingleLine
                    Question.QuestionTypeEnum.TEXTAREA -> ControlType.MultiLine
                    Question.QuestionTypeEnum.DATEPICKER -> ControlType.SingleDate
                    Question.QuestionTypeEnum.DATESPANPICKER -> ControlType.DateRange
                    else -> ControlType.Unknown
                }
            } ?: ControlType.Unknown
        }
    )

    /**
     * These flags stay false until init runs onStepUIControlChanged.
     */
    val isTextSingleLineVisible = ObservableField<Boolean>(false)
    val isTextMultiLineVisible = ObservableField<Boolean>(false)
    val isListViewVisible = ObservableField<Boolean>(false)
    val isDateViewVisible = ObservableField<Boolean>(false)
    val isDateSpanViewVisible = ObservableField<Boolean>(false)

    /**
     * Null until the first list tap on a dynamic date question; answers then send an empty string
     * in place of its value.
     */
    private var selectedChoiceForDynamicDates: Choice? = null

    /**
     * Sent as the only answer for TEXT and TEXTAREA questions.
     */
    var textInput: String = ""
    val textHint = qs?.question?.questionPlaceHolder ?: ""

    // salutation: female 1st, male 2nd, others 3rd
    var contactFemale = true
    /**
     * answers checks these in order female, male, then falls back to "Divers", so if more than one
     * is true, female wins.
     */
    var contactMale = false
    var contactDivers = false
    /**
     * Each contact field has a HasValue flag that the text-changed handlers below set from whether
     * the text is empty.
     */
    val contactSurname = ObservableField("")
    val contactSurnameHasValue = ObservableField<Boolean>(false)
    val contactFirstname = ObservableField("")
    val contactFirstNameHasValue = ObservableField<Boolean>(false)
    val contactEmail = ObservableField("")
    val contactEmailHasValue = ObservableField<Boolean>(false)
    val contactZIP = ObservableField("")
    val contactZipHasValue = ObservableField<Boolean>(false)
    val contactCity = ObservableField("")
    val contactCityHasValue = ObservableField<Boolean>(false)
    val contactPhone = ObservableField("")
    val contactPhoneHasValue = ObservableField<Boolean>(false)
    val isSubmitEnabled = ObservableField<Boolean>(false)
    //endregion

    //region getter
    fun getQuestionText(res: Resources): String {
        // Template mode returns a fixed headline, and the empty string covers a model built with
        // neither qs nor qt.
        return if (qs != null) {
            qs?.question?.questionText ?: ""
        } else if (qt != null) {
            res.getString(
                R.string.quotation_general_headline
            )
        } else {
            ""
        }
    }

    /**
     * The subline exists only in template mode and matches isSublineVisible.
     */
    fun getSubline(res: Resources): String {
        return if (qt != null) {
            res.getString(
                R.string.quotation_general_summary
            )
        } else {
            ""
        }
    }

    fun isSublineVisible(): Boolean {
        return qt != null
    }

    fun disclaimer(): CharSequence {
        // The legal text is parsed as HTML into styled text, and a missing text yields an empty
        // string.
        return qs?.legalText?.let { Html.fromHtml(it) } ?: ""
    }
    //endregion

    //region view model
    fun onStepUIControlChanged() {
        // Each flag compares against a different value, so at most one input is visible. Both list
        // types share the list view, and Unknown hides all of them.
        isTextSingleLineVisible.set(stepUIControl.get() == ControlType.SingleLine)
        isTextMultiLineVisible.set(stepUIControl.get() == ControlType.MultiLine)
        isListViewVisible.set(stepUIControl.get() == ControlType.SingleChoice || stepUIControl.get() == ControlType.MultipleChoice)
        isDateViewVisible.set(stepUIControl.get() == ControlType.SingleDate)
        isDateSpanViewVisible.set(stepUIControl.get() == ControlType.DateRange)
    }

    /**
     * One callback object shared by all six HasValue flags, so a change to any of them recomputes
     * submit enablement.
     */
    private val contactInputListener = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            onContactInputChanged()
        }
    }

    fun onContactInputChanged() {
        // A null flag counts as false. For example, if five fields are filled and phone is empty,
        // submit stays disabled.
        isSubmitEnabled.set(
            contactSurnameHasValue.get() == true && contactFirstNameHasValue.get() == true && contactEmailHasValue.get() == true && contactZipHasValue.get() == true && contactCityHasValue.get() == true && contactPhoneHasValue.get() == true
        )
    }

    /**
     * Evaluated once at construction from stepUIControl's initial value, so it does not follow
     * later sets of that field.
     */
    val isContinueAutomatic =
        stepUIControl.get() == QuotationStepModel.ControlType.SingleChoice

    /**
     * False only for a single-choice control whose question has exactly one choice. In template
     * mode qs is null, the size comparison is null != 1, and the result is true.
     */
    val isUserInputNeeded =
        stepUIControl.get() != QuotationStepModel.ControlType.SingleChoice || qs?.question?.choices?.size != 1


    /**
     * Called by the list view; position indexes both selectionList and the adapter's labels.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (stepUIControl.get()) {
            ControlType.SingleChoice -> {
                // clear all selections
                for (i in selectionList.indices) {
                    selectionList[i] = false
                }
                // update selection
                selectionList[position] = selectionList[position].not()
                // The adapter reads the shared selectionList, so it must be notified to redraw the
                // changed rows.
                choiceAdapter?.notifyDataSetChanged()

                // dynamic date collection: show the picker matching the selected choice
                if (qs?.question?.questionType == Question.QuestionTypeEnum.DYNAMICDATECOLLECTION) {
                    // update the selected choice
                    val selectedChoices = selectionList.mapIndexedNotNull() { index, value ->
                        if (value) listChoicesForDynamicDates[index] else null
                    }
                    // Falls back to the first fixed choice if nothing is selected, so a picker
                    // always opens.
                    selectedChoiceForDynamicDates = selectedChoices.firstOrNull() ?: listChoicesForDynamicDates[0]
                    selectedChoiceForDynamicDates?.let {
                        // An exact date needs one day, while the flexible and storage choices both
                        // need a start and an end.
                        if ("EXACT" == it.value) {
                            showDatePicker()
                        } else {
                            showDateRangePicker()
                        }
                    }
                } else {
                    // Template and RADIO lists report the step as complete straight away, with no
                    // further input.
                    listenerQuotationStep.dataInputReady()
                }
            }

            ControlType.MultipleChoice -> {
                // update selection
                selectionList[position] = selectionList[position].not()
                choiceAdapter?.notifyDataSetChanged()
                listenerQuotationStep.dataInputChanged()
            }

            // Date controls also open their picker from a list click.
            ControlType.SingleDate -> showDatePicker()
            ControlType.DateRange -> showDateRangePicker()
            else -> {}
        }
    }

    fun showDatePicker() {
        // The picker is built and shown from a runnable queued on the main looper, so it runs on
        // the main thread after the current callback returns.
        Handler(Looper.getMainLooper()).post {
            val builder = MaterialDatePicker.Builder.datePicker()
            builder.setTheme(colorScheme.datePickerScheme)
            builder.setTitleText(R.string.select_date)

            val picker = builder.build()
            // MaterialDatePicker gives the selection as UTC milliseconds at midnight. Formatting
            // in UTC keeps the same calendar day whatever the device time zone is, once for the
            // stored yyyy-MM-dd value and once for the shown dd.MM.yyyy text.
            picker.addOnPositiveButtonClickListener { selection ->
                fromDate = SimpleDateFormat(
                    "yyyy-MM-dd",
                    Locale.GERMANY
                ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(selection)) ?: ""
                val formattedDate = SimpleDateFormat(
                    "dd.MM.yyyy",
                    Locale.GERMANY
                ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(selection))
                activity.setDateText(formattedDate)
                listenerQuotationStep.dataInputReady()
            }
            // The picker's toString serves as its fragment tag.
            picker.show(fragmentManager, picker.toString())
        }
    }

    fun showDateRangePicker() {
        Handler(Looper.getMainLooper()).post {
            val builder = MaterialDatePicker.Builder.dateRangePicker()
            builder.setTheme(colorScheme.datePickerScheme)
            builder.setTitleText(R.string.select_date_range)

            val picker = builder.build()
            // The selection is a pair whose ends can each be null; a missing end becomes an empty
            // string in both the stored and the shown form.
            picker.addOnPositiveButtonClickListener { selection ->
                val fromDateFormatted = selection.first?.let {
                    SimpleDateFormat(
                        "dd.MM.yyyy",
                        Locale.GERMANY
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
                } ?: ""
                fromDate = selection.first?.let {
                    SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.GERMANY
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
                } ?: ""
                val toDateFormatted = selection.second?.let {
                    SimpleDateFormat(
                        "dd.MM.yyyy",
                        Locale.GERMANY
                    ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(it))
                } ?: ""
                toDate = selection.second?.let {
                    SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(
                        Date(
                            it
                        )
                    )
                } ?: ""

                // The visible text changes only when both ends exist, but dataInputReady fires
                // either way, so answers may carry an empty date.
                if (fromDateFormatted.isNotEmpty() && toDateFormatted.isNotEmpty()) {
                    activity.setDateText("$fromDateFormatted - $toDateFormatted")
                }
                listenerQuotationStep.dataInputReady()
            }
            picker.show(fragmentManager, picker.toString())
        }
    }
    //endregion

    //region view events and listener
    fun onSendClick(view: View) {
        // Bound as a click handler; finishing is left to the listener.
        listenerQuotationStep.shouldFinishQuotation()
    }

    fun onCancelClick(view: View) {
        // Cancelling is likewise left to the listener.
        listenerQuotationStep.shouldCancelQuotation()
    }

    fun afterTextChanged(s: Editable) {
        // Reports the text change so the listener can re-check the step's input.
        listenerQuotationStep.dataInputChanged()
    }

    /**
     * Opens a picker only for the two date question types, and does nothing when qs is null.
     */
    val dateOnClickListener = View.OnClickListener {
        qs?.let {
            when (it.question?.questionType) {
                Question.QuestionTypeEnum.DATEPICKER -> showDatePicker()
                Question.QuestionTypeEnum.DATESPANPICKER -> showDateRangePicker()
                else -> {}
            }
        }
    }
    //endregion

    //region data interface
    val answers: List<String> get() {
        // general quotation steps provide no answers
        if (qt != null) {
            // Template and empty models yield no answers, so the caller must handle an empty list.
            return emptyList()
        }

        if (qs == null) {
            return emptyList()
        }

        // A last step sends seven strings in a fixed order: salutation, surname, first name,
        // email, ZIP, city and phone, with empty strings for unset fields. A step whose question
        // is null counts as last, so it takes this path too.
        if (isStepLast) {
            val salutation = if (contactFemale) {
                "Frau"
            } else if (contactMale) {
                "Herr"
            } else {
                "Divers"
            }
            return listOf(
                salutation,
                contactSurname.get() ?: "",
                contactFirstname.get() ?: "",
                contactEmail.get() ?: "",
                contactZIP.get() ?: "",
                contactCity.get() ?: "",
                contactPhone.get() ?: ""
            )
        }

        return when (qs?.question?.questionType) {
            Question.QuestionTypeEnum.RADIO -> {
                // A RADIO question with exactly one choice answers with that choice's value
                // without needing a selection. Otherwise the first selected index picks the value,
                // and no selection gives an empty list.
                qs?.question?.choices?.let {
                    // general case: choice(s) available
                    if (it.size == 1) {
                        // single choice
                        listOf(it.firstOrNull()?.value ?: "")
                    } else {
                        // single choice based on selection model
                        selectionList.indexOf(true).takeIf { index -> index >= 0 }?.let { index ->
                            listOf(
                                qs?.question?.choices?.get(index)?.value ?: ""
                            )
                        } ?: run {
                            emptyList()
                        }
                    }
                } ?: run {
                    // no choice(s)
                    emptyList()
                }
            }

            // Gives one value per selected row, in choice order. selectionList was sized from
            // these choices, so a selected index always lies within them while they are unchanged,
            // and a choice with a null value gives an empty string.
            Question.QuestionTypeEnum.CHECKBOX -> {
                // multiple choice based on selection model
                selectionList.mapIndexedNotNull { index, value ->
                    if (value) qs?.question?.choices!!.get(index)?.value
                        ?: "" else null
                }
            }

            Question.QuestionTypeEnum.DYNAMICDATECOLLECTION -> {
                // An exact choice sends its tag and one date. The other choices send the tag plus
                // start and end, for example the flexible tag followed by two yyyy-MM-dd strings.
                if (selectedChoiceForDynamicDates?.value == "EXACT") {
                    listOf(
                        "EXACT",
                        fromDate
                    )
                } else {
                    listOf(
                        selectedChoiceForDynamicDates?.value ?: "",
                        fromDate,
                        toDate
                    )
                }
            }

            // TEXT and TEXTAREA share one answer shape.
            Question.QuestionTypeEnum.TEXT, Question.QuestionTypeEnum.TEXTAREA -> {
                listOf(textInput)
            }

            // A single date is tagged like an exact dynamic date, and it is empty if no date was
            // picked.
            Question.QuestionTypeEnum.DATEPICKER -> {
                listOf(
                    "EXACT",
                    fromDate
                )
            }

            // A date span is always tagged FLEXIBLE and sends start then end.
            Question.QuestionTypeEnum.DATESPANPICKER -> {
                listOf(
                    "FLEXIBLE",
                    fromDate,
                    toDate
                )
            }

            else -> {
                // Unknown question types yield no answers.
                emptyList()
            }
        }
    }

    /**
     * Missing data counts as mandatory: a null qs, a null question and a null isMandatory each
     * give true.
     */
    val isStepMandatory: Boolean get() {
        // general quotation step is always mandatory
        if (qt != null) {
            return true
        }

        // ask the question
        return qs?.question?.isMandatory ?: true
    }

    /**
     * A model with neither qs nor qt also counts as last, through the final fallback.
     */
    val isStepLast: Boolean get() {
        // general quotation steps aren't last by default
        if (qt != null) {
            return false
        }

        // a step without next step or without question is the last one
        return qs?.let {
            it.nextStep == null || it.question == null
        } ?: true
    }
    //endregion

    //region fields
    val serviceInfo: ServiceInfo? get() {
        // Passed straight through from the step, and null in template mode.
        return qs?.serviceInfo
    }

    val privacyLinks: PrivacyLinks? get() {
        return qs?.links
    }

    fun onSurnameTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only emptiness is tracked here; the value itself lives in contactSurname. The other
        // text-changed handlers below work the same way for their fields.
        contactSurnameHasValue.set(s?.isNotEmpty() ?: false)
    }

    fun onFirstNameTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        contactFirstNameHasValue.set(s?.isNotEmpty() ?: false)
    }

    fun clearFirstnameInput(v: View) {
        // Each clear method empties its field, and the other contact fields have matching clear
        // methods.
        contactFirstname.set("")
    }

    fun onEmailTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        contactEmailHasValue.set(s?.isNotEmpty() ?: false)
    }

    fun clearEmailInput(v: View) {
        contactEmail.set("")
    }

    fun onZipTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        contactZipHasValue.set(s?.isNotEmpty() ?: false)
    }

    fun clearZipInput(v: View) {
        contactZIP.set("")
    }

    fun onCityTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        contactCityHasValue.set(s?.isNotEmpty() ?: false)
    }

    fun clearCityInput(v: View) {
        contactCity.set("")
    }

    fun onPhoneTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        contactPhoneHasValue.set(s?.isNotEmpty() ?: false)
    }

    fun clearPhoneInput(v: View) {
        contactPhone.set("")
    }

    fun clearSurnameInput(v: View) {
        contactSurname.set("")
    }
    //endregion

    //region init
    init {
        // Syncs the visibility flags with the initial control type once, because the callback
        // below fires only on later changes. This block must stay after contactInputListener's
        // declaration, since Kotlin runs initializers in order and the listener would still be
        // null otherwise.
        onStepUIControlChanged()
        stepUIControl.addOnPropertyChangedCallback(object :
            Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                onStepUIControlChanged()
            }
        })
        contactSurnameHasValue.addOnPropertyChangedCallback(this.contactInputListener)
        contactFirstNameHasValue.addOnPropertyChangedCallback(this.contactInputListener)
        contactEmailHasValue.addOnPropertyChangedCallback(this.contactInputListener)
        contactZipHasValue.addOnPropertyChangedCallback(this.contactInputListener)
        contactCityHasValue.addOnPropertyChangedCallback(this.contactInputListener)
        contactPhoneHasValue.addOnPropertyChangedCallback(this.contactInputListener)
    }
    //endregion
}

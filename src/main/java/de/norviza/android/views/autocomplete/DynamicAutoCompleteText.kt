/*
 * Wraps an AutoCompleteTextView in a RelativeLayout with a clear button, an optional prefix icon
 * or prefix text, and a suggestion dropdown fed by an AutoCompleteListProvider. Typing reaches
 * afterTextChanged, which asks the provider for suggestions. The provider answers through
 * onListProviderResult, which filters the list and passes it to the inner DynamicListAdapter.
 * setText, onItemClick, afterTextChanged and onListProviderResult share ignoreForSuggest and
 * locationClickPosition, so text set by code or by picking an item does not trigger a new query,
 * and getClickedSuggestion can map a click back to a parsed LocationSuggestion.
 * setDynamicTextProvider must run before writeContainingText2DB, because it creates the
 * WordCompletionDB that method uses.
 */
package de.norviza.android.views.autocomplete

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.norviza.android.R
import de.norviza.android.activities.ActivityBase
import de.norviza.android.base.R.styleable
import de.norviza.android.data.WordCompletion
import de.norviza.android.database.WordCompletionDB
import de.norviza.android.interfaces.AutoCompleteListProvider
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.tools.ToastTool
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

/**
 * The view registers itself as the TextWatcher of its own inner field and as the listener for
 * provider results, so both typing and results come back into this class.
 */
class DynamicAutoCompleteText(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs), TextWatcher, AutoCompleteListProvider.ListProviderListener {
    private var dbColumnWordCategory: String? = null
    private var inputText: AutoCompleteTextView? = null
    private var deleteImage: ImageView? = null
    private var prefixRelativeLayout: RelativeLayout? = null
    private var prefixImageView: ImageView? = null
    private var prefixTextView: TextView? = null
    private var onDeleteListener: OnClickListener? = null
    private var hint: String? = null
    private var adapter: DynamicListAdapter? = null
    private var inputType: String? = null
    /**
     * Passed unchanged to the provider with every suggestion request; it stays -1 unless the
     * layout attribute at index 4 sets it.
     */
    private var mode = -1
    var listProvider: AutoCompleteListProvider? = null
        private set
    private var itemClickListener: AdapterView.OnItemClickListener? = null
    private var wordComDb: WordCompletionDB? = null
    /**
     * The limit handed to cleanContent after each saved completion; it is read from attribute
     * index 0 and defaults to 50.
     */
    private var dbTableAmountSavedCompletions = 0

    /**
     * Filled only for a ServerAutoCompleteListProvider, in the same order as the adapter entries,
     * so an item position can index into it.
     */
    private var locationSuggestions: MutableList<LocationSuggestion?> = ArrayList<LocationSuggestion?>()
    /**
     * Position of the last picked suggestion, already shifted past the extra button; -1 means no
     * valid pick.
     */
    private var locationClickPosition = -1
    private var enableSuggestion: Boolean = true

    /**
     * Text that must not start a new suggestion query, because code or a completion just put it
     * into the field.
     */
    private var ignoreForSuggest: String? = null
    private var isEditable = true

    init {
        View.inflate(context, R.layout.view_custominputfield, this)

        inputText = findViewById<View?>(R.id.inputfield_textinput) as AutoCompleteTextView
        deleteImage = findViewById<View?>(R.id.inputfield_deleteimage) as ImageView

        // Prefix
        prefixRelativeLayout = findViewById<View?>(R.id.prefix) as RelativeLayout
        // The prefix layout is expected to hold the image at child 0 and the text at child 1; any
        // other order fails the casts.
        prefixImageView = prefixRelativeLayout!!.getChildAt(0) as ImageView
        prefixTextView = prefixRelativeLayout!!.getChildAt(1) as TextView

        // The delete button clears the field, makes it editable again, focuses it and opens the
        // keyboard. DoubleClickAvoidance pauses clicks until callWhenDone runs, so the pause must
        // be released on every path, including a click from another view.
        onDeleteListener = DoubleClickAvoidance.createOnClickListener(DoubleClickAvoidance.ManuallyUnpauseClickListener { pause, view ->
            if (view != null && view.id == R.id.inputfield_deleteimage) {
                inputText!!.setText("")
                setEditable(true)
                inputText!!.requestFocus()
                showSoftKey(getInputText().getContext())
            }
            pause?.callWhenDone()
        })

        // Wir benötigen keine Funktion in der IDE
        if (!this.isInEditMode) {
            if (attrs != null) {
                val attributes = getContext().theme.obtainStyledAttributes(
                    attrs,
                    styleable.CustomAutoComplete, 0, 0
                )
                hint = attributes.getString(2)
                // Attributes are read by index from the CustomAutoComplete styleable; -1 is the
                // default when the mode attribute is absent.
                mode = attributes.getInt(4, -1)
                inputType = attributes.getString(3)
                val drawable: Drawable? =
                    attributes.getDrawable(5)
                if (drawable != null) {
                    // The icon and the text prefix hide each other. If both attributes are set,
                    // the text branch below runs last and wins.
                    setPrefixImage(drawable)
                    setPrefixImageVisibility(true)
                }
                val prefixText: String? =
                    attributes.getString(6)
                if (prefixText != null && prefixText.length != 0) {
                    setPrefixText(prefixText)
                    setPrefixTextVisibility(true)
                }
            }
            // Threshold 1 lets the dropdown appear after a single typed character.
            inputText!!.setThreshold(1)
            inputText!!.hint = hint
            // Only the literal attribute value "number" changes the keyboard, and it switches to
            // the phone input class.
            if (inputType == "number") {
                inputText!!.inputType = InputType.TYPE_CLASS_PHONE
            }
            deleteImage!!.setOnClickListener(onDeleteListener)


            // Routes clicks through onItemClick so the extra-button offset is removed before the
            // external listener sees the position.
            inputText!!.onItemClickListener = AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long -> this.onItemClick(parent, view, position, id) }
            // Anchors the dropdown to this whole layout by its id rather than to the inner text
            // field; the offset of -10 pixels lifts it slightly.
            inputText!!.setDropDownAnchor(getId())
            inputText!!.dropDownVerticalOffset = -10

            // dropdown for autocompletion
            addTextChangedListener(this)
            // The adapter starts empty, and onListProviderResult replaces its content later.
            val adapter = DynamicListAdapter(context, 0, null)
            setAdapter(adapter)
            this.adapter = adapter
            // delete image is hidden initially
            deleteImage!!.visibility = GONE

            // Get the attributes set for custom view
            val a = getContext().obtainStyledAttributes(attrs, styleable.CustomAutoComplete)
            dbColumnWordCategory = a.getString(1)

            // A missing category falls back to "_defaulttype", so the database calls below always
            // get a non-null column.
            if (dbColumnWordCategory == null) dbColumnWordCategory = "_defaulttype"
            dbTableAmountSavedCompletions = a.getInt(
                0,
                50
            )

            // Don't forget to recycle the TypedArray to improve performance:
            a.recycle()
        }
    }


    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Any edit drops the earlier selection so getClickedSuggestion cannot return a stale
     * suggestion; the clicked text set again unchanged (as click listeners do) keeps it.
     * Suggestions are requested only for non-blank text that differs from ignoreForSuggest, when
     * a provider is set and suggestions are enabled, and not for the text a completion puts in.
     */
    override fun afterTextChanged(s: Editable) {
        // This line also runs when text is blank, so clearing the field always drops the earlier
        // pick unless the cleared text equals ignoreForSuggest.
        if (s.toString() != ignoreForSuggest) locationClickPosition = -1
        // show delete image
        val text: String = s.toString().trim { it <= ' ' }
        // The trim predicate removes every leading and trailing character with a code at or below
        // space, control characters included.
        deleteImage!!.visibility = if (StringFormatTool.hasText(text)) VISIBLE else GONE
        if ((text == "") || (text == ignoreForSuggest) || inputText!!.isPerformingCompletion()) {
            return
        }
        if (null != this.listProvider) {
            if (enableSuggestion) {
                // Clearing ignoreForSuggest here means only the first edit after setText or a pick
                // is skipped; later edits query normally.
                ignoreForSuggest = null
                listProvider!!.getSuggestList(text, mode, this, getContext())
            }
        }
    }

    /**
     * Saves the current trimmed text under the category column. On a successful write,
     * cleanContent is called with the configured limit. It needs wordComDb from
     * setDynamicTextProvider, and blank text or an empty category is ignored.
     */
    fun writeContainingText2DB() {
        if (inputText == null || dbColumnWordCategory == null)
            return
        val text: String = inputText!!.text.toString().trim { it <= ' ' }
        if (text != "" && dbColumnWordCategory != "") {
            val stats: WordCompletion?
            stats = WordCompletion(dbColumnWordCategory, text, null)
            if (wordComDb!!.writeCompletion(stats)) {
                wordComDb!!.cleanContent(dbColumnWordCategory!!, dbTableAmountSavedCompletions)
            }
        }
    }


    fun setDynamicTextProvider(listProvider: AutoCompleteListProvider?) {
        this.listProvider = listProvider
        // A new WordCompletionDB is created on every call, and getWritableDatabase opens it before
        // a local provider is handed the database and the category.
        wordComDb = WordCompletionDB(getContext())
        wordComDb!!.getWritableDatabase()
        if (this.listProvider is LocalAutoCompleteListProvider) {
            (this.listProvider as LocalAutoCompleteListProvider?)!!.initDB(wordComDb, dbColumnWordCategory)
            inputText!!.setThreshold(1)
        }
    }


    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    /**
     * When the extra button is shown it occupies row 0. The position and id are reduced by one, so
     * clicking row 2 reports suggestion 1, which matches locationSuggestions. The current text is
     * stored as ignoreForSuggest so the completion text does not start a new query.
     */
    fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var position = position
        var id = id
        if (isExtraButtonEnabled()) {
            position--
            id--
        }
        ignoreForSuggest = getText().toString()
        locationClickPosition = position
        if (null != itemClickListener) {
            itemClickListener!!.onItemClick(parent, view, position, id)
        }
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setFilters(filters: Array<InputFilter>?) {
        inputText!!.setFilters(filters)
    }

    fun getClickedSuggestion(): LocationSuggestion? {
        // The bounds check covers -1, the extra-button row (which becomes -1 after the shift) and
        // the trailing delete row, which sits past the end of locationSuggestions.
        if ((locationClickPosition > -1) && (locationClickPosition < locationSuggestions.size)) {
            return locationSuggestions.get(locationClickPosition)
        }
        return null
    }

    fun setEnableSuggestion(enableSuggestion: Boolean) {
        this.enableSuggestion = enableSuggestion
    }

    override fun onListProviderResult(suggestions: List<String>) {
        val list = suggestions.toMutableList()
        // A result that arrives while the field still shows text set by code or by a pick is
        // discarded, and the guard is reset for the next edit.
        if (this.getText() == ignoreForSuggest) {
            ignoreForSuggest = null
            list.clear()
        }
        // A single suggestion identical to the typed text is dropped, so the dropdown does not
        // just repeat the input.
        if (list.size == 1 && list[0] == this.getText()) {
            list.clear()
        }

        if (listProvider is ServerAutoCompleteListProvider) {
            locationSuggestions.clear()
            val entries: MutableList<String> = ArrayList()
            for (s in list) {
                // Server entries are split at the first comma. "Main St,Berlin" gives street "Main
                // St" and city "Berlin", and only "Berlin" is shown. Text without a comma is used
                // as both parts.
                val index = s.indexOf(',')
                val street: String
                val city: String
                if (index == -1) {
                    street = s
                    city = s
                } else {
                    street = s.substring(0, index)
                    city = s.substring(index + 1)
                }
                locationSuggestions.add(LocationSuggestion(street, city))
                entries.add(city)
            }
            adapter?.updateList(entries, true)
        } else {
            adapter?.updateList(list, true)
        }
    }

    fun setAdapterImage(adapterImageResource: Int) {
        adapter?.setPrefixImage(adapterImageResource)
    }

    fun showDropDown() {
        inputText!!.showDropDown()
    }

    fun dismissDropDown() {
        inputText!!.dismissDropDown()
    }

    fun setExtraButton(
        name: String?,
        image: Drawable?,
        fullList: Boolean
    ) {
        adapter?.setExtraButton(name, image, fullList)
        // Tapping the field opens the dropdown only while the extra button is enabled, so its row
        // can be reached without typing.
        inputText!!.setOnClickListener(View.OnClickListener { view: View? -> if (isExtraButtonEnabled()) showDropDown() })
    }

    fun isExtraButtonEnabled(): Boolean {
        return adapter?.isExtraButtonEnabled() ?: false
    }

    fun setExtraButtonEnabled(enabled: Boolean) {
        adapter?.setExtraButtonEnabled(enabled)
    }

    fun setAllSelectedOnFocus(selectAll: Boolean) {
        inputText!!.onFocusChangeListener =
            OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus && inputText!!.getText() != null) {
                    if (selectAll && inputText!!.text.length > 0) {
                        // Posting defers selectAll until the focus change has been processed. The
                        // nested post repeats it one message later so the selection survives the
                        // cursor placement that follows focus.
                        inputText!!.post {
                            inputText!!.selectAll()
                            inputText!!.post { inputText!!.selectAll() }
                        }
                    }
                }
            }
    }

    fun setPrefixText(pText: String?) {
        prefixTextView!!.text = pText
    }

    /**
     * Showing the text hides the prefix image, and setPrefixImageVisibility does the reverse, so
     * only one prefix kind is visible at a time.
     */
    fun setPrefixTextVisibility(visible: Boolean) {
        prefixRelativeLayout!!.visibility = if (visible) VISIBLE else GONE
        prefixTextView!!.visibility = if (visible) VISIBLE else GONE
        prefixImageView!!.visibility = GONE
    }

    fun setPrefixImage(icon: Drawable?) {
        prefixImageView!!.setImageDrawable(icon)
    }

    fun setPrefixImageVisibility(visible: Boolean) {
        prefixRelativeLayout!!.visibility = if (visible) VISIBLE else GONE
        prefixImageView!!.visibility = if (visible) VISIBLE else GONE
        prefixTextView!!.visibility = GONE
    }

    fun setCursorVisible(isVisible: Boolean) {
        inputText!!.isCursorVisible = isVisible
    }

    fun getInputText(): AutoCompleteTextView {
        return inputText!!
    }

    fun getText(): CharSequence? {
        return inputText!!.text.toString()
    }
    var count: Int = 0

    fun setText(text: CharSequence?) {
        // Recording the text before setting it makes afterTextChanged skip the query and keep
        // locationClickPosition for this programmatic change. The cursor is then moved to the end.
        ignoreForSuggest = text?.toString()
        inputText!!.setText(text)
        inputText!!.setSelection(inputText!!.getText().length)
    }

    fun setAdapter(adapter: ArrayAdapter<String>) {
        inputText!!.setAdapter(adapter)
    }

    override fun setOnKeyListener(listener: OnKeyListener) {
        inputText?.setOnKeyListener(listener)
    }

    /**
     * The current key listener is stored in the view tag before it is cleared, so a later call
     * with true can restore it from the tag.
     */
    fun setEditable(isEditable: Boolean) {
        this.isEditable = isEditable

        // keep the original key listener so editing can be re-enabled later
        if (inputText!!.getKeyListener() != null) inputText!!.setTag(inputText!!.getKeyListener())

        if (isEditable) {
            inputText!!.keyListener = inputText!!.getTag() as KeyListener
        } else {
            inputText!!.keyListener = null
        }
    }

    fun isEditable(): Boolean {
        return isEditable
    }

    fun hideSoftKey(ctx: Context?) {
        if (ctx != null) {
            val imm =
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS hides the keyboard only if it was not opened explicitly by the user.
            imm.hideSoftInputFromWindow(this.getInputText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun showSoftKey(ctx: Context?) {
        if (ctx != null) {
            val imm =
                ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this.getInputText(), InputMethodManager.SHOW_IMPLICIT)
        }
    }

    fun addTextChangedListener(textWatcher: TextWatcher?) {
        inputText!!.addTextChangedListener(textWatcher)
    }

    override fun setOnTouchListener(onTouchListener: OnTouchListener) {
        inputText!!.setOnTouchListener(onTouchListener)
    }

    /**
     * Lets callers trigger the same clear behaviour as tapping the delete image, including the
     * view-id check inside that listener.
     */
    fun onClick(view: View?) {
        onDeleteListener!!.onClick(view)
    }

    /**
     * Keeps its own list instead of the ArrayAdapter storage, so getCount, getItem and getView all
     * read mList. Row 0 may be the extra button and the last row may be the delete-history entry.
     */
    inner class DynamicListAdapter(
        private val mContext: Context,
        resource: Int,
        objects: ArrayList<String>?
    ) :
        ArrayAdapter<String>(mContext, resource, objects ?: ArrayList()) {

        private var mList: MutableList<String> = ArrayList()
        private var showExtraButton = false
        private var textExtraButton: String? = ""
        private var imageExtraButton: Drawable? = null
        private var prefixImage: Drawable? = null

        init {
            // ArrayAdapter has finished its own setup by this point, and the given objects are
            // copied into mList.
            this.updateList(objects, true)
        }

        fun setExtraButton(text: String?, image: Drawable?, fullList: Boolean) {
            showExtraButton = true
            textExtraButton = text
            if (textExtraButton == null) {
                textExtraButton = ""
            }
            imageExtraButton = image
            // The current list is rebuilt so the new button appears at once. mList is cleared
            // inside updateList before it is copied from itself, so the visible entries are lost
            // at this point.
            this.updateList(mList, fullList)
        }

        fun isExtraButtonEnabled(): Boolean {
            return showExtraButton
        }

        fun setExtraButtonEnabled(enabled: Boolean) {
            showExtraButton = enabled
            this.updateList(mList, true)
        }

        fun setPrefixImage(adapterImageResource: Int) {
            prefixImage = ContextCompat.getDrawable(mContext, adapterImageResource)
        }

        override fun getCount(): Int {
            return this.mList.size
        }

        /**
         * Rebuilds mList in this order: suggestions, then the extra-button text at index 0, then
         * the delete-history entry at the end when fullList is set. The size check runs after the
         * button is added, so an empty list with the button shown still gets the delete row. For
         * example, two suggestions give [button, a, b, delete].
         */
        fun updateList(
            l: List<String>?,
            fullList: Boolean
        ) {
            this.mList.clear()
            if (l != null) this.mList.addAll(l)

            if (showExtraButton) this.mList.add(
                0,
                textExtraButton!!
            )
            if (this.mList.size > 0) {
                if (fullList) this.mList.add(
                    getContext().getResources()
                        .getString(R.string.pref_delete_db_title)
                )
            }
            this.notifyDataSetChanged()
        }

        override fun getItem(position: Int): String {
            return mList.get(position)
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, view: View?, parent: ViewGroup): View {
            val inflater: LayoutInflater? =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?

            var return_view: LinearLayout

            // If the styled row layout fails to inflate, the unstyled layout is used instead.
            try {
                return_view =
                    inflater!!.inflate(R.layout.listitem_autocomplete_suggest, null) as LinearLayout
            } catch (e: Exception) {
                return_view =
                    inflater!!.inflate(
                        R.layout.listitem_autocomplete_suggest_no_style,
                        null
                    ) as LinearLayout
            }

            val textView = return_view.findViewById<View?>(R.id.text) as TextView
            val item = this.mList.get(position)
            // The extra-button row shows its own image and is coloured oe_blue. Other rows use the
            // adapter prefix image. In both cases the icon is made invisible, still taking space,
            // on the delete-history row.
            if (showExtraButton && position == 0) {
                if (imageExtraButton != null) {
                    val logoim = return_view.findViewById<View?>(R.id.logo) as ImageView
                    logoim.setImageDrawable(imageExtraButton)
                    logoim.visibility = VISIBLE

                    if (item == getContext().getResources()
                            .getString(R.string.pref_delete_db_title)
                    ) {
                        logoim.visibility = INVISIBLE
                    }
                }
                textView.text = item
                textView.setTextColor(resources.getColor(R.color.oe_blue))
            } else {
                if (prefixImage != null) {
                    val logoim = return_view.findViewById<View?>(R.id.logo) as ImageView
                    logoim.setImageDrawable(prefixImage)
                    logoim.visibility = VISIBLE

                    if (item == getContext().getResources()
                            .getString(R.string.pref_delete_db_title)
                    ) logoim.visibility =
                        INVISIBLE
                }
                // Rows with blank text keep whatever text the layout defines.
                if (StringFormatTool.hasText(item)) {
                    textView.text = item
                }
            }
            // The delete row is found by comparing the row text with the resource string, so any
            // entry with exactly that text gets the delete-confirmation click.
            if (item == getContext().getResources().getString(R.string.pref_delete_db_title)) {
                return_view.setOnClickListener(this.createOnClickListenerDeleteDatabaseRow())
            }

            return return_view
        }

        private fun createOnClickListenerDeleteDatabaseRow(): OnClickListener {
            // After the user confirms, a toast is shown, all stored word completions are cleared
            // through a new WordCompletionDB, and the list is rebuilt from nothing. The extra
            // button and the delete row can still reappear through updateList.
            return OnClickListener { view: View? ->
                SimpleDialogs.showQuestionDialog(
                    ActivityBase.contextToActivityOrNull(getContext()),
                    R.string.pref_delete_db_message,
                    object : CustomDialogFragment.DialogEventListener {
                        override fun onPositiveClicked() {
                            ToastTool.showToast("Einträge gelöscht", this@DynamicListAdapter.getContext())
                            WordCompletionDB(
                                this@DynamicListAdapter.getContext()
                            )
                                .clear()
                            updateList(null, true)
                        }

                        override fun onNegativeClicked() {
                        }

                        override fun onDismiss(dialog: DialogInterface) {
                        }
                    })
            }
        }
    }
}

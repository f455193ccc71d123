/*
 * Shows a list dialog from which the user picks one item of any type, set up through chainable
 * setters that each return the fragment. A Converter supplies each row's text and decides which
 * item matches the preselected one, so it must be set before rows are bound. Clicking a row checks
 * it, unchecks the row that was checked before, stores the item as selected and reports it to the
 * listener. Cancelling reports null to the dismiss listener instead. The instance is retained, so
 * its settings and adapter outlive view recreation.
 */
package de.norviza.android.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.preventdoubleclick.DoubleClickAvoidance
import de.norviza.android.interfaces.SimpleListener
import de.norviza.android.views.adapter.RowWidthLayoutManager

class SingleChoiceListDialogFragment<T> : DialogFragment() {
    /**
     * Null passed to list() becomes an empty list, which gives a dialog with no rows.
     */
    private var items: List<T> = emptyList()
    private var converter: Converter<T>? = null
    private var listener: SimpleListener<T>? = null
    private var dismissListener: SimpleListener<Void>? = null
    /**
     * Readable from outside; only selected() and row clicks write it.
     */
    var selected: T? = null
        private set
    /**
     * The checkbox view currently shown as checked, kept so the next click can uncheck it without
     * rebinding the list.
     */
    private var selectedCheckBox: CheckBox? = null
    private var title: String = ""
    private var subtitle: String = ""
    private var adapter: ListDialogAdapter? = null
    private var hasCheckbox: Boolean = true

    /**
     * equal decides which row starts checked, so two distinct objects that compare equal here
     * count as the same choice.
     */
    abstract class Converter<T> {
        abstract fun getText(t: T): String
        abstract fun equal(t1: T, t2: T): Boolean
    }

    /**
     * Runs in the constructor, so the style is already set when onCreate runs.
     */
    init {
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme)
    }

    fun converter(converter: Converter<T>?): SingleChoiceListDialogFragment<T> {
        this.converter = converter
        return this
    }

    fun selected(selected: T?): SingleChoiceListDialogFragment<T> {
        this.selected = selected
        return this
    }

    fun title(title: String): SingleChoiceListDialogFragment<T> {
        this.title = title
        return this
    }

    fun subtitle(subtitle: String): SingleChoiceListDialogFragment<T> {
        this.subtitle = subtitle
        return this
    }

    fun list(list: List<T>?): SingleChoiceListDialogFragment<T> {
        this.items = list ?: emptyList()
        return this
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Delegates only when the activity implements SupportsDoubleClickAvoidance.
        if (activity is DoubleClickAvoidance.SupportsDoubleClickAvoidance) {
            DoubleClickAvoidance.delegateOnResumeToSupport(activity)
        }
    }

    fun withCheckboxVisible(hasCheckbox: Boolean): SingleChoiceListDialogFragment<T> {
        this.hasCheckbox = hasCheckbox
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        retainInstance = true
        val view = inflater.inflate(R.layout.dialog_list_layout, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.dialog_list_recyclerview)
        val layoutSeparator = view.findViewById<View>(R.id.dialog_list_layout_separator)

        // Created once and reused across view recreation, since the instance is retained.
        if (adapter == null) {
            adapter = ListDialogAdapter()
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = RowWidthLayoutManager(activity)

        // The bottom buttons stay hidden; tapping a row is the only way to choose.
        view.findViewById<View>(R.id.dialog_buttons).visibility = View.GONE

        val titleArea: View = view.findViewById(R.id.dialog_title_area)
        if (!StringFormatTool.hasText(this.title) && !StringFormatTool.hasText(this.subtitle)) {
            // Neither title nor subtitle set: hide the separator
            layoutSeparator.visibility = View.GONE
        } else {
            // The title area is made visible only here, when at least one of the two texts is set;
            // whichever text is missing is hidden on its own.
            titleArea.visibility = View.VISIBLE
            layoutSeparator.visibility = View.VISIBLE
            val titleTextview = view.findViewById<TextView>(R.id.list_dialog_title)
            if (StringFormatTool.hasText(this.title)) {
                titleTextview.text = this.title
            } else {
                titleTextview.visibility = View.GONE
            }

            val subtitleTextview = view.findViewById<TextView>(R.id.list_dialog_description)
            if (StringFormatTool.hasText(this.subtitle)) {
                subtitleTextview.text = this.subtitle
            } else {
                subtitleTextview.visibility = View.GONE
            }
        }

        return view
    }

    fun listener(listener: SimpleListener<T>?): SingleChoiceListDialogFragment<T> {
        this.listener = listener
        return this
    }

    fun dismissListener(dismissListener: SimpleListener<Void>?): SingleChoiceListDialogFragment<T> {
        this.dismissListener = dismissListener
        return this
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Runs only on cancel, not on a plain dismiss, and always passes null.
        if (this.dismissListener != null) {
            this.dismissListener!!.onReturnData(null)
        }
    }

    override fun onDestroyView() {
        // Clearing the dismiss message keeps view teardown of a retained instance from dismissing
        // the dialog.
        if (this.dialog != null && this.retainInstance) {
            this.dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    inner class ListDialogAdapter :
        RecyclerView.Adapter<ListDialogAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListDialogAdapter.ViewHolder {
            val view = View.inflate(parent.context, R.layout.listitem_list_dialog, null)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ListDialogAdapter.ViewHolder, position: Int) {
            holder.bindItem(items[position])
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val tv: TextView = this.itemView.findViewById(R.id.tv_name)
            private val checkbox: CheckBox = this.itemView.findViewById(R.id.iv_selected)

            init {
                // hasCheckbox is read when a row is created, so changing it afterwards does not
                // affect rows that already exist.
                if (!hasCheckbox) {
                    checkbox.visibility = View.GONE
                }
            }

            fun bindItem(item: T) {
                // The !! throws if no converter was set before the rows are bound.
                tv.text = converter!!.getText(item)

                // Every bind sets the box explicitly, so a reused row never keeps a stale tick;
                // the matching row also becomes selectedCheckBox.
                if (selected == null) {
                    checkbox.isChecked = false
                } else if (converter!!.equal(item, selected!!)) {
                    checkbox.isChecked = true
                    selectedCheckBox = checkbox
                } else {
                    checkbox.isChecked = false
                }

                // Example: A is selected and B is tapped; B's box is checked, A's box is
                // unchecked, selected becomes B and the listener gets B. Tapping B again leaves it
                // checked and calls the listener again.
                itemView.setOnClickListener {
                    checkbox.isChecked = true
                    selected = item
                    if ((selectedCheckBox != null) && (selectedCheckBox != checkbox)) {
                        selectedCheckBox?.isChecked = false
                    }
                    selectedCheckBox = checkbox
                    listener?.onReturnData(selected)
                }
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = SingleChoiceListDialogFragment::class.java.simpleName
    }
}

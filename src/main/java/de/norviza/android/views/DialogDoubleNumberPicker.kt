/*
 * A dialog that shows two time pickers, one for a start time and one for an end time, and reports
 * the chosen values to a listener. The caller sets the values with setData and the listener with
 * setOnPickedListener before the dialog is shown, because init copies the fields into the pickers
 * only once, inside onCreateView. OK sends the four values to the listener and then closes the
 * dialog. Cancel closes the dialog without calling the listener.
 */
package de.norviza.android.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import de.norviza.android.R
import de.norviza.android.libraries.utilities.StringFormatTool
import de.cyrilin.app.androidlog.Log
import de.norviza.android.interfaces.SimpleListener
import de.cyrilin.app.guihelper.views.TimePicker

class DialogDoubleNumberPicker : DialogFragment() {
    private lateinit var layout: View
    private var listener: SimpleListener<IntArray>? = null

    private lateinit var startTimePicker: TimePicker
    private lateinit var endTimePicker: TimePicker

    private var startHours: Int = 0
    private var startMinutes: Int = 0
    private var endHours: Int = 0
    private var endMinutes: Int = 0

    private var headerText: String? = null

    fun setOnPickedListener(listener: SimpleListener<IntArray>?) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Hides the title bar. The safe calls skip this when no dialog or window exists, for
        // example when the fragment is not shown as a dialog.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Inflates with a null parent, so the root element's layout attributes are not resolved
        // against a container.
        layout = inflater.inflate(R.layout.dialog_double_number_picker, null)
        init()

        return layout
    }

    /**
     * These fields are read only when the view is created, so a call made after that does not
     * change the pickers that are already shown.
     */
    fun setData(startHours: Int, startMinutes: Int, endHours: Int, endMinutes: Int, headerText: String?) {
        this.startHours = startHours
        this.startMinutes = startMinutes
        this.endHours = endHours
        this.endMinutes = endMinutes
        this.headerText = headerText
    }

    private fun init() {
        // Without header text, the header keeps the text it has in the layout.
        if (StringFormatTool.hasText(headerText))
            layout.findViewById<TextView>(R.id.tv_header).text = headerText

        startTimePicker = layout.findViewById(R.id.startTimePicker)
        startTimePicker.setHour(startHours)
        startTimePicker.setMinutes(startMinutes)

        endTimePicker = layout.findViewById(R.id.endTimePicker)
        endTimePicker.setHour(endHours)
        endTimePicker.setMinutes(endMinutes)

        layout.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        layout.findViewById<View>(R.id.btn_ok).setOnClickListener {
            // The array order is start hour, start minutes, end hour, end minutes. If no listener
            // is set, the picked values are lost, but the dialog still closes.
            listener?.onReturnData(
                intArrayOf(
                    startTimePicker.getHour(),
                    startTimePicker.getMinutes(),
                    endTimePicker.getHour(),
                    endTimePicker.getMinutes(),
                )
            )
            dismiss()
        }
    }

    override fun onDestroyView() {
        // A retained dialog drops its dismiss message before the view is destroyed
        if (retainInstance && dialog != null) {
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?) =
        if (savedInstanceState == null) onGetLayoutInflaterForNull() else super.onGetLayoutInflater(savedInstanceState)

    private fun onGetLayoutInflaterForNull(): LayoutInflater {
        return super.onGetLayoutInflater(null)
    }

    companion object {
        /**
         * Used as the log tag in the init block.
         */
        val TAG: String = DialogDoubleNumberPicker::class.java.simpleName
    }

    /**
     * Runs at construction, before any lifecycle callback.
     */
    init {
        Log.debug(TAG, "creating DialogDoubleNumberPicker")
    }
}

/*
 * Shows a dialog that asks for a mobile number and reports the outcome through
 * FreecallDialogListener. onCreateDialog inflates the layout, keeps the input field in et and
 * wires both buttons. The positive button reaches the listener only for a non-empty number that
 * PhoneNumberChecker accepts as mobile. No callback happens unless the listener is set with
 * setFreecallDialogListener, and onDismiss reaches it for every dismissal, including those that
 * follow the button callbacks.
 */
package de.norviza.android.views

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import de.norviza.android.R
import de.norviza.android.tools.PhoneNumberChecker
import de.norviza.android.libraries.utilities.StringFormatTool

class FreecallDialog : DialogFragment() {

	companion object {
		@JvmField
		val TAG: String = FreecallDialog::class.java.simpleName
	}

	interface FreecallDialogListener {
		fun onClickPositive(number: String)
		fun onClickNegative()
		fun onDismiss()
	}

	private var et: EditText? = null
	private var freecallDialogListener: FreecallDialogListener? = null

	private var rootView: View? = null

	/**
	 * The keyboard is hidden through the activity window before the view is torn down.
	 */
	override fun onDestroyView() {
		hideKB()
		super.onDestroyView()
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		freecallDialogListener?.onDismiss()
	}

	fun hideKB() {
		activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(requireContext())

		val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater

		// Inflated without a parent because the builder attaches it; if no inflater is found, the
		// builder receives a null view.
		rootView = inflater?.inflate(R.layout.view_dialog_freecall, null)

		rootView?.let { rootView ->
			et = rootView.findViewById(R.id.et_freecall_number)
			rootView.findViewById<Button?>(R.id.btn_freecall_positive)?.let { pos ->
				pos.setOnClickListener {
					val number = et?.text?.toString() ?: ""

					// Invalid input only shows a short toast and leaves the dialog open for
					// another try.
					if (StringFormatTool.isEmpty(number) || !PhoneNumberChecker.isMobileNumber(number)) {
						Toast.makeText(context, R.string.details_freecall_dialog_error, Toast.LENGTH_SHORT).show()
					} else {
						freecallDialogListener?.onClickPositive(number)
						// dismiss runs after the listener, so the listener still sees a showing
						// dialog.
						dismiss()
					}
				}
			}

			rootView.findViewById<Button?>(R.id.btn_freecall_negative)?.let { neg ->
				neg.setOnClickListener {
					freecallDialogListener?.onClickNegative()
					// The negative callback runs before dismissal, and the listener's onDismiss
					// follows it.
					dismiss()
				}
			}

		}
		builder.setView(rootView)

		return builder.create()
	}

	override fun onResume() {
		super.onResume()
		// Set on each resume, so only the layout's own drawing shows around the content.
		dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
	}

	fun setFreecallDialogListener(freecallDialogListener: FreecallDialogListener?) {
		this.freecallDialogListener = freecallDialogListener
	}

	override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
		// With no saved state this goes through onGetLayoutInflaterForNull, which calls the same
		// super method with null, so both routes end in the superclass.
		return if (savedInstanceState == null) onGetLayoutInflaterForNull() else super.onGetLayoutInflater(savedInstanceState)
	}

	fun onGetLayoutInflaterForNull(): LayoutInflater {
		return super.onGetLayoutInflater(null)
	}

}

/*
 * Base class for the app's fragments. It tracks whether the fragment is attached, runs an optional
 * callback after each onResume, and notifies a finish listener when the fragment detaches. It also
 * exposes the host activity under two activity types and hides the soft keyboard.
 */
package de.norviza.android.fragments

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.fragment.app.Fragment

import de.norviza.android.activities.ActivityBase
import de.norviza.android.activities.NorviZaActivity

abstract class BaseFragment : Fragment() {

	var mainView: View? = null

	// the fragments use both forms
	@JvmName("setMainViewTo")
	fun setMainView(view: View?) {
		mainView = view
	}

	@JvmName("getMainViewOrNull")
	fun getMainView(): View? = mainView

	/** Sets the activity's toolbar title for this fragment; fragments with a title override it. */
	open fun updateToolbarTitle() {}

	/**
	 * True only from onAttach until onDetach, and only this class can change it.
	 */
	var isAttached = false
		private set

	private var finishListener: FragmentFinishListener? = null

	/**
	 * Defaults to a no-op, so onResume can always invoke it without a null check.
	 */
	private var resumeListener: () -> Unit = {}

	private var shouldChangeToolbarTitle: Boolean = true

	fun setFragmentResumeListener(listener: () -> Unit = {   }) {
		resumeListener = listener
	}

	fun setFragmentFinishListener(listener: FragmentFinishListener?) {
		finishListener = listener
	}

	override fun onResume() {
		super.onResume()
		resumeListener()
	}

	override fun onPause() {
		super.onPause()
	}


	override fun onAttach(activity: Context) {
		super.onAttach(activity)
		isAttached = true
	}

	override fun onDetach() {
		isAttached = false
		// Runs before super.onDetach, when isAttached already reads false.
		finishListener?.onFragmentFinish()
		super.onDetach()
	}

	val oeActivity: NorviZaActivity?
		get() = activity as NorviZaActivity?

	val activityBase: ActivityBase?
		get() = activity as ActivityBase?

	/**
	 * return true if back press is consumed by the fragment, else not
	 */
	open fun onBackPressed(): Boolean {
		return false
	}

	open fun onSaveFragmentInstanceState() {
	}

	fun hideSoftKey(binder: IBinder?) {
		// The call does nothing when the fragment has no context or the service is not an
		// InputMethodManager.
		val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
		imm?.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
	}

	fun hideSoftKey(tv: TextView) {
		hideSoftKey(tv.windowToken)
	}

	interface FragmentFinishListener {
		fun onFragmentFinish()
	}
}

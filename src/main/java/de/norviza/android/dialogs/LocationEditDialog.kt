/*
 * Shows a full-screen, title-less dialog where the user types a place with server-backed
 * autocomplete, then turns the entry into a GeoLocationInfo for the hosting activity. Pressing
 * Enter validates and geocodes the typed text. Picking a suggestion uses its own coordinates, or
 * geocodes its city and zip. Both paths end in onConfirmed. Closing, whether by cancel or by
 * confirm, first asks the input method to hide the keyboard and finishes in its callback when the
 * request is taken. The where field is set in onCreateView, and every later handler relies on it.
 */
package de.norviza.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.fragment.app.DialogFragment
import de.norviza.android.R
import de.norviza.android.activities.NorviZaActivity
import de.norviza.android.libraries.tracking.WipeBase
import de.norviza.android.libraries.utilities.StringFormatTool
import de.norviza.android.location.GeoLocationInfo
import de.norviza.android.location.LocationService
import de.norviza.android.tools.ToastTool
import de.norviza.android.views.autocomplete.DynamicAutoCompleteText
import de.norviza.android.views.autocomplete.ServerAutoCompleteListProvider
import de.cyrilin.app.androidlog.Log
import de.mellalor.oetb_search.results.support.xml_objects.LocationSuggestion

/**
 * The dialog is its own key listener, so Enter pressed in the dialog starts geocoding of the typed
 * text.
 */
class LocationEditDialog : DialogFragment(), DialogInterface.OnKeyListener {
    /**
     * Assigned in onCreateView; no other member may run before the view has been created.
     */
    lateinit var where: DynamicAutoCompleteText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window setup only runs when the fragment is shown as a dialog: no title, full screen,
        // transparent background and a keyboard kept visible.
        val dialog = this.getDialog()
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme)
            dialog.setOnKeyListener(this)
        }
        // Inflated without a parent, so no container layout params are applied to the root view.
        val v: View = inflater.inflate(R.layout.dialog_change_location, null)
        where = v.findViewById(R.id.editlocationtext)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        where.setDynamicTextProvider(ServerAutoCompleteListProvider())
        where.setAdapterImage(R.drawable.pin_standard_grey)
        where.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            // Selects all text and locks editing so the chosen entry stays visible while it is
            // resolved; the position then fetches the matching LocationSuggestion from the
            // provider set above, which is why the cast holds.
            override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {
                where.getInputText().setSelection(0, where.getText()?.length ?: 0)
                where.setEditable(false)
                val provider = where.listProvider as ServerAutoCompleteListProvider
                val ls = provider.getListItem(position)
                if (ls != null) {
                    this@LocationEditDialog.onTakenSuggest(ls)
                }
            }
        })
        where.getInputText().requestFocus()
        where.setText("")
    }

    /**
     * Called by the Enter handler. Characters up to and including space are trimmed, so "  "
     * becomes "" and fails; a toast then asks for a place, a tracking action is logged and
     * geocoding is skipped.
     */
    fun standardInputValid(): Boolean {
        val field = where.getText().toString().trim { it <= ' ' }
        if (!StringFormatTool.hasText(field)) {
            ToastTool.showToast(R.string.msg_need_where, getActivity())
            WipeBase.action("Ort fehlt")
            return false
        }
        return true
    }

    /**
     * Builds a plain Dialog with the fragment theme whose cancel goes through hiding the keyboard
     * first.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(this.requireContext(), this.getTheme()) {
            // Hides the soft keyboard first and cancels once the IME reports it hidden
            override fun cancel() {
                val activity = this@LocationEditDialog.getActivity()
                val inputMethodManager =
                    activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

                // With no input method manager, the dialog cancels at once.
                if (inputMethodManager == null) {
                    Log.error(TAG, "InputMethodManager is null! should not happen")
                    callSuperCancel()
                } else {
                    val currentView = this@LocationEditDialog.where.getInputText()
                    // The receiver runs on the main looper, so super.cancel happens on the UI
                    // thread after the IME reports its hide result, whatever the result code.
                    val resultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
                        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                            callSuperCancel()
                        }
                    }

                    val inputMethodDelegated = inputMethodManager.hideSoftInputFromWindow(
                        currentView.windowToken,
                        0, resultReceiver
                    )

                    // When the IME does not take the request, the code does not wait for a
                    // callback and dismisses the dialog directly instead of cancelling it.
                    if (inputMethodDelegated) {
                        Log.debug(TAG, "InputMethodManager cancel delegated to IMM hide callback")
                    } else {
                        Log.debug(TAG, "InputMethodManager cancel not delegated to IMM hide callback")
                        dismiss()
                    }
                }
            }

            /**
             * Exposes Dialog.cancel to the result receiver, which, as a separate object, cannot
             * call the dialog's super method itself.
             */
            fun callSuperCancel() {
                super.cancel()
            }
        }
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only a key-down Enter with valid text is consumed. Every other key returns false so the
        // dialog handles it normally. The geocoding result arrives in onConfirmed, where null
        // means the text could not be resolved.
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && standardInputValid()) {
            val activity = requireActivity()
            LocationService.getGeoCodedLocation(activity, where.getText().toString(), { o: GeoLocationInfo? ->
                this.onConfirmed(
                    o
                )
            }, true)
            return true
        }
        return false
    }

    /**
     * Shared end of both input paths. A null result keeps the dialog open with a toast so the text
     * can be edited.
     */
    fun onConfirmed(o: GeoLocationInfo?) {
        if (getActivity() == null) {
            Log.error(TAG, "Activity is null! should not happen")
            return
        }

        if (o == null) {
            ToastTool.showToast(R.string.msg_address_not_geocodeable, getActivity())
        } else {
            val activity = this.getActivity()
            val inputMethodManager =
                activity?.applicationContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            if (inputMethodManager == null) {
                Log.error(TAG, "InputMethodManager is null! should not happen")
                dismiss()
            } else {
                val currentView = this.where.getInputText()
                val resultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
                    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                        this@LocationEditDialog.dismiss()
                    }
                }

                // Same hide-then-close pattern as cancel, except it dismisses instead of
                // cancelling.
                val inputMethodDelegated = inputMethodManager.hideSoftInputFromWindow(
                    currentView.windowToken,
                    0, resultReceiver
                )

                if (inputMethodDelegated) {
                    Log.debug(TAG, "InputMethodManager dismiss delegated to IMM hide callback")
                } else {
                    Log.debug(TAG, "InputMethodManager dismiss not delegated to IMM hide callback")
                    dismiss()
                }
            }
            // Runs right after the hide request without waiting for its callback, so the location
            // is stored and the host notified while the keyboard may still be closing. The host
            // must be a NorviZaActivity, or the cast throws.
            val activity2 = this.requireActivity()
            LocationService.setUseUserInput(activity2, o)
            (getActivity() as NorviZaActivity).onNewAddressInput(o)
        }
    }

    /**
     * Suggestion coordinates are strings. If both parse, for example "52.5" and "13.4" giving lat
     * 52.5 and lon 13.4, they are used directly with the typed text as the address. If either
     * throws, the suggestion's city and zip are geocoded instead.
     */
    fun onTakenSuggest(ls: LocationSuggestion) {
        var geoloc = true
        var lat = 0.0
        var lon = 0.0
        val gl = ls.geoLocation
        try {
            lat = gl.get_latitude().toDouble()
            lon = gl.get_longitude().toDouble()
        } catch (e: NumberFormatException) {
            geoloc = false
        }

        if (geoloc) {
            val adress = this.where.getText().toString()
            val ginfo = GeoLocationInfo(lat, lon, adress)

            Log.debug(
                TAG, "start onConfirm with existing geo code: lat("
                        + lat + "), lon(" + lon + ") with city (" + ls.value + ")"
            )

            onConfirmed(ginfo)
        } else {
            val city = ls.value
            val zip = ls.plz
            Log.debug(
                TAG, "start searching geo code with city(" + city + ") and zip(" + zip + ")...."
            )

            // The lookup answers asynchronously into onConfirmed, which handles a null result with
            // a toast.
            LocationService.getSelectedGeoCodedLocation(this.getActivity(), city, zip, { o: GeoLocationInfo? ->
                Log.debug(TAG, "start onConfirm with existing geo code: lat(\"+lat+\"), lon(\"+lon+\")\"")
                this.onConfirmed(
                    o
                )
            })
        }
    }

    /**
     * Both branches reach the superclass with the same argument, because the first branch only
     * runs when the bundle is null.
     */
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        if (savedInstanceState == null) {
            return this.onGetLayoutInflaterForNull()
        } else {
            return super.onGetLayoutInflater(savedInstanceState)
        }
    }

    fun onGetLayoutInflaterForNull(): LayoutInflater {
        return super.onGetLayoutInflater(null)
    }

    companion object {
        /**
         * Log tag used by every message in this dialog.
         */
        val TAG: String = LocationEditDialog::class.java.getSimpleName()
    }
}

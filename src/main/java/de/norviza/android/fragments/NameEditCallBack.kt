/*
 * Handles the result of a display-name update. The progress dialog is closed first. Then either an
 * error dialog chosen by error kind appears, or a success dialog followed by a UI reset and a
 * profile refresh. Unlike the other callbacks here, onEither works on the thread that calls it;
 * only the focus change is sent to the UI thread.
 */
package de.norviza.android.fragments

import de.norviza.android.R
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.UpdateDetailsResult

internal class NameEditCallBack(private val usr: MyFavFragment.TabUsr, private val fragment: MyFavFragment) : MOeTBApiCallBack<UpdateDetailsResult?>() {

    override fun onEither(result: UpdateDetailsResult?, e: ApiException?) {
        usr.dismissProgressDialog()
        // The error path needs a null result and a non-null exception; any other combination,
        // including both null, is treated as success.
        if (result == null && e != null) {
            val error = MOeTBError.getFromException(e!!)
            when (error) {
                MOeTBError.INVALID_FIELD -> {
                    SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                        R.string.msg_name_could_not_be_updated
                        , R.string.ok, null)
                }
                MOeTBError.USER_NAME_DUPLICATE -> {
                    SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                        R.string.msg_name_already_in_use,
                        R.string.msg_enter_other_value_for_name, R.string.ok, null)
                }
                MOeTBError.INVALID_VALUE -> {
                    SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                        R.string.msg_name_contains_invalid_characters
                        , R.string.ok, null)
                }
                else -> {
                    // Errors not matched above get the same generic message as INVALID_FIELD.
                    SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                        R.string.msg_name_could_not_be_updated
                        , R.string.ok, null)
                }
            }
        } else {
            SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                R.string.success, R.string.msg_name_changed
                , R.string.ok, null)
            usr.uidata?.isDisplayNameEditable = false
            // If activityBase is null, the focus is left unchanged but the refresh below still
            // runs.
            fragment.activityBase?.runOnUiThread(Runnable {
                usr.etDisplayName.clearFocus()
            })
            val mytab = fragment.usrPrfTab
            mytab?.onRefresh()
        }
    }
}

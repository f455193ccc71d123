/*
 * Handles the reply to a password change on the main thread, after closing the progress dialog. A
 * result counts as success only when its status is exactly "OK"; failures show a dialog chosen
 * from the exception. On success the stored credentials are updated with the session's email and
 * the new password the user typed, and then the profile screen is shown. The chars value is used
 * only as the argument of the invalid-characters message.
 */
package de.norviza.android.fragments

import android.os.Handler
import android.os.Looper
import de.norviza.android.R
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.PasswordHelperResult

internal class PasswordChangeCallBack(private val usr: MyFavFragment.TabUsr, private val fragment: MyFavFragment, private val chars: String) : MOeTBApiCallBack<PasswordHelperResult?>() {
    override fun onEither(result: PasswordHelperResult?, e: ApiException?) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            usr.dismissProgressDialog()
            if (result == null || "OK" != result.status) {
                // Three known errors each show their own dialog and return; any other error, or no
                // exception at all, reaches the generic dialog below.
                if (e != null) {
                    val error = MOeTBError.getFromException(e!!)
                    if (error == MOeTBError.AUTHENTICATION_FAILED_ERROR) {
                        SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                            R.string.invalid_input,
                            R.string.current_password_invalid, R.string.ok, null)
                        return@post
                    }
                    if (error == MOeTBError.INVALID_PASSWORD_INPUT_NOT_EQUAL) {
                        SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                            R.string.invalid_input,
                            R.string.passwords_do_not_match, R.string.ok, null)
                        return@post
                    }
                    if (error == MOeTBError.INVALID_PASSWORD_INVALID_CHARACTERS) {
                        // This branch passes formatted strings rather than resource ids, since the
                        // message needs chars inserted into it.
                        SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                            fragment.getString(R.string.not_allowed_characters),
                            fragment.getString(R.string.msg_pass_invalid_characters, chars),
                            fragment.getString(R.string.ok),
                            null)
                        return@post
                    }
                }
                SimpleDialogs.showQuestionDialog(fragment.activity, DialogData()
                    .title(fragment.getString(R.string.reverse_dialog_hint_title))
                    .message(fragment.getString(R.string.msg_pass_input_invalid))
                    .positiveButton(fragment.getString(R.string.ok))
                )
                return@post
            }
            SimpleDialogs.showSimpleDialog(fragment.oeActivity, R.string.success, R.string.password_updated_successfully)
            // store the new password for the logged-in account
            val oeActivity = fragment.oeActivity
            if (oeActivity != null) {
                val email: String = fragment.mOeTBClient.session.email
                // The new password is read from the form input held in uidata, which must be
                // non-null here or the !! throws.
                val newPass = usr.uidata!!.userPasswordInput1
                oeActivity.updateCredentials(email, newPass)
            }
            // The profile screen is shown even when oeActivity is null and no credentials were
            // stored.
            usr.showProfileScreen()
        }
    }

}

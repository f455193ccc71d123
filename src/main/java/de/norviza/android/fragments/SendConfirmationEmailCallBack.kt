/*
 * Handles the reply to a request to resend the confirmation email, on the main thread after
 * closing the progress dialog. Success needs a non-null result with status "OK"; it hides the
 * confirmation label and records the send time. Failures are sorted by error kind: the first three
 * branches show a specific dialog and stop. Any other error shows the client's error dialog and is
 * tracked before the generic hint dialog also appears.
 */
package de.norviza.android.fragments

import android.os.Handler
import android.os.Looper
import de.norviza.android.R
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.userplatform.MOeTBClient
import de.norviza.android.libraries.userplatform.MOeTBError
import de.norviza.android.libraries.utilities.DialogData
import de.norviza.android.libraries.utilities.KeyValueStorage
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.norviza.android.tracking.WipeHelper
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.SendConfirmationEmailResult

internal class SendConfirmationEmailCallBack(
    private val usr: MyFavFragment.TabUsr, private val fragment: MyFavFragment
) : MOeTBApiCallBack<SendConfirmationEmailResult?>() {
    override fun onEither(result: SendConfirmationEmailResult?, e: ApiException?) {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            usr.dismissProgressDialog()
            if (result == null || "OK" != result.status) {
                if (e != null) {
                    val error = MOeTBError.getFromException(e!!)
                    // A wrong login and a not-yet-validated email both show the same unknown-user
                    // message.
                    if (error == MOeTBError.WRONG_USER_OR_PASSWORD_ERROR || error == MOeTBError.EMAIL_NOT_YET_VALIDATED_ERROR) {
                        SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                            R.string.error, R.string.user_unknown_error,
                            R.string.ok, null)
                        return@post
                    } else if (error == MOeTBError.INVALID_EMAIL_ADDRESS_ERROR) {
                        SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                            R.string.error,
                            R.string.email_unknown_or_validated, R.string.ok, null)
                        return@post
                    } else if (error == MOeTBError.INVALID_FIELD) {
                        SimpleDialogs.showOneChoiceDialog(fragment.activityBase,
                            R.string.error,
                            R.string.developer_error2, R.string.ok, null)
                        // INVALID_FIELD is the only early-return branch that is also tracked.
                        WipeHelper.handleRegisterLoginErrorTracking(error, "send_confirmation_email")
                        return@post
                    } else {
                        MOeTBClient.displayErrorDialog(fragment.context, error)
                        WipeHelper.handleRegisterLoginErrorTracking(error, "send_confirmation_email")
                    }
                    // fall through to also show msg dialog
                }
                // Reached with no exception, or after the else branch above; an empty or non-OK
                // result without an exception gets only this dialog.
                SimpleDialogs.showQuestionDialog(fragment.activity, DialogData()
                    .title(fragment.getString(R.string.reverse_dialog_hint_title))
                    .message(fragment.getString(R.string.msg_pass_input_invalid))
                    .positiveButton(fragment.getString(R.string.ok))
                )
                return@post
            }
            if (usr.uidata != null) {
                usr.uidata!!.isConfirmationLabelVisible = false
            }
            // Stored as epoch milliseconds, and written even when uidata is null and the label
            // could not be hidden.
            KeyValueStorage.putLong(fragment.context, "last_confirmation_mail_sent_ms", System.currentTimeMillis())
        }
    }


}

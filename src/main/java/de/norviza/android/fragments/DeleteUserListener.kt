/*
 * Listener for a confirm dialog that deletes the current user's account. A positive click sends a
 * delete request with the session access token. The callback then either logs out or shows the
 * failure in a dialog.
 */
package de.norviza.android.fragments

import android.content.DialogInterface
import android.os.Handler
import android.os.Looper

import de.norviza.android.R
import de.norviza.android.interfaces.IUserDashboardMediator
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.utilities.CustomDialogFragment
import de.norviza.android.libraries.utilities.SimpleDialogs
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.DeleteUserResult

internal class DeleteUserListener(private val owner: MyFavFragment) : CustomDialogFragment.DialogEventListener {
    override fun onPositiveClicked() {
        try {
            owner.mOeTBClient.deleteUser(owner.mOeTBClient.session.accessToken, object : MOeTBApiCallBack<DeleteUserResult>() {
                override fun onEither(deleteUserResult: DeleteUserResult?, apiException: ApiException?) {
                    if (deleteUserResult != null) {
                        // Logout is posted to the main looper so it runs on the UI thread; if the
                        // activity is not an IUserDashboardMediator, the as? cast gives null and
                        // logout is skipped.
                        Handler(Looper.getMainLooper()).post { ((owner.activityBase) as? IUserDashboardMediator)?.shouldLogout() }
                    } else {
                        // A null exception leaves an empty message in the error text.
                        SimpleDialogs.showOneChoiceDialog(owner.activityBase, owner.getString(R.string.delete_user), owner.getString(R.string.delete_user_failed, (apiException?.message ?: "")), owner.getString(R.string.ok), null)
                    }
                }
            })
        } catch (e: ApiException) {
            // An ApiException thrown while starting the request is only logged, so the user sees
            // no dialog.
            e.printStackTrace()
        }
    }

    override fun onNegativeClicked() {
        // nop
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        // nop
    }
}

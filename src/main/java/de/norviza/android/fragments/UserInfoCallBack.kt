/*
 * Receives the result of the user info request and passes it to the user tab. A result only counts
 * when the fragment still has an activityBase; otherwise an empty UserInfo is reported and no
 * further requests start.
 */
package de.norviza.android.fragments

import de.norviza.android.golocal.UserplatformHelper
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack
import de.norviza.android.libraries.userplatform.MOeTBUserSession
import de.norviza.android.localtops.EDDatasource
import de.cyrilin.localtops.client.model.Conspicuity
import de.mellalor.moetbclient.ApiException
import de.mellalor.moetbclient.model.UserInfo

internal class UserInfoCallBack(private val fragment: MyFavFragment, private val usr: MyFavFragment.TabUsr, private val session: MOeTBUserSession) : MOeTBApiCallBack<UserInfo?>() {
    override fun onEither(result: UserInfo?, e: ApiException?) {
        if (result != null && fragment.activityBase != null) {
            usr.notifyResult(result, EDDatasource.of("", Conspicuity.InterfaceEnum.MEINTB))
            // The latest reviews and photos are fetched only after a successful user info result;
            // their callbacks fill the tab's lists and each marks its own request as finished.
            UserplatformHelper.haveGoUPClient(fragment.activityBase!!).getLatestReviewsAsync(
                25, session,
                LatestReviewsCallBack(usr)
            )
            UserplatformHelper.haveGoUPClient(fragment.activityBase!!).getLatestPhotosAsync(
                25, false, session,
                LatestPhotosCallBack(usr)
            )
        } else {
            usr.notifyResult(UserInfo(), EDDatasource.of("", Conspicuity.InterfaceEnum.MEINTB))
        }
    }

}

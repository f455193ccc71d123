package de.norviza.android.localtops

import android.content.Context

import de.norviza.android.debug.ConfigurationsIntegration
import de.norviza.android.fcm.TokenListener
import de.cyrilin.app.androidlog.Log
import de.cyrilin.localtops.client.ApiException
import de.cyrilin.localtops.tools.LtCall

internal class InitTokenListener(private val context: Context) :
    TokenListener {
    /**
     * Reports a failed init if no token arrived; fails with an exception if tokreg was never set up by initialize.
     */
    override fun onFCMTokenOrException(newId: String?, e: Exception?) {
        Log.info(
            LocalTopsClient.TAG,
            "FCM Token received, newId: {}  *|* Exception: {}", if (newId == null) null else "<hidden>", e
        )
        Log.debug(LocalTopsClient.TAG, "FCMService.checkRegisterToken() result ")
        if (newId == null) {
            LocalTopsClient.afterFCMTokenReceived(context, false, e as? ApiException)
            return
        }
        // the configuration supplies the prefix applied to the token
        val ltConfig = ConfigurationsIntegration.readOrDefault(context)
        checkNotNull(ltConfig)
        LocalTopsClient.tokreg!!.registerOrUpdateOrConfirmToken(
            ltConfig.applyLocalTopsTokenPrefix(newId),
            LtCall.inAnyCaseNullable { info ->
                Log.debug(LocalTopsClient.TAG, "FCMService.checkRegisterToken() onEither() ", info)
                val exception = info.exception
                // Init counts as successful only when registration produced no exception.
                LocalTopsClient.afterFCMTokenReceived(context, exception == null, exception)
            }
        )
    }

}

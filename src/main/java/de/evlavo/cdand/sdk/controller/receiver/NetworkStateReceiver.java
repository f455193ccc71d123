/*
 * Reacts to the connected callback of its parent receiver by replaying queued API requests through
 * the pending request manager with the REST template.
 */
package de.evlavo.cdand.sdk.controller.receiver;

import android.content.Context;

import de.evlavo.cdand.controller.receiver.AbstractNetworkStateReceiver;
import de.evlavo.cdand.model.api.PendingRequestManager;
import de.evlavo.cdand.sdk.model.api.CdwsRestTemplate;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EReceiver;

@EReceiver
public class NetworkStateReceiver extends AbstractNetworkStateReceiver {

	@Bean
	protected PendingRequestManager mPendingRequestManager;
	@Bean
	protected CdwsRestTemplate mCdwsRestTemplate;

    @Override
    public void onConnected(Context context) {
        // In the subclass that fills these fields, this runs on a background thread rather than
        // the receiving thread.
        mPendingRequestManager.execute(mCdwsRestTemplate);
    }

}

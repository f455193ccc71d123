/*
 * Calls onConnected when a broadcast finds the network connected after one that did not, keeping
 * the previous result in a static flag shared by every instance and subclass.
 */
package de.evlavo.cdand.controller.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import de.evlavo.cdand.util.ConnectivityUtil;

public abstract class AbstractNetworkStateReceiver extends BroadcastReceiver {

	private static boolean isConnected;

	/**
	 * Never assigned here, so a subclass must set it before the first broadcast arrives.
	 */
	protected ConnectivityManager mConnectivityManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!isConnected && ConnectivityUtil.isConnected(mConnectivityManager)) {
			this.isConnected = true;
			onConnected(context);
		} else {
			this.isConnected = false;
		}
	}

	public abstract void onConnected(Context context);


}

/*
 * Public entry point that cannot be instantiated; init hands the context to
 * SpamNumberUpdateReceiver.updateSchedule.
 */
package de.evlavo.cdand.sdk;

import android.content.Context;

import de.evlavo.cdand.sdk.controller.receiver.SpamNumberUpdateReceiver;

public class CleverDialerSDK {
    
    private CleverDialerSDK(){}
    
    public static void init(Context context){
        SpamNumberUpdateReceiver.updateSchedule(context);
    }
}

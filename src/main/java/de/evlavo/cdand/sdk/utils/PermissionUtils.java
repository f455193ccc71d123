/*
 * Supplies the SDK's permission rules on top of AbstractPermissionUtils. It defines the mandatory
 * runtime permissions, requests contact access with its own request code, and forwards an optional
 * overlay-permission listener to the base class's observation timer. The listener is stored only
 * by subscribeIfRelevant, so the timer gets whatever was subscribed, or nothing.
 */
package de.evlavo.cdand.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import de.evlavo.cdand.util.AbstractPermissionUtils;

import org.apache.commons.lang3.ArrayUtils;

public class PermissionUtils extends AbstractPermissionUtils {

    public static final int READ_CONTACTS_PERMISSION_REQUEST = 234;
    public static final int SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST = 345;

    private ISystemAlertWindowPermissionListener listener;

    @Override
    public String[] getMandatoryPermissions() {
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.PROCESS_OUTGOING_CALLS};
        // From Android 9 (API 28) the platform withholds phone numbers in call broadcasts unless
        // READ_CALL_LOG is granted, so that permission is appended only there; earlier versions
        // get just the first two.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions = ArrayUtils.add(permissions, Manifest.permission.READ_CALL_LOG);
        }
        return permissions;
    }

    public void requestContactsPermission(Activity activity) {
        request(activity, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_PERMISSION_REQUEST);
    }

    public void startTimerToObserveSystemAlertWindowPermissionState(final Context context) {
        // Uses the stored listener, which stays unset unless subscribeIfRelevant ran on a version
        // affected by the overlay-permission bug.
        startTimerToObserveSystemAlertWindowPermissionState(context, listener);
    }

    public void subscribeIfRelevant(ISystemAlertWindowPermissionListener listener) {
        // On unaffected versions the call is ignored and any earlier listener is kept.
        if (isVersionAffectedBySystemAlertWindowBug()) {
            this.listener = listener;
        }
    }

}

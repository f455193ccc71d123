package de.norviza.android.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.telrato.android.CiaSDK;

/**
 * Helpers to initialize and configure CiA.
 */
public class CiaInitTools {

    /**
     * @return true, only at the first time the CiA SDK is started.
     */
    public static boolean isFirstCiaStart(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String keyFirstStart = "firstCiaStart";

        // Assume, first start if flag is not present
        boolean firstTime = sharedPreferences.getBoolean(keyFirstStart, true);
        // Clear the flag so only the first call per preferences store returns true; apply() writes
        // asynchronously.
        if (firstTime)
            sharedPreferences.edit().putBoolean(keyFirstStart, false).apply();

        return firstTime;
    }

    public static void enableCia(Context context, boolean searchEnabled, boolean navigateEnabled)
    {
        boolean SDK_Enabled = false;
        // The SDK, A/B and third-party logging are enabled when at least one feature is on; the
        // incoming and outgoing flags follow their own feature.
        if (searchEnabled || navigateEnabled)
        {
            SDK_Enabled = true;
        }

        final String pid = "YOUR_CIA_PID";

        // init the api
        Intent intentInit = new Intent();
        intentInit.setAction("com.telrato.android.intent.INITSDK");
        intentInit.putExtra("pid", pid);
        // INITSDK is broadcast before CONFIG, and both carry the same pid.
        context.sendBroadcast(intentInit);

        // config the api
        Intent intentConfig = new Intent();
        intentConfig.setAction("com.telrato.android.intent.CONFIG");
        intentConfig.putExtra("pid", pid);
        intentConfig.putExtra("IOLTrackingId","YOUR_IOL_TRACKING_ID");
        intentConfig.putExtra("Enabled", SDK_Enabled);
        intentConfig.putExtra("EnableAB", SDK_Enabled);
        intentConfig.putExtra("EnableThirdPartyLogging", SDK_Enabled);
        intentConfig.putExtra("EnableIncomingFailed", searchEnabled);
        intentConfig.putExtra("EnableIncomingSuccess", searchEnabled);
        intentConfig.putExtra("EnableOutgoingSuccess", navigateEnabled);
        context.sendBroadcast(intentConfig);

        // set up the WWA tracking with the app name and version
        String versionCode = "0";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Despite the name, this holds versionName; it stays "0" when the package lookup
            // fails.
            versionCode = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        Intent intentWipe = new Intent();
        intentWipe.setAction("com.telrato.android.intent.WWATRACKING_SETUP");
        intentWipe.putExtra("acid", "YOUR_WWA_ACCOUNT_ID");
        intentWipe.putExtra("appName", "NorviZa (Call Identification)");
        intentWipe.putExtra("appVersion", versionCode);
        context.sendBroadcast(intentWipe);
    }

    public interface CiaMasterStateListener
    {
        public void onChecked(boolean masterState);
    }

    /**
     * If the CiaMaster state is unknown, this method uses the CiaSDK to learn about the CiaMaster state.
     * If CiaMaster state has already been checked and stored, then this method can be called synchronously.
     * @param listener the callback listener will be called
     */
    public static void checkCiaMasterState(final Context context, final CiaMasterStateListener listener)
    {
        if (!isCiaMaster(context))
        {
            final Intent intentConfig = new Intent();
            {
                Intent intentInit = new Intent();
                intentInit.setAction("com.telrato.android.intent.INITSDK");
                intentInit.putExtra("pid", "YOUR_CIA_PID");
                context.sendBroadcast(intentInit);

                intentConfig.setAction("com.telrato.android.intent.CONFIG");
                intentConfig.putExtra("pid", "YOUR_CIA_PID");
                intentConfig.putExtra("Enabled", true);
                context.sendBroadcast(intentConfig);
            }

            // The Handler binds to the calling thread's Looper, so this must be called from a
            // thread that has one, usually the main thread; the listener then runs on that thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Read three seconds after the INITSDK and CONFIG broadcasts; a false result
                    // is stored too, so the next call repeats the whole check.
                    boolean ciaMaster = CiaSDK.getEnabled(context);
                    intentConfig.putExtra("Enabled", ciaMaster);
                    Log.i("DevTag", String.valueOf(ciaMaster));
                    setCiaMaster(context, ciaMaster);
                    listener.onChecked(ciaMaster);
                }
            }, 3000);
        } else
            listener.onChecked(true);
    }

    /**
     * Retrieve infos about the CiAMaster state. False by default and with new app version.
     * This method reflects the CiAMaster state that has been stored for the current app version.
     * @return the CiaMaster state
     */
    public static boolean isCiaMaster(Context context)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String versionName = "0";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // The key includes the app version, so each new versionName starts with no stored value
        // and this returns false until setCiaMaster runs again; if the lookup fails, every version
        // shares the key "ciaMaster-0".
        String keyMasterState = "ciaMaster-" + versionName;
        return sharedPreferences.getBoolean(keyMasterState, false);
    }

    /**
     * Store the Cia master state with the given value.
     * @param isCiaMaster the CiaMaster state value
     */
    public static void setCiaMaster(Context context, boolean isCiaMaster)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String versionName = "0";
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        // Must build the same key as isCiaMaster, or a stored state is never read back.
        String keyMasterState = "ciaMaster-" + versionName;
        // commit() writes synchronously, so a following isCiaMaster call on this thread sees the
        // value.
        sharedPreferences.edit().putBoolean(keyMasterState, isCiaMaster).commit();
    }

}

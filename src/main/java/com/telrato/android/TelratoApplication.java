/*
 * Holds one process-wide TelratoApplication, created by the first getInstance call, which builds
 * the config, ad session and storage from the context it is given and hands them out through
 * getters. dialContact looks up the number to call, records the tracking event id and phid on that
 * config, and then requests the call with a MAKE_CALL broadcast that carries the number. The
 * static helpers test bits of a fixed flag mask and spot blank values. They also supply a user
 * agent string that is computed once and cached: read from WebSettings or a WebView, or assembled
 * from build and locale data when neither gives one.
 */
package com.telrato.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telrato.android.ad.interfaces.AdListener;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;
import com.telrato.util.ParamEncoderHolder.ParamReader;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class TelratoApplication extends Application {
    /**
     * Passed as the last TelratoConfig constructor argument in onCreate; it holds null.
     */
    private static final String defaultKey = null;
    private static TelratoApplication instance = null;
    private static String cachedUserAgent = null;
    private Context context = null;
    private TelratoConfig config = null;
    private AdSession store = null;
    private Storage storage = null;
    private AdListener adListener = null;
    /**
     * Bit mask tested by hasFlag; 0x21 has the bits 0x20 and 0x01 set.
     */
    private static int flags = 0x21;
    private GoogleAnalytics analytics = null;
    private Tracker tracker = null;

    /**
     * The first call creates the instance, stores the given context on it and runs onCreate
     * directly, so config, store and storage exist before it returns; later calls ignore their
     * argument and return the same object.
     */
    public static TelratoApplication getInstance(Context appcontext) {
        if (instance == null) {
            instance = new TelratoApplication();
            instance.context = appcontext;
            instance.onCreate();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        // Every component built here gets the context that getInstance stored, so onCreate must
        // run after that field is set.
        config = new TelratoConfig(context, true, "mrk-and-glb-2.1.0", defaultKey);
        store = new AdSession(context);
        storage = new Storage(context);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public TelratoConfig getConfig() {
        return config;
    }

    public AdSession getStore() {
        return store;
    }

    public Storage getStorage() {
        return storage;
    }

    /**
     * True only when every bit of value is set in flags: hasFlag(0x01) gives 0x21 & 0x01 = 0x01,
     * so true; hasFlag(0x03) gives 0x01, which is not 0x03, so false; hasFlag(0) is always true.
     */
    public static boolean hasFlag(int value) {
        return value == (flags & value);
    }

    public void refresh() {
    }

    /**
     * Picks the alternative or the regular call option of the contact; when there is no option or
     * its number is null or empty, nothing is recorded and no broadcast is sent.
     */
    public void dialContact(ContactData contact, boolean alternativeNumber, TrackingEvent trackingEvent) {
        CallOption option = alternativeNumber ? ContactData.getAlternativeOption(contact) : ContactData.getCallOption(contact);
        if (option != null) {
            if (option.getNumber() != null && option.getNumber().length() > 0) {
                // A null event is stored as -1; the phid comes from the contact's encoded params.
                this.getConfig().setCallEvent(trackingEvent == null ? -1 : trackingEvent.getId());
                this.getConfig().setCallPhid(ParamReader.getValue(contact.getParams(), "phid"));

                // Only the number travels in the intent; the event id and phid are kept on the
                // config before the broadcast goes out.
                Intent intent = new Intent();
                intent.setAction("com.telrato.android.intent.MAKE_CALL");
                intent.putExtra("phone", option.getNumber());
                this.context.sendBroadcast(intent);
            }
        }
    }

    public String getMcc() {
        String res = null;

        TelephonyManager telecomManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        String networkOperator = telecomManager.getNetworkOperator();

        // Keeps the first three digits of the operator code, e.g. "310260" gives "310"; a code of
        // three characters or fewer yields null.
        if (networkOperator != null && networkOperator.length() > 3) {
            res = networkOperator.substring(0, 3);
        }

        return res;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public AdListener getAdListener(){
        return adListener;
    }

    /**
     * Treats null, the empty string, "-1" and "(-1)" as blank; a string of spaces is not blank.
     */
    public static boolean isBlank(String value) {
        return value == null ||
                value.length() == 0 ||
                value.compareTo("-1") == 0 ||
                value.compareTo("(-1)") == 0;
    }

    public static boolean isSupported() {
        return true;
    }

    public static String getUserAgent(Context context) {
        // The cache is filled once; only a null result from every source leads to another attempt
        // on the next call.
        if (cachedUserAgent == null) {
            cachedUserAgent = readUserAgent(context);

            if (cachedUserAgent == null) {
                StringBuffer userAgent = new StringBuffer();

                String version = android.os.Build.VERSION.RELEASE;
                if (version.length() > 0) {
                    userAgent.append(version);
                } else {
                    userAgent.append("1.0");
                }

                userAgent.append("; ");
                Locale loc = Locale.getDefault();
                String language = loc.getLanguage();
                // Locale.getCountry returns an empty string when the locale has none, so that case
                // ends in a bare hyphen, e.g. "en-".
                if (language != null) {
                    userAgent.append(language.toLowerCase());
                    String country = loc.getCountry();
                    if (country != null) {
                        userAgent.append("-");
                        userAgent.append(country.toLowerCase());
                    }
                } else {
                    userAgent.append("de");
                }
                String model = android.os.Build.MODEL;
                if (model.length() > 0) {
                    userAgent.append("; ");
                    userAgent.append(model);
                }
                String build = android.os.Build.ID;
                if (build.length() > 0) {
                    userAgent.append(" Build/");
                    userAgent.append(build);
                }

                // For release "9", locale en_US, model "X1" and build id "ABC", the bracket holds
                // "9; en-us; X1 Build/ABC".
                cachedUserAgent = String.format("Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2", userAgent);
            }
        }
        return cachedUserAgent;
    }

    private static String readUserAgent(Context context) {
        String agent = null;
        try {
            // The two-argument WebSettings constructor is reached through reflection; its
            // accessibility is reset in the finally block even when newInstance throws.
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                WebSettings settings = constructor.newInstance(context, null);
                agent = settings.getUserAgentString();
            } finally {
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            // Any exception from the reflective path leads here; on a thread named "main" a
            // WebView is built in place.
            if (Thread.currentThread().getName().equalsIgnoreCase("main")) {
                WebView view = new WebView(context);
                agent = view.getSettings().getUserAgentString();
            } else {
                staticContext = context;
                // Other threads start a worker that prepares its own Looper, so it can build a
                // WebView, then stores the agent in the static userAgent field and stays in its
                // loop.
                new Thread() {
                    public void run() {
                        Looper.prepare();
                        WebView view = new WebView(staticContext);
                        userAgent = view.getSettings().getUserAgentString();
                        Looper.loop();
                    }
                }.start();

                // Takes whatever the static field holds at this moment; the worker writes it once
                // it has built its WebView.
                agent = userAgent;
            }


        }
        return agent;
    }

    /**
     * Shared between readUserAgent and the worker thread it starts: staticContext passes the
     * context in, userAgent carries the result out.
     */
    static Context staticContext;
    static String userAgent;
}

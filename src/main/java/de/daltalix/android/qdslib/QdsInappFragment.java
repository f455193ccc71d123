/*
 * Shows an overlay WebView that runs a JavaScript snippet passed to newInstance and exposes a
 * QdsInappJsInterfaceClass to it under the name "Android". newInstance must run before the view is
 * created, because it stores the activity and snippet in static fields that onCreateView reads;
 * the arguments bundle stays empty. The instance is retained, yet onCreateView returns no view
 * whenever a saved state exists. onDestroyView removes whatever fragment sits in the content
 * container. When the sample type is "iamdefiretv", a back key press reads the waypoint URL stored
 * by the JS interface via reflection and sends a CLOSE waypoint request.
 */
package de.daltalix.android.qdslib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class QdsInappFragment extends Fragment {
    private static final String TAG = "de.daltalix.android.qdslib.QdsInappFragment";
    /**
     * Static and weak, so every instance shares the last activity passed to newInstance, and get()
     * turns null once that activity is collected.
     */
    private static WeakReference<Activity> weakReferenceActivity;

    private static String javaScriptURL;

    public QdsInappFragment() {
        // Required empty public constructor
    }

    public static QdsInappFragment newInstance(final Activity activity, final String jscode) {
        weakReferenceActivity = new WeakReference<Activity>(activity);
        javaScriptURL = jscode;
        final QdsInappFragment fragment = new QdsInappFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Context tempContext;
        // If the activity is gone, get() is null and the resulting NullPointerException leaves the
        // fragment without a view.
        try {
            // Inflate the layout for this fragment
            tempContext = weakReferenceActivity.get().getApplicationContext();
        } catch (NullPointerException e) {
            return null;

        }

        View view = LayoutInflater.from(tempContext).inflate(R.layout.lib_webview, container, false);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returning false from the listener lets the key event continue to other handlers after
        // the back-key check.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                clickBackButtonEvent(keyCode, event);
                return false;
            }
        });


        // tempContext is already non-null here, so only savedInstanceState decides: a recreated
        // fragment returns null and shows nothing.
        if (savedInstanceState == null && tempContext != null) {
            // Alpha 127 of 255 gives a roughly half-transparent black backdrop behind the
            // transparent WebView.
            view.setBackgroundColor(Color.argb(127, 0, 0, 0));

            WebView webview = view.findViewById(R.id.libwebView);
            WebSettings webSettings = webview.getSettings();
            webSettings.setJavaScriptEnabled(true);
            QdsInappJsInterfaceClass qdsInappJsInterfaceClass = new QdsInappJsInterfaceClass(weakReferenceActivity.get());
            webview.addJavascriptInterface(qdsInappJsInterfaceClass, "Android");
            webview.setWebViewClient(new QdsInappWebViewClient(tempContext));
            webview.setBackgroundColor(Color.TRANSPARENT);

            StringBuilder script = new StringBuilder();
            // The snippet is inserted unchanged between script tags of a minimal page.
            script.append("<html>\n<head>\n    <meta charset=\\\"utf-8\\\">\n    <meta name=\"viewport\" content=\"initial-scale=1.0, width=device-width\">\n</head>\n<body>\n<div>\n    <script>" + javaScriptURL + "</script>\n</div>\n</body>\n</html>\n");

            // loadData with the "base64" encoding expects Base64 text, so the whole page is
            // encoded first, without padding.
            String encodedHtml = Base64.encodeToString(
                    script.toString().getBytes(), Base64.NO_PADDING);
            webview.loadData(encodedHtml, "text/html", "base64");

        } else {
            return null;
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Only a retained fragment that still has a view removes the current content-container
        // fragment. A commit after the activity has saved its state throws IllegalStateException,
        // which is swallowed.
        if (getView() != null && getRetainInstance()) {
            FragmentTransaction fragmentTransaction = weakReferenceActivity.get().getFragmentManager().beginTransaction();
            int containerId = weakReferenceActivity.get().findViewById(android.R.id.content).getId();
            Fragment actualFragment = weakReferenceActivity.get().getFragmentManager().findFragmentById(containerId);
            fragmentTransaction.remove(actualFragment);
            try {
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
                // transaction could not be committed, invitation stays open
            }
        }

        super.onDestroyView();
    }

    /**
     * Returns the sample type read from the JS interface class. A null value makes equals throw,
     * which is caught, so the key passes on unhandled.
     */
    private String clickBackButtonEvent(int keyCode, KeyEvent event) {
        String iam = "";
        try {
            iam = (String) readStaticFieldFromQdsInappJsInterfaceClass("sampleTypeName");

            if (iam.equals("iamdefiretv")
                    && (event.getAction() == KeyEvent.ACTION_DOWN)
                    && (keyCode == KeyEvent.KEYCODE_BACK)) {

                sendWaypointCloseEvent();
            }
        } catch (NullPointerException e) {
            // sample type not set
        }

        return iam;
    }

    /**
     * Reads a private static field by reflection; the argument to get is ignored for static
     * fields. A missing or inaccessible field prints its stack trace and yields null.
     */
    private Object readStaticFieldFromQdsInappJsInterfaceClass(String fieldNameString) {
        Object fieldNameValue = null;
        try {
            Field f = QdsInappJsInterfaceClass.class.getDeclaredField(fieldNameString);
            f.setAccessible(true);

            fieldNameValue = f.get(QdsInappJsInterfaceClass.class);

            f.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fieldNameValue;
    }

    /**
     * The task appends "CLOSE" to the stored URL and sends the request off the main thread.
     */
    private void sendWaypointCloseEvent() {
        String waypointUrl = (String) readStaticFieldFromQdsInappJsInterfaceClass("waypointUrl");
        QdsInappWayPointTask qdsInappWayPointTask = new QdsInappWayPointTask(waypointUrl, "CLOSE");
        qdsInappWayPointTask.execute();
    }
}

/*
 * A navigation drawer panel that inflates its entries and wires a click handler to each. Every
 * handler notifies itemSelectedListener with null, so the host can react to any selection. The
 * imprint, V-Navi and settings entries are forwarded to a NavigationDrawerListener. The remaining
 * entries act here: they open local asset pages or send a recommendation, and most first record
 * the page through Wipe and AgofTracking. Both listeners are set after construction and are
 * null-checked, so taps before then only skip those callbacks. The build label is filled once,
 * during construction.
 */
package de.norviza.android.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.TrackingInfoActivity;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.AppLinks;
import de.norviza.android.tools.Log;
import de.norviza.android.tracking.AgofTracking;
import de.norviza.android.tracking.Wipe;

public class NavigationDrawerView extends RelativeLayout {

    /**
     * These point into the app's bundled assets. AGOF_TEXT goes to TrackingInfoActivity, and the
     * other three go to ActivityHelper.showInfo.
     */
    private static final String TERMS_OF_USE = "file:///android_asset/nutzungsbedingungen.html";
    private static final String PRIVACY_TEXT = "file:///android_asset/datenschutzhinweis.html";
    private static final String AGOF_TEXT = "file:///android_asset/daltalix.html";
    private static final String KEY_KAMPAGNE = "file:///android_asset/kampagnemessung.html";

    /**
     * Its Void type means the payload is always null; it serves only as a "some entry was tapped"
     * signal.
     */
    private SimpleListener<Void> itemSelectedListener;

    /**
     * Entries whose action the host must carry out, because this view cannot do it itself.
     */
    public interface NavigationDrawerListener {
        void shouldShowImprint();
        void shouldShowVNavi();
        void shouldShowSettings();
    }

    private NavigationDrawerListener listener;

    /**
     * This is the only constructor, so the view must come from XML with attributes. Inflation has
     * to precede init because init looks up the child views by id.
     */
    public NavigationDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.navigation_drawer_info, this);
        init();
    }

    public void setListener(NavigationDrawerListener listener){
        this.listener = listener;
    }

    private void init(){
        // Unlike the other info pages, this entry records no Wipe page or AgofTracking event and
        // opens its own activity.
        findViewById(R.id.info_agof_tracking).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
                TrackingInfoActivity.start(getContext(), AGOF_TEXT);
            }
        });
        findViewById(R.id.info_imprint).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
                if (listener != null) {
                    listener.shouldShowImprint();
                }
            }
        });
        findViewById(R.id.info_privacy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
            	// Tracking is recorded before the page opens, in the same order (Wipe, then
            	// AgofTracking) as the other info entries.
            	Wipe.page("Datenschutzerklärung");
            	AgofTracking.onOtherPageOpened();
                ActivityHelper.showInfo(getContext(), PRIVACY_TEXT);
            }
        });
        findViewById(R.id.info_kampagnemessung).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
                Wipe.page("Kampagnemessung");
                AgofTracking.onOtherPageOpened();
                ActivityHelper.showInfo(getContext(), KEY_KAMPAGNE);
            }
        });
        findViewById(R.id.info_recommend).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
            	Wipe.page("Weiterempfehlen");
            	AgofTracking.onOtherPageOpened();
                // All three strings are resolved from resources at tap time, so they follow the
                // current locale.
                AppLinks.send(getContext().getString(R.string.recommend_oetb), getContext().getString(R.string.recommend_oetb_subject), getContext().getString(R.string.recommend_oetb_msg), null, true, getContext());
            }
        });
        findViewById(R.id.info_termsofuse).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
            	Wipe.page("Nutzungsbedingungen");
            	AgofTracking.onOtherPageOpened();
                ActivityHelper.showInfo(getContext(), TERMS_OF_USE);
            }
        });
        findViewById(R.id.info_vnavi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only entry that logs a Wipe action rather than a page, and it does so before
                // notifying itemSelectedListener.
                Wipe.action("V-Navi aufrufen (Menü)");
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
                if (listener != null) {
                    listener.shouldShowVNavi();
                }
            }
        });
        findViewById(R.id.settings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onReturnData(null);
                }
                if (listener != null) {
                    listener.shouldShowSettings();
                }
            }
        });
        ((TextView) findViewById(R.id.info_build)).setText(getBuildString());
    }

    /**
     * Gibt den aktuellen Buildstring zurück
     *
     * @return version+subversion
     */
    public String getBuildString() {
        // Stays empty if the package lookup or formatting fails, so the label shows nothing rather
        // than crashing the drawer.
        String versionString = ""; //$NON-NLS-1$
        try {
            PackageManager p = getContext().getPackageManager();
            PackageInfo pInfo = p.getPackageInfo(getContext().getPackageName(), 0);
            // Fills the version resource format with a single argument; for example, versionName
            // "2.1" and versionCode 45 give "2.1 (45)".
            versionString = String.format(getContext().getString(R.string.version), pInfo.versionName + " (" + pInfo.versionCode + ")");
        } catch (Exception e) {
            // Catching Exception covers NameNotFoundException as well as a format error in the
            // resource string.
            Log.e("version info", "Couldn't find package information in PackageManager", e);

        }
        return versionString;
    }

    /**
     * Can be replaced at any time; the click handlers read the field on each tap, so the new
     * listener applies from the next tap.
     */
    public void setAfterItemSelectedListener(SimpleListener<Void> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}

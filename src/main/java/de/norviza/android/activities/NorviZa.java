/*
 * Abstract base activity for behaviour shared by phone and tablet screens: orientation locking, a
 * copy-to-clipboard context menu, the location edit dialog, opening a navigation app or the maps
 * app for an address, starting a premium freecall, and routing hit lists. Many public methods are
 * empty hooks that subclasses override, and showHitList decides which of them to call.
 * Context-menu state passes from onCreateContextMenu, which stores the pressed CopyTextView, to
 * onContextItemSelected, which copies that view's text. The location dialog field is kept so that
 * opening a new dialog first dismisses the previous one.
 */
package de.norviza.android.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

import de.norviza.android.R;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hititems.HitItemType;
import de.norviza.android.data.hititems.HitListBase;
import de.norviza.android.data.hititems.IHitItemBase;
import de.norviza.android.data.hitlists.HitListType;
import de.norviza.android.data.hitlists.SubscriberHitList;
import de.norviza.android.dialogs.LocationEditDialog;
import de.norviza.android.dialogs.ProgressDialogListener;
import de.norviza.android.dialogs.SimpleDialogs;
import de.norviza.android.dialogs.SingleChoiseListDialogFragment;
import de.norviza.android.exception.FreecallException;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.localtops.LocalTopsHelper;
import de.norviza.android.location.GeoLocationInfo;
import de.norviza.android.location.LocationProvider;
import de.norviza.android.preferences.OetbPreferencesActivity;
import de.norviza.android.searchtools.SearchCollection;
import de.norviza.android.tools.AppLinks;
import de.norviza.android.tools.DeviceInfo;
import de.norviza.android.tools.FreecallUtils;
import de.norviza.android.tracking.AgofTracking;
import de.norviza.android.tracking.Wipe;
import de.norviza.android.views.CopyTextView;
import de.cyrilin.app.guihelper.dialog.CustomDialogFragment;
import de.mellalor.basic.tools.DisplayInfo;
import de.mellalor.oetb_search.results.support.reviews.Reviews;
import de.mellalor.search_service.IReadRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Parental Activity even for Tablet Activities.
 *
 */
public abstract class NorviZa extends ActivityBase {

    /**
     * Menu item id for the copy entry; onContextItemSelected compares against it to tell the copy
     * entry from items the superclass handles.
     */
    private static final int COPYTEXT_ID = -999;
    /**
     * Set by onCreateContextMenu and read when the copy entry is chosen; it always holds the view
     * that opened the most recent context menu.
     */
    private CopyTextView copyTextView;
    /**
     * The last location dialog shown, kept so that showChangeLocationDialog can dismiss it before
     * it shows a new one.
     */
    private LocationEditDialog led;

    @Override
    protected void onResume() {
        super.onResume();

        // On devices that DeviceInfo reports as 7-inch tablets, landscape is forced on every
        // resume; the comparison avoids requesting it again when it is already set.
        if (DeviceInfo.getIs7InchTablet() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Display and device helpers are initialised on each creation, so they are ready before
        // the DeviceInfo check in onResume runs.
        DisplayInfo.init(this);
        DeviceInfo.initDeviceInfo(this);
    }

    /**
     * locks Orientation base on current Value
     */
    @SuppressLint("InlinedApi")
    protected void blockOrientationChange() {
        // Locks the screen to the orientation it has now, including which way up it is. Below the
        // FROYO check only plain portrait or plain landscape is requested.
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                } else {

                    // getRotation returns the Surface.ROTATION_* values 0 to 3, which stand for 0,
                    // 90, 180 and 270 degrees. In portrait, 1 or 2 maps to reverse portrait and
                    // any other value to portrait. For example, a phone held upside down reports 2
                    // and stays locked upside down.
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();
                    if (rotation == 1 || rotation == 2) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    int rotation = getWindowManager().getDefaultDisplay().getRotation();

                    // In landscape, rotation 0 or 1 keeps normal landscape, and 2 or 3 gives
                    // reverse landscape.
                    if (rotation == 0 || rotation == 1) {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void initFragmentHandler() {}

    @Override
    protected void setOrientation() {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes the activity and reports the event as handled; every other
        // item goes to the superclass.
        boolean returnval = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnval = super.onOptionsItemSelected(item);
                break;
        }
        return returnval;
    }

    @Override
    protected void initActionBar() {}

    /**
     * A null service is ignored, so no location updates start in that case.
     */
    protected void onServiceBind(LocationProvider locationService) {
        if (locationService != null)
            locationService.requestLocationUpdates(); // start LocationPRovide
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Every view registered for a context menu on this activity must be a CopyTextView, or
        // this cast throws. Only the view is stored here; the copying happens later in
        // onContextItemSelected.
        CopyTextView tv = (CopyTextView) v;
        if (tv != null) {
            menu.add(0, COPYTEXT_ID, 0, "Kopieren");
            this.copyTextView = tv;
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onContextItemSelected(MenuItem item) {
        boolean returnval = true;

        if (item.getItemId() == COPYTEXT_ID) {
            // The clipboard API depends on the platform version. Before HONEYCOMB the old text
            // clipboard is used; otherwise a plain-text ClipData is set as the primary clip. Both
            // copy the text of the view stored by onCreateContextMenu.
            if (DeviceInfo.getAndroidVersionInt() < Build.VERSION_CODES.HONEYCOMB) {
                @SuppressWarnings("deprecation")
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(copyTextView.getText());
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", copyTextView.getText());
                clipboard.setPrimaryClip(clip);
            }
        } else {
            returnval = super.onContextItemSelected(item);
        }
        return returnval;
    }

    /**
     * Starts a LocationEditDialog
     */
    protected void showChangeLocationDialog() {
        // We have to cancel the old Dialog
        if (led != null)
            led.dismiss();

        // A fresh dialog is created on every call; retaining the instance keeps the fragment
        // across activity recreation, such as on rotation.
        led = new LocationEditDialog();

        led.setRetainInstance(true);

        // The dialog asks the activity to show or hide its progress dialog. The message id passed
        // in is ignored, and msg_loc_starting is always shown.
        led.setShowProgressDailogListener(new ProgressDialogListener() {

            @Override
            public void shouldShowDialog(int message, DialogInterface.OnCancelListener cancelListener) {
                showProgressDialog(R.string.msg_loc_starting, cancelListener);
            }

            @Override
            public void shouldHideDialog(int message) {
                dismissProgressDialog();
            }
        });

        led.show(getSupportFragmentManager(), LocationEditDialog.TAG);
    }

    /**
     * This starts the V-Navi App witout an adress.
     */
    protected void startVnaviWithoutAddress() {
        // Without an address, the intent is built from the context alone; a null intent leads to
        // the download question instead.
        AppLinks applinks = new AppLinks();
        Intent intent = applinks.createVNaviIntent(this);
        if (intent != null) {
            startActivity(intent);
        } else {
            showDownloadVnaviDialog();
        }
    }

    /**
     * it starts V-Navi App with a valid address
     *
     * @param item HitItem from an Adress
     * @param data Wipe detail data
     */
    public void startVnavi(final IHitItemBase item, final Wipe.DetailTrackItem data) {

        // The list entries are codes: 0 for the navigation app and 1 for maps. The converter turns
        // them into labels and the listener switches on the same codes, so both must change
        // together.
        final List<Integer> navilist = new ArrayList<Integer>();
        navilist.add(0);
        navilist.add(1);

        final SingleChoiseListDialogFragment<Integer> dialog = new SingleChoiseListDialogFragment<Integer>();

        // Title, list, converter and listener are all set before show. This dialog uses the
        // platform fragment manager, while showChangeLocationDialog uses the support manager.
        dialog.title(getString(R.string.navi_services)).list(navilist).converter(new SingleChoiseListDialogFragment.Converter<Integer>() {
            public String getText(Integer number) {
                String s;
                switch (number) {
                    case 0:
                        s = "V-Navi";
                        break;
                    case 1:
                        s = "Google Maps";
                        break;
                    default:
                        s = "";
                        break;
                }
                return s;
            }

            public boolean equal(Integer selected, Integer listitem) {
                return selected == listitem;
            }
        }).listener(new SimpleListener<Integer>() {
            public void onReturnData(Integer number) {
                // The dialog is closed first, and the address parts are read from the item only
                // once a choice has been made.
                dialog.dismiss();
                String street = item.getStr();
                String housno = item.getHouseNr();
                String zip = item.getZip();
                String city = item.getCity();

                switch (number) {
                    case 0:
                        AppLinks applinks = new AppLinks();
                        Intent intent = applinks.createVNaviIntent(NorviZa.this, city, street, housno, zip);
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            showDownloadVnaviDialog();
                        }

                        String actionName;

                        if (item.type() == HitItemType.CINEMA) {
                            actionName = "Kino V-Navi aufrufen (Detailseite)";
                        } else {
                            actionName = "V-Navi aufrufen (Detailseite)";
                        }

                        // Tracking is skipped only for private subscriber entries. Because of the
                        // short-circuit ||, the cast to HitItem runs only when the type is
                        // TAO_SUBSCRIBER.
                        if (item.type() != HitItemType.TAO_SUBSCRIBER || !((HitItem) item).isPrivate())
                            Wipe.detailAction(actionName, data);

                        break;

                    case 1:
                        if (item.type() == HitItemType.CINEMA) {
                            actionName = "Kino Google Maps aufrufen (Detailseite)";
                        } else {
                            actionName = "Google Maps aufrufen (Detailseite)";
                        }

                        // Unlike the navigation branch, choosing maps is always tracked, and this
                        // happens before the check for whether the maps app is installed.
                        Wipe.detailAction(actionName, data);

                        if (DeviceInfo.isGoogleMapsInstalled(NorviZa.this)) {

                            // The route uses the current location as its start and the item's
                            // address as its destination; getCurrentLocation is called once for
                            // lat and once for lon. For example, lat 52.5, lon 13.4 and address
                            // "Main St 1" format to saddr=52.5,13.4&daddr=Main St 1.
                            Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(String.format("http://maps.google.com/maps?saddr=%1$s,%2$s&daddr=%3$s",
                                            LocationProvider.getInstance().getCurrentLocation(null).lat,
                                            LocationProvider.getInstance().getCurrentLocation(null).lon, item.getAddress())));
                            // The explicit class name sends the intent straight to the maps
                            // activity, instead of letting the system offer a choice.
                            intent2.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                            startActivity(intent2);

                        } else {
                            // When the maps app is not installed, its store page opens instead.
                            Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                            startActivity(intent3);
                        }

                        break;

                    default:
                        break;
                }
            }
        }).show(getFragmentManager(), SingleChoiseListDialogFragment.TAG);

    }

    /**
     * this is a YesNo dialog to download the V-Navi app
     */
    private void showDownloadVnaviDialog() {
        // Only the positive button acts, by opening the store page for the navigation app;
        // dismissing or declining does nothing.
        SimpleDialogs.showQuestionDialog(this, R.string.vnavi, R.string.details_vnavi_download, new CustomDialogFragment.DialogEventListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                // Not interested
            }

            @Override
            public void onPositiveClicked() {
                final Intent intent = AppLinks.vnaviMarketIntent();
                startActivity(intent);
            }

            @Override
            public void onNegativeClicked() {
                // Not interested
            }
        });
    }

    /**
     * Method to make a new premium freecall
     *
     * @param dest_number
     *            - Destination Number to call
     * @param item
     *            - element to call
     * @param simpleListener
     *            - listener for reply
     */
    public void makePremiumFreecall(String dest_number, HitItem item, final SimpleListener<Integer> simpleListener) {
        // The own number read from preferences is passed to FreecallUtils together with the
        // destination number and the item's name and publisher.
        String ownPhone = OetbPreferencesActivity.getOwnPhoneNumber(this);
        // The progress dialog is shown before FreecallUtils is built. If the constructor throws
        // FreecallException, the progress dialog is dismissed and an error dialog is shown.
        try {
            // The cancel listener is empty, so cancelling only closes the progress dialog; nothing
            // here stops the call request.
            showProgressDialog(R.string.details_freecall_call_initiating, new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface listener) {
                }

            });

            FreecallUtils freecallUtils = new FreecallUtils(ownPhone, dest_number, item.name(), item.getPublisher(), simpleListener);
            freecallUtils.execute();
            // Tracking is recorded only when construction and execute both finish without a
            // FreecallException.
            Wipe.action("Gratis anrufen");
        } catch (FreecallException e) {
            e.printStackTrace();
            dismissProgressDialog();
            Wipe.page("Fehler beim Gratisanruf");
            SimpleDialogs.showSimpleDialog(this, R.string.details_freecall_call_error);
        }
    }

    /**
     * Show all hit on map view
     *
     * @param result hitlist result
     * @param search Search Request
     * @param bundle Bundle
     */
    public void showMapSearchHitList(HitListBase<?> result, IReadRequest search, Bundle bundle) {
    }

    /**
     * Present the last hit list
     *
     * @param result hitlist result
     * @param search Search Request
     * @param bundle Bundle
     */
    public void showLastSearchHitList(HitListBase<?> result, IReadRequest search, Bundle bundle) {
    }

    /**
     * Final, so that callers on any thread get the same hand-off. Subclasses override
     * onNewAddressInput instead, and it then always runs on the UI thread.
     */
    public final void newAddressInput(final GeoLocationInfo info) {
        runOnUiThread(new Runnable() { // Can be called from outside the UI
            @Override
            public void run() {
                onNewAddressInput(info);
            }
        });
    }

    /**
     * Called when address is changed
     */
    public void onNewAddressInput(final GeoLocationInfo info) {
        // nothing here
    }

    /**
     * Gibt bescheid wenn die karte mit mit neuen kordinaten gecentered wurde
     */
    public void onNewMapCenter(final GeoLocationInfo info) {
        // nothing hier
    }

    /**
     * Empty hook; subclasses that show item details override it.
     */
    public void showDetailItem(HitListBase<?> hitList, int index) {
        // nothing here
    }

    /**
     * Empty hook for showing the next search result.
     */
    public void showNextSearchResult(IReadRequest search, HitListBase<?> result, int currentItem, HitListBase<?> lastResult) {
        // nothing here
    }

    /**
     * Routes by list type. A subscriber list with alternative results shows those. A non-empty
     * subscriber list first runs a message check, then shows the list the check returns, or the
     * original list if that is null. An empty subscriber list sets the generic hit-list headline.
     * Every path records a content page view before it shows anything.
     */
    public void showHitList(final HitListBase<?> result, final Bundle bundle) {
        if (result.type() == HitListType.SUBSCRIBER) {
            final SubscriberHitList list = (SubscriberHitList) result;

            if (list.getAltResults().size() > 0) { // Show if there is an Alt
                // Result

                showAltResult(list, bundle);
                AgofTracking.onContentPageOpened();
            } else if (list.size() > 0) { // Check Messages if there is a Hitlist
                LocalTopsHelper lth = new LocalTopsHelper();

                // On this path, tracking and showValidHitList both run inside the callback rather
                // than directly in showHitList.
                lth.startCheckMesssagesSearch(list, new SimpleListener<SubscriberHitList>() {
                    @Override
                    public void onReturnData(SubscriberHitList plist) {
                        AgofTracking.onContentPageOpened();

                        if (plist != null) {
                            showValidHitList(plist, bundle);
                        } else {
                            showValidHitList(result, bundle);
                        }
                    }
                });
            } else {
                // The headline is written to the shared search info before the empty list is
                // shown.
                SearchCollection.getSearchInfo().setDisplayName(getString(R.string.hit_list)); // Set Headline

                AgofTracking.onContentPageOpened();
                showValidHitList(result, bundle);
            }
        } else { // show other hit list types
            AgofTracking.onContentPageOpened();
            showValidHitList(result, bundle);
        }
    }

    /**
     * Empty hook; subclasses render the chosen hit list here.
     */
    public void showValidHitList(final HitListBase<?> hitlist, final Bundle bundle) {

    }

    /**
     * Empty hook for showing a subscriber list's alternative results.
     */
    public void showAltResult(final SubscriberHitList result, final Bundle bundle) {

    }

    /**
     * Empty hook for showing reverse-search results.
     */
    public void showReverseSearchHitList(HitListBase<?> result, IReadRequest search) {

    }

    /**
     * Empty hook called when loading the next search result fails.
     */
    public void onNextSearchFaild() {

    }

    /**
     * Empty hook for showing reviews of an item, from all sources or not.
     */
    public void showReview(Reviews reviews, HitItem detail, boolean allSources) {

    }
}

/*
 * Shows the auto-suggest reply from the intent: a header for the original listing and an AbView
 * list of results whose call and select events lead to callListing or to the Detail screen.
 * onCreate also starts a search tracker when a tracker id exists. It opens an IOL session when the
 * IVW config allows it, and that session's events are sent and stopped again in onDestroy under
 * the same check. It also shows a one-time alert whose checkboxes write feature switches to the
 * config, reports a page view and adds ad banners. callListing picks a tracker label from the
 * contact's position in the results, reports the call and then hands the dial to
 * TelratoApplication.dialContact.
 */
package com.telrato.android.ab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrato.android.TelratoApplication;
import com.telrato.android.TrackingEvent;
import com.telrato.android.ad.AdBanner;
import com.telrato.android.ad.AdViewContainer;
import com.telrato.android.callerid.CallerIdDisplay;
import com.telrato.android.tracking.ContactSaveReporter;
import com.telrato.android.view.AbView;
import com.telrato.android.view.AbViewListener;
import com.telrato.android.view.HeaderView;
import com.telrato.android.view.ItemView;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.TelratoLog;
import com.telrato.util.ParamEncoderHolder.ParamReader;

import de.daltalix.lib.IOLEventType;
import de.daltalix.lib.IOLSession;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Result extends Activity {
    /**
     * Singleton taken in onCreate; onDestroy reads its config.
     */
    TelratoApplication app;

    Reply reply = null;
    /**
     * Kept as fields so that the click listeners can read the current checked state.
     */
    CheckBox checkBox1, checkBox2;
    Button okButton;

    /**
     * Created in onCreate and replaced by each tracked call in callListing; onDestroy stops
     * whichever instance is current.
     */
    CallerIdDisplay searchTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window animations are switched off before the superclass onCreate runs.
        getWindow().setWindowAnimations(0);

        super.onCreate(savedInstanceState);
        app = TelratoApplication.getInstance(getApplicationContext());
        TelratoLog.log("telrato", "AB Result");
        int gridLayoutId = getResources().getIdentifier("ax_ab_activity", "layout", this.getPackageName());
        setContentView(gridLayoutId);

        reply = (Reply) getIntent().getSerializableExtra("reply");

        HeaderView headerView = ((HeaderView) findViewById(getResources().getIdentifier("header", "id", this.getPackageName())));
        if (headerView != null) {
            // The header is bound to the original listing of the reply, using its listing id.
            headerView.bindListing(Reply.getOriginalListing(reply).getListingId(), Reply.getOriginalListing(reply), reply);
        }

        TelratoLog.log("telrato", "AB List");
        AbView list = ((AbView) findViewById(getResources().getIdentifier("list", "id", this.getPackageName())));

        TelratoLog.log("telrato", "AB set");

        // setting up and executing search tracker
        if (app.getConfig().getTrackerId() != null) {
            searchTracker = new CallerIdDisplay(getApplicationContext(), app.getConfig().getTrackerId(), app.getConfig().getTrackerKey(), app.getConfig().getTrackerUrl(), app.getConfig().getClientId());
            // Listing type 1 gets the "Authority" page name; every other type gets the plain one.
            if (Reply.getOriginalListing(reply).getListingType() == 1) {
                searchTracker.setPage("Trefferliste CI Authority");
            } else {
                searchTracker.setPage("Trefferliste CI");
            }
            searchTracker.start();
            searchTracker.send();
        }

        // IVW events are logged only when an Daltalix id has been set and the IVW config includes
        // "ab"; onDestroy checks the same condition before sending.
        if (!(app.getConfig().getDaltalixId().compareToIgnoreCase("Not initialized") == 0) && app.getConfig().getIvwConfig().contains("ab")) {
            // Order is init with the id, debug flag, activity start, then one ViewAppeared event;
            // the logged events are only sent in onDestroy.
            IOLSession.initIOLSession(getApplicationContext(), app.getConfig().getDaltalixId());
            IOLSession.setDebugModeEnabled(TelratoLog.isDebug());
            IOLSession.onActivityStart();
            IOLSession.logEvent(IOLEventType.ViewAppeared, "AutoSuggest", null);
            TelratoLog.log("IVW Tracking", "AB IVW Tracking event logged.");
        } else {
            TelratoLog.log("IVW Tracking", "AB IVW Tracking not sent. AB flag not set in IVWConfig");
        }

        Map<String, Object> pageViewData = new HashMap<String, Object>();
        pageViewData.put("bdpHeading", reply.getHeading());
        pageViewData.put("bdpState", ContactData.getState(Reply.getOriginalListing(reply)));
        pageViewData.put("bdpSuburb", ContactData.getSuburb(Reply.getOriginalListing(reply)));
        pageViewData.put("bdpPostcode", ContactData.getPostcode(Reply.getOriginalListing(reply)));
        pageViewData.put("numberOfSuggestions", reply.getResults().size());


        List<ContactData> listOfSuggestions = reply.getResults();
        StringBuilder listingIdList = new StringBuilder(listOfSuggestions.get(0).getListingId());
        StringBuilder bdpNameList = new StringBuilder(listOfSuggestions.get(0).getName());
        for (int i = 1; i < listOfSuggestions.size(); i++) {
            listingIdList.append("|" + listOfSuggestions.get(i).getListingId());
            bdpNameList.append("|" + listOfSuggestions.get(i).getName());
        }
        pageViewData.put("listingIdList", listingIdList.toString());
        pageViewData.put("bdpNameList", bdpNameList.toString());

        // set visibility for feedback buttons if alternative suggestions available

        list.setReply(reply, reply.getResults().size() != 1);
        // The second argument turns the feedback buttons on only when the reply does not have
        // exactly one result.
        list.setListener(new AbViewListener() {
            public void onCallSelected(ContactData contact, boolean alternativeNumber) {
                callListing(contact, alternativeNumber);
            }

            public void onItemSelected(ContactData contact) {
                // With redirect disabled a tap does nothing; exceptions from either path are
                // logged and swallowed.
                boolean redirect = app.getConfig().isDetailRedirectEnabled();
                try {
                    if (redirect) {
                        if (ItemView.isDaItem(contact)) {
                            callListing(contact, false);
                        } else {
                            // Compared by reference, so only the very object returned as the
                            // original listing counts as the original company.
                            boolean isOriginalCompany = Reply.getOriginalListing(reply) == contact;
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.putExtra("reply", reply);
                            intent.putExtra("item", contact);
                            intent.putExtra("isAb", true);
                            intent.putExtra("isOriginalCompany", isOriginalCompany);
                            // The extras match what Detail reads: "item", "reply" and
                            // "isOriginalCompany".
                            intent.setClassName(getBaseContext(), Detail.class.getName());
                            startActivity(intent);
                        }
                    }
                } catch (Exception ex) {
                    TelratoLog.logError("telrato", "Result::onItemSelected Exception ", ex);
                }
            }
        });

        if (app.getConfig().isNewFunctionAlertPending()) {
            // Both flags are cleared before the dialog is built, so the alert appears only once
            // even if building it fails.
            app.getConfig().setFirstStart(false);
            app.getConfig().setNewFunctionAlertPending(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            FrameLayout fl = new FrameLayout(this);
            // The empty FrameLayout is both the dialog's view and the parent into which the alert
            // layout is inflated.
            builder.setView(fl);

            final AlertDialog dialog = builder.create();

            LayoutInflater factory = dialog.getLayoutInflater();

            try {
                // the combined alert layout may be missing; fall back to the single-option one
                View view = factory.inflate(getResources().getIdentifier("ax_comb_new_function_alert", "layout", this.getPackageName()), fl);
                // The first checkbox switches the enabled, caller id, auto suggest and post call
                // settings together.
                checkBox1 = ((CheckBox) view.findViewById(getResources().getIdentifier("ax_enablecheckbox1", "id", this.getPackageName())));
                checkBox1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TelratoLog.log("Telrato", "Checkbox = " + checkBox1.isChecked());
                        app.getConfig().setEnabled(checkBox1.isChecked());
                        app.getConfig().setCallerIdEnabled(checkBox1.isChecked());
                        app.getConfig().setAutoSuggestEnabled(checkBox1.isChecked());

                        app.getConfig().setPostCallEnabled(checkBox1.isChecked());
                    }
                });


                checkBox2 = ((CheckBox) view.findViewById(getResources().getIdentifier("ax_enablecheckbox2", "id", this.getPackageName())));
                checkBox2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TelratoLog.log("Telrato", "Checkbox = " + checkBox2.isChecked());
                        app.getConfig().setAlternativeEnabled(checkBox2.isChecked());

                    }
                });
                // Stores whether either box is checked as the layout first shows them, before the
                // user touches them.
                app.getConfig().setEnabled(checkBox1.isChecked() || checkBox2.isChecked());
                okButton = (Button) view.findViewById(getResources().getIdentifier("ax_newFuncOk", "id", this.getPackageName()));
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

            } catch (Exception e) {
                // In the single-option layout the checkbox only toggles the enabled setting.
                View view = factory.inflate(getResources().getIdentifier("ax_ab_new_function_alert", "layout", this.getPackageName()), fl);
                checkBox1 = ((CheckBox) view.findViewById(getResources().getIdentifier("ax_enablecheckbox", "id", this.getPackageName())));
                checkBox1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        TelratoLog.log("Telrato", "Checkbox = " + checkBox1.isChecked());
                        app.getConfig().setEnabled(checkBox1.isChecked());

                    }
                });
                okButton = (Button) view.findViewById(getResources().getIdentifier("ax_newFuncOk", "id", this.getPackageName()));
                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }

            dialog.show();
        }

        // With a single result the list wraps its content, its parent turns transparent and the
        // feedback buttons are hidden; otherwise only the list turns transparent.
        if (reply.getResults().size() == 1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) list.getLayoutParams();
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            list.setLayoutParams(layoutParams);
            ((View) list.getParent()).setBackgroundColor(Color.TRANSPARENT);

            list.hideFeedback();
            list.requestLayout();
        } else {
            list.setBackgroundColor(Color.TRANSPARENT);
            list.requestLayout();

        }

        // The page view carries the phid of the original listing.
        ContactSaveReporter.reportEvent(this, TrackingEvent.PageviewAutosuggest, ParamReader.getValue(Reply.getOriginalListing(reply).getParams(), "phid"), ContactSaveReporter.buildReplyParams(reply));
        if (app.getConfig().isAdsEnabled()) {
            int ad_view_container_id = getResources().getIdentifier("ad_view_container_top", "id", getPackageName());
            if (ad_view_container_id != 0) {
                AdViewContainer adViewContainer = (AdViewContainer) findViewById(ad_view_container_id);
                // Top container gets zone17 and the lower one zone18dt; the lower container only
                // turns white when a banner was actually added.
                AdBanner ad = AdBanner.create(this, "zone17", 0, reply);
                if (ad != null) {
                    adViewContainer.addView(ad);
                }
            }


            ad_view_container_id = getResources().getIdentifier("ad_view_container", "id", getPackageName());
            if (ad_view_container_id != 0) {
                AdViewContainer adViewContainer = (AdViewContainer) findViewById(ad_view_container_id);
                AdBanner ad = AdBanner.create(this, "zone18dt", 0, reply);
                if (ad != null) {
                    adViewContainer.addView(ad);
                    adViewContainer.setBackgroundColor(Color.WHITE);
                }
            }
        }

        // Created and run last, after the views, trackers and ads are set up.
        IolTrackingTask iolTracking = new IolTrackingTask(this);
        iolTracking.execute();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TelratoLog.log("CIA Tracking", "telratoApplication.getConfig().getDaltalixId() =" + app.getConfig().getDaltalixId());
        // Same condition as in onCreate, so events are sent and the session stopped only when they
        // were started.
        if (!(app.getConfig().getDaltalixId().compareToIgnoreCase("Not initialized") == 0) && app.getConfig().getIvwConfig().contains("ab")) {
            TelratoLog.log("Cia tracking", "Sending IOL events for: " + IOLSession.getOfferIdentifier());
            IOLSession.sendLoggedEvents();
            IOLSession.onActivityStop();
        } else {
            TelratoLog.log("Cia tracking", " NOT Sending IOL events");
        }

        if (searchTracker != null) searchTracker.stop();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bWasHandled = true;

        switch (keyCode) {
            case 5:
                // The raw key code 5 calls the list's current selection with its alternative flag;
                // other keys go to the superclass.
                AbView list = (AbView) findViewById(getResources().getIdentifier("list", "id", this.getPackageName()));

                callListing(list.getSelectedResult(), list.isSelectedAlternative());
                break;
            default:
                bWasHandled = super.onKeyDown(keyCode, event);
                break;
        }
        return bWasHandled;
    }

    private void callListing(ContactData contactToCall, boolean alternativeNumber) {
        // A null contact is ignored, so nothing is tracked or dialled.
        if (contactToCall != null) {

            TelratoApplication app = TelratoApplication.getInstance(getApplicationContext());
            String label = "Call CI";

            Map<String, Object> pageViewData = null;
            if (reply.getResults().get(0).equals(contactToCall)) {
                // The label follows the contact's index in the results: index 2 with listing type
                // 1 gives "Call CI AB alternative 2 Authority", with any other type "Call CI
                // (Alternative 2)"; a contact outside indexes 0 to 3 keeps "Call CI".
                label = (contactToCall.getListingType() == 1) ? "Call CI AB Authority" : "Call CI (Redial)";
                pageViewData = buildCallParams(reply, contactToCall);

            } else if (reply.getResults().get(1).equals(contactToCall)) {
                label = (contactToCall.getListingType() == 1) ? "Call CI AB alternative 1 Authority" : "Call CI (Alternative 1)";
                pageViewData = buildCallParams(reply, contactToCall);
                pageViewData.put("listingNumber", "1");
                pageViewData.put("suggestedResultsPageNo", "1");
            } else if (reply.getResults().get(2).equals(contactToCall)) {
                label = (contactToCall.getListingType() == 1) ? "Call CI AB alternative 2 Authority" : "Call CI (Alternative 2)";
                pageViewData = buildCallParams(reply, contactToCall);
                pageViewData.put("listingNumber", "2");
                pageViewData.put("suggestedResultsPageNo", "1");
            } else if (reply.getResults().get(3).equals(contactToCall)) {
                label = (contactToCall.getListingType() == 1) ? "Call CI AB alternative 3 Authority" : "Call CI (Alternative 3)";
                pageViewData = buildCallParams(reply, contactToCall);
                pageViewData.put("listingNumber", "3");
                pageViewData.put("suggestedResultsPageNo", "1");
            }

            // setting up and executing search tracker
            if (app.getConfig().getTrackerId() != null) {
                // A new tracker replaces the field on every call, carrying the label as its
                // action.
                searchTracker = new CallerIdDisplay(getApplicationContext(), app.getConfig().getTrackerId(), app.getConfig().getTrackerKey(), app.getConfig().getTrackerUrl(), app.getConfig().getClientId());
                searchTracker.setAction(label);
                searchTracker.start();
                searchTracker.send();
            }


            // Same-company calls report the original listing's phid and other calls the called
            // contact's phid; both use the config start time as the event time and position 0.
            if (Reply.getOriginalListing(reply).equals(contactToCall)) {
                ContactSaveReporter.reportEventAt(this, new Date(app.getConfig().getStartTime()), TrackingEvent.Click2Call_Autosuggest_Same_company, ParamReader.getValue(Reply.getOriginalListing(reply).getParams(), "phid"), ContactSaveReporter.buildPositionParams(reply, 0));
            } else {
                ContactSaveReporter.reportEventAt(this, new Date(app.getConfig().getStartTime()), TrackingEvent.Click2Call_Autosuggest_Alternative_company, ParamReader.getValue(contactToCall.getParams(), "phid"), ContactSaveReporter.buildPositionParams(reply, 0));

            }


            // TrackingEvent.Invalid is passed, so dialContact records that event's id rather than
            // -1.
            TelratoApplication.getInstance(getApplicationContext()).dialContact(
                    contactToCall,
                    alternativeNumber,
                    TrackingEvent.Invalid
            );
        }

    }

    /**
     * Builds a fresh map holding the reply heading plus the contact's state, suburb, postcode,
     * listing id and name.
     */
    private HashMap<String, Object> buildCallParams(Reply reply, ContactData contact) {

        HashMap<String, Object> pageViewData = new HashMap<String, Object>();
        pageViewData.put("bdpHeading", reply.getHeading());
        pageViewData.put("bdpState", ContactData.getState(contact));
        pageViewData.put("bdpSuburb", ContactData.getSuburb(contact));
        pageViewData.put("bdpPostcode", ContactData.getPostcode(contact));
        String listingId = new String(contact.getListingId());
        String bdpName = new String(contact.getName());
        pageViewData.put("listingId", listingId);
        pageViewData.put("bdpName", bdpName);
        return pageViewData;
    }
}

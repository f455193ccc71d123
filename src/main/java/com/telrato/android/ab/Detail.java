/*
 * Shows one contact picked from an auto-suggest result list and lets the user call it, save it or
 * use the grid buttons. onCreate adds two ad banners when ads are enabled, wires the call button,
 * reads the contact from the intent, fills the detail view and reports a page view. saveContact
 * chooses a save tracking event and opens the phone's contact editor. When the editor returns,
 * onActivityResult reports that event, but only if the contact can now be found. Calls go through
 * TelratoApplication.dialContact with an event that depends on whether the shown contact is the
 * original company.
 */
package com.telrato.android.ab;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.telrato.android.TelratoApplication;
import com.telrato.android.TrackingEvent;
import com.telrato.android.ad.AdBanner;
import com.telrato.android.ad.AdViewContainer;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.detail.DetailActivity;
import com.telrato.android.tracking.ContactSaveReporter;
import com.telrato.android.view.DetailView;
import com.telrato.android.view.SimpleDetailView;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.TelratoLog;
import com.telrato.util.ParamEncoderHolder.ParamReader;

public class Detail extends DetailActivity {

    /**
     * Set by saveContact, read by onActivityResult once the contact editor returns.
     */
    private TrackingEvent trackingEvent = null;
    /**
     * Grid labels, rewritten in place by getButtonLabels.
     */
    String[] buttonLabels = {"save", "map", "more", "blank", "like"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        application = TelratoApplication.getInstance(getApplicationContext());

        TelratoLog.log("telrato", "AB Detail");
        if (application.getConfig().isAdsEnabled()) {
            // getIdentifier returns 0 for a name the package lacks, so a layout without this
            // container gets no banner.
            int ad_view_container_id = getResources().getIdentifier("ad_view_container_top", "id", getPackageName());
            if (ad_view_container_id != 0) {
                AdViewContainer adViewContainer = (AdViewContainer) findViewById(ad_view_container_id);
                // zone9 goes into the top container, zone10 into the lower one; a null banner is
                // not added.
                AdBanner ad = AdBanner.create(this, "zone9", 0, reply);

                if (ad != null) {
                    adViewContainer.addView(ad);
                }
            }
            ad_view_container_id = getResources().getIdentifier("ad_view_container", "id", getPackageName());
            if (ad_view_container_id != 0) {
                AdViewContainer adViewContainer = (AdViewContainer) findViewById(ad_view_container_id);
                AdBanner ad = AdBanner.create(this, "zone10", 0, reply);

                if (ad != null) {
                    adViewContainer.addView(ad);

                }
            }
        }
        Button callButton = (Button) findViewById(getResources().getIdentifier("call_button", "id", getPackageName()));
        callButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callContact();
            }
        });


        // The contact comes from the "item" extra and the reply from the "reply" extra, the same
        // keys that Result puts on the intent.
        item = (ContactData) getIntent().getSerializableExtra("item");

        if (isSimpleLayout()) {
            ((SimpleDetailView) findViewById(getResources().getIdentifier("detail", "id", this.getPackageName()))).setItem((Reply) getIntent().getSerializableExtra("reply"), item);
        } else {
            ((DetailView) findViewById(getResources().getIdentifier("detail", "id", this.getPackageName()))).setItem((Reply) getIntent().getSerializableExtra("reply"), item);
        }
        // The page view is reported with the phid of the reply's original listing, not the shown
        // contact.
        ContactSaveReporter.reportEvent(this, TrackingEvent.PageviewAutosuggestDetails, ParamReader.getValue(Reply.getOriginalListing(reply).getParams(), "phid"), ContactSaveReporter.buildReplyParams(reply));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ContactApi api = ContactApi.getApi();
        // requestCode and resultCode are ignored; the save event is reported only when the API can
        // find the contact after the editor closes.
        if (api.find(this, item)) {
            ContactSaveReporter.reportEvent(this, trackingEvent, ParamReader.getValue(item.getParams(), "phid"), ContactSaveReporter.buildReplyParams(reply));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = true;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes the activity; the two raw key codes below both place the call.
                finish();
                break;

            case 66:
            case 5:
                callContact();
                break;

            default:
                // Any other key falls through to the superclass, which decides whether it is
                // consumed.
                consume = super.onKeyDown(keyCode, event);
                break;
        }
        return consume;
    }

    /**
     * Always dials the contact's regular number; the event tells a call on the original company
     * apart from one on an alternative.
     */
    final void callContact() {
        TelratoApplication.getInstance(getApplicationContext()).dialContact(
                item,
                false,
                isOriginalCompany ? TrackingEvent.Click2Call_Autosuggest_Details_Same_company : TrackingEvent.Click2Call_Autosuggest_Details_Alternative_company
        );

    }

    @Override
    protected int getLayoutId() {
        int gridLayoutId = 0;
        // The layout is found by resource name; a missing name yields 0, which is still logged and
        // returned.
        if (isSimpleLayout()) {

            gridLayoutId = getResources().getIdentifier("ax_ab_detail_simple_activity", "layout", this.getPackageName());
        } else {
            gridLayoutId = getResources().getIdentifier("ax_ab_detail_activity", "layout", this.getPackageName());
        }
        TelratoLog.log("CIA SDK", "Detail Layout ID = " + gridLayoutId);
        return gridLayoutId;
    }

    @Override
    protected void saveContact(ContactData contact) {
        // The event is chosen before the editor opens because onActivityResult reads it later; the
        // note is rebuilt from the reply and stored on the contact first.
        item = contact;
        trackingEvent = isOriginalCompany ? TrackingEvent.Click2Save_Autosuggest_Details_Same_company : TrackingEvent.Click2Save_Autosuggest_Details_Alternative_company;
        contact.setNote(ContactSaveReporter.buildContactNote(reply, contact));
        ContactApi api = ContactApi.getApi();
        api.saveWithPhoneEditor(this, contact, trackingEvent);
    }


    @Override
    public String[] getButtonLabels() {

        // Default labels are save, map, more, blank, like. With no coordinates on the first
        // option, "more" moves into slot 1, slot 2 becomes "blank" and i points at slot 1. A
        // missing details URL then blanks slot i. No coordinates and no URL gives save, blank,
        // blank, blank, like; coordinates but no URL gives save, map, blank, blank, like.
        int i = 2;
        if (ContactData.getFirstOption(item).getCoordinates() == null) {
            buttonLabels[i - 1] = buttonLabels[i];
            buttonLabels[i] = "blank";
            i = 1;
        }

        String detailsUrl = ParamReader.getValue(item.getParams(), "detailsurl");
        if (detailsUrl == null || detailsUrl.length() == 0) {
            buttonLabels[i] = "blank";
        }
        TelratoLog.log("CIA SDK", "buttonGridLayout = " + buttonLabels[0] + "," + buttonLabels[1] + "," + buttonLabels[2] + "," + buttonLabels[3] + "," + buttonLabels[4]);
        // The field array itself is returned, so a repeated call starts from the labels left by
        // the previous one.
        return buttonLabels;
    }

    @Override
    protected boolean isSimpleLayout() {
        // Always false, so onCreate uses DetailView and getLayoutId picks ax_ab_detail_activity.
        return false;
    }

}

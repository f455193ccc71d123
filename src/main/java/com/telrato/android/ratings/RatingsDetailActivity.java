/*
 * Detail screen shown after a call, built on the ratings base activity. After the base setup it
 * shows rate-company for post-call reviews and chooses between the save button and the button row.
 * Where the layout provides containers and ads are enabled, it adds two ad banners. It reports a
 * page-view event and fills the name and header texts. A contact save opens the phone editor, and
 * onActivityResult reports the save only if a number is then found in the contacts.
 */
package com.telrato.android.ratings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.telrato.android.TelratoApplication;
import com.telrato.android.TrackingEvent;
import com.telrato.android.ad.AdBanner;
import com.telrato.android.ad.AdViewContainer;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.detail.DetailActivity;
import com.telrato.android.tracking.ContactSaveReporter;
import com.telrato.data.ContactData;
import com.telrato.util.TelratoLog;
import com.telrato.util.ParamEncoderHolder.ParamReader;

public class RatingsDetailActivity extends DetailActivity {
    /**
     * getActionNames edits this array in place, so every later call sees the edited values.
     */
    String[] actionNames = new String[] {
    		"save",
    		"block",
    		"map",
    		"more",
    		"like"
    };

    @Override
    protected void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	Intent intent = getIntent();
    	boolean isReviewAfterCall = intent.getBooleanExtra("isReviewAfterCall", false);
    	boolean isInContactsExtra = intent.getBooleanExtra("isInContacts", false);

    	if (isReviewAfterCall) {
    		// Runs after the base onCreate, so it re-shows the views that rating mode hid.
    		showRateCompany(true);
    	}

        // For callers not yet in contacts, supported devices show the save button and hide the
        // button row; other devices do the opposite.
        if (!isInContactsExtra) {
	        if (TelratoApplication.isSupported()) {
		        showSaveButton(true);
		        showButtons(false);
	        } else {
		        showSaveButton(false);
		        showButtons(true);
	        }    	
        }
        
    	if (app.getConfig().isAdsEnabled()) {
    		// top and bottom ad banners
    		int adViewId = getResources().getIdentifier("ad_view_container_top", "id", getPackageName());
    		// getIdentifier returns 0 when the layout has no such id, so each banner is added only
    		// where its container exists.
    		if (adViewId != 0) {
        		AdViewContainer topContainer = (AdViewContainer)findViewById(adViewId);
    	    	AdBanner adBanner = AdBanner.create(this, "zone19", 0, reply);
    	    	if (adBanner != null) {
    		    	topContainer.addView(adBanner);
    	    	}
    		}
    		
    		adViewId = getResources().getIdentifier("ad_view_container", "id", getPackageName());
    		if (adViewId != 0) {
        		AdViewContainer container = (AdViewContainer)findViewById(adViewId);
    	    	AdBanner adBanner = AdBanner.create(this, "zone20", 0, reply);
    	    	if (adBanner != null) {
    		    	container.addView(adBanner);
    	    	}
    		}    		
    	}

        // Analytics tracking
        if (isBusiness) {
            if (isMissedCall) {
                trackingEvent = TrackingEvent.PageviewMissedCallResultBusiness;
            } else {
                trackingEvent = TrackingEvent.PageviewCompletedCallResultBusiness;
            }
        } else {
            if (isMissedCall) {
                trackingEvent = TrackingEvent.PageviewMissedCallResultPrivate;
            } else {
                trackingEvent = TrackingEvent.PageviewCompletedCallResultPrivate;
            }
        }
        // The page view is reported on every creation, chosen by business or private and missed or
        // completed call.
        ContactSaveReporter.report(this, trackingEvent, ParamReader.getParam(contactItem.getParams(), "phid"), ContactSaveReporter.buildInfo(reply, contactItem));

    	((TextView) findViewById(getResources().getIdentifier("rate_company_name", "id", getPackageName())))
    		.setText(contactItem.getName());        	     

    	((TextView) findViewById(getResources().getIdentifier("header_text", "id", getPackageName())))
    		.setText(getResources().getIdentifier("ax_completed_call", "string", getPackageName()));
    }
	
	@Override
	protected int getLayoutResId() {
		return getResources().getIdentifier("ax_ratings_detail_activity", "layout", getPackageName());
	}
  
	@Override
	protected void saveContact(ContactData contact) {
        // Analytics tracking
		trackingEvent = null;
        if (isBusiness) {
            if (isMissedCall) {
                trackingEvent = TrackingEvent.Click2Save_Missed_call_business;
            } else {
                trackingEvent = TrackingEvent.Click2Save_Completed_call_business;
            }
        } else {
            if (isMissedCall) {
                trackingEvent = TrackingEvent.Click2Save_Missed_call_Private;
            } else {
                trackingEvent = TrackingEvent.Click2Save_Completed_call_Private;
            }
        }

        if (trackingEvent != null) {
            contact.setTrackingInfo(ContactSaveReporter.buildInfo(reply, contact));
        }

		ContactApi.getApi().saveWithPhoneEditor(this, contact, trackingEvent);    	
	}


    @Override
    public String[] getActionNames() {
        // With coordinates and no details URL the result is save, block, map, blank, like. Without
        // coordinates "more" moves to index 2 and the count drops to 2, so a missing URL then
        // blanks index 2: save, block, blank, blank, like.
        int ItemCount = 3;
        if (ContactData.getAddress(contactItem).getCoordinates() == null){
            ItemCount--;
            actionNames[2] = actionNames[3];
            actionNames[3] = "blank";
        }

        String detailsUrl = ParamReader.getParam(contactItem.getParams(), "detailsurl");
        if ((detailsUrl == null) || (detailsUrl.length() == 0)){
            actionNames[ItemCount] = "blank";
        }

        return actionNames;
    }

    @Override
    protected boolean isEditable() {
        return false;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// The request and result codes are ignored; the save counts only if one of the contact's
    	// numbers is now in the phone contacts, and it uses the info stored before the editor
    	// opened.
    	if (ContactApi.getApi().find(this, contactItem)) {
    		TelratoLog.log("Brightcast RatingsDetailActivity", "Save Event: Info = " + contactItem.getTrackingInfo());
    		ContactSaveReporter.report(this, trackingEvent, ParamReader.getParam(contactItem.getParams(), "phid"), contactItem.getTrackingInfo());
    	}
    }
    
    @Override
    public void onDestroy() {
        TelratoLog.log("callerinfo", "onDestroy called");
        super.onDestroy();
    }

}

/*
 * Shows the screen that appears after a phone call ends: the caller's details from the inherited
 * reply, optional ad banners, a call-back button and a save action. onCreate reads intent extras
 * ("outgoing", "isFb", "time", "replyimage", "isSDK") and fills either the detail view or the
 * feedback view. It then picks a page-view tracking event from the business and missed-call flags,
 * reports it, and may show a one-time feature alert. The trackingEvent field is shared: onCreate
 * sets a page view, and saveContact replaces it with a save event that onActivityResult reports
 * once the saved contact is found. IOL tracking started in onCreate is flushed in onDestroy under
 * the same config condition, and a static reference lets finishActive close the screen.
 */
package com.telrato.android.wic;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrato.android.TelratoApplication;
import com.telrato.android.TrackingEvent;
import com.telrato.android.ad.AdBanner;
import com.telrato.android.ad.AdViewContainer;
import com.telrato.android.analytics.CallerIdDisplay;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.detail.DetailActivity;
import com.telrato.android.reporting.ContactSaveReporter;
import com.telrato.android.view.DetailView;
import com.telrato.android.view.FbDetailView;
import com.telrato.android.view.SimpleDetailView;
import com.telrato.data.CallOption;
import com.telrato.data.ContactData;
import com.telrato.data.Reply;
import com.telrato.util.AppLog;
import com.telrato.util.ParamEncoderHolder.ParamReader;
import com.google.android.gms.analytics.Tracker;

import de.daltalix.lib.IOLEventType;
import de.daltalix.lib.IOLSession;

import java.util.HashMap;
import java.util.Map;

public class AfterCall extends DetailActivity {

	/**
	 * Holds the most recently created instance so finishActive can close it; each onCreate
	 * overwrites it and onDestroy clears it.
	 */
	private static AfterCall activeInstance = null;
	
	/**
	 * Returned unchanged by getTabs, so the inherited activity builds its tabs from these two
	 * action names in this order.
	 */
	static final String[] actions = {"save","more"};
	
	Map<String,Object> extras = new HashMap<String,Object>();
	
	/**
	 * True when the "isFb" extra asks for the feedback view instead of the normal detail view; it
	 * is forced back to false in the simple layout.
	 */
	private boolean fbReply = false;
	
	Tracker tracker = null;
		
	/**
	 * Read from the "outgoing" extra; together with missedCall it selects which IOL tracking mode
	 * applies in onCreate and onDestroy.
	 */
	boolean outgoing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Assigned before any other use, because the rest of onCreate and onDestroy read the
		// config through this field.
		telratoApplication = TelratoApplication.getInstance(getApplicationContext());
		
		AppLog.log("callerid", "AfterCall on create");
		
		//Is this an outgoing call or an incoming one?
		outgoing = getIntent().getBooleanExtra("outgoing", false);
		
		getApplicationContext();
		
		// Registered early so that finishActive can reach this screen while the rest of setup is
		// still running.
		activeInstance = this;
		
		ContactData cd = Reply.toContact(reply);

		// Caller ID tracking runs only when a tracker id is configured; the title records whether
		// the caller is business or private.
		if(telratoApplication.getConfig().getTrackerId() != null)
		{
			//Caller ID tracking starts here
			callerIdDisplay = new CallerIdDisplay(getApplicationContext(), telratoApplication.getConfig().getTrackerId(), telratoApplication. getConfig().getTrackerAppName(), telratoApplication.getConfig().getTrackerAppVersion(), telratoApplication.getConfig().getTrackerSettings());
			// The business flag is inherited state that is already set by the time super.onCreate
			// returns.
			if (!business){
				callerIdDisplay.setTitle("Caller ID CI Private");
			}else{
				callerIdDisplay.setTitle("Caller ID CI Business");
			}
		
			callerIdDisplay.start();
			callerIdDisplay.stop();
		}

		//IVW tracking only for the call types enabled in the config
		if (telratoApplication.getConfig().getDaltalixId().compareToIgnoreCase("Not initialized")!= 0 && ((!outgoing && !missedCall && telratoApplication.getConfig().getIvwTrackingModes().contains("is")) || (!outgoing && missedCall && telratoApplication.getConfig().getIvwTrackingModes().contains("if")) || (outgoing && telratoApplication.getConfig().getIvwTrackingModes().contains("os")))){

			//IVW Tracking starts here	    
			IOLSession.initIOLSession(getApplicationContext(), telratoApplication.getConfig().getDaltalixId());
			IOLSession.setDebugModeEnabled(AppLog.isDebugMode());
			IOLSession.onActivityStart();
			IOLSession.logEvent(IOLEventType.ViewAppeared,"Anruferkennung", null);
			AppLog.log("IVW Tracking", "IVW Tracking sent: MissedCall = " + missedCall + " outgoing = "+ outgoing);				
		}
		else{
			AppLog.log("IVW Tracking", "IVW Tracking NOT sent: MissedCall = " + missedCall + " outgoing = "+ outgoing);
		}	
	
		// figure out, what kind of reply it is
		fbReply = getIntent().getBooleanExtra("isFb", false);

		// Looked up before the branch because both branches hide or fill it; in the full layout it
		// may be absent, which the null check further down allows for.
		FbDetailView fbv = (FbDetailView) findViewById(getResources().getIdentifier("fb", "id", getPackageName()));
		
		if (isSimpleLayout()) {
			SimpleDetailView sdv = (SimpleDetailView) findViewById(getResources().getIdentifier("detail", "id", getPackageName()));
			sdv.setItem(reply, cd);
			
			fbReply = false;
			fbv.setVisibility(View.GONE);
			
		} else {

			DetailView dv = (DetailView) findViewById(getResources().getIdentifier("detail", "id", getPackageName()));

			dv.setItem(reply, cd);
			
			// In feedback mode the detail view is hidden and the feedback view shows the reply
			// together with the raw image bytes passed in the "replyimage" extra.
			if (fbReply) {
				dv.setVisibility(View.GONE);
				
				byte[] bytes = (byte[]) getIntent().getSerializableExtra("replyimage");
				
				fbv.setFeedback(reply, bytes);
				
			} else {
				if (fbv != null) {
					fbv.setVisibility(View.GONE);
				}			
				dv.setItem(reply, Reply.toContact(reply));
				
			}
		}

		boolean missed_call = missedCall;

		// These zone ids apply to completed calls; a missed call switches both to its own pair
		// before any banner is created.
		String zone_id_top = "zone19dt";
		String zone_id_bottom = "zone20dt";
		
		
        if (missed_call) {
        	
        	zone_id_top = "zone24dt";
        	zone_id_bottom = "zone25dt";
        	
        	String missedCallTimeTemplate = getResources().getString(getResources().getIdentifier("ax_missed_call", "string", getPackageName()));
        	TextView headerTextView = (TextView) findViewById(getResources().getIdentifier("header_text", "id", getPackageName()));
	        	
        	// Every "##1" in the missed-call string resource is replaced by the "time" extra. For
        	// example, a time of "14:05" turns "... ##1" into "... 14:05".
        	headerTextView.setText(missedCallTimeTemplate.replace("##1", getIntent().getStringExtra("time")));
        	
        }
        
        // Each ad container is looked up by resource name, and getIdentifier returns 0 when the
        // layout has none. That container is then skipped, as is any banner for which
        // AdBanner.create returns null.
        if (telratoApplication.getConfig().isAdsEnabled())
        {
        	

	        int ad_view_container_top_id = getResources().getIdentifier("ad_view_container_top", "id", getPackageName());
	        
	        if (ad_view_container_top_id != 0) {
	        	
				AdViewContainer ad_view_container = (AdViewContainer) findViewById(ad_view_container_top_id);
				
				AdBanner adView = AdBanner.create(this,zone_id_top,0,this.reply);
				
				if (adView != null)
					ad_view_container.addView(adView);
	         
	        }
	        
	        int ad_view_container_id = getResources().getIdentifier("ad_view_container", "id", getPackageName());
	        
	        if (ad_view_container_id != 0) {
	        	
				AdViewContainer ad_view_container = (AdViewContainer) findViewById(ad_view_container_id);
				
				AdBanner adView = AdBanner.create(this,zone_id_bottom,0,this.reply);
				
				if (adView != null)
					 ad_view_container.addView(adView);
	         
	        }
	        
        }
		
        Button callBtn = (Button)findViewById(getResources().getIdentifier("call_button", "id", getPackageName()));
        
        // The button text changes only when the config allows it and the contact yields a call
        // option; otherwise the layout's own label stays.
        if (telratoApplication.getConfig().isCallOptionLabelEnabled())
        {
	        CallOption option = ContactData.getCallOption(cd);
	        
	        if (option != null) {
	        	
	        	callBtn.setText(option.getLabel());
	        }
        }
        
        callBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callNumber();
				
			}
		});
        
        // For completed calls the save button is moved ahead of the call button. The save button's
        // top margin goes to the call button, so the stack keeps its spacing: a save margin of 12
        // becomes save 0, call 12. removeAllViews also drops any other children of that container.
        if (!missedCall){
        	
        	Button saveButton = (Button) findViewById(getResources().getIdentifier(secondaryButtonId, "id", getPackageName()));
        	
        	if (saveButton != null && callBtn != null) {
        	
        		LinearLayout.LayoutParams saveButtonParams = 
        				(LinearLayout.LayoutParams)saveButton.getLayoutParams();

        		int topMarginTemp = saveButtonParams.topMargin;
        		
        		saveButtonParams.topMargin = 0;

        		LinearLayout.LayoutParams callButtonParams = 
        				(LinearLayout.LayoutParams)callBtn.getLayoutParams();
        		
        		callButtonParams.topMargin = topMarginTemp;
        		
        		LinearLayout tabsContainer = (LinearLayout)saveButton.getParent();
        		
        		tabsContainer.removeAllViews();
        		
        		tabsContainer.addView(saveButton, saveButtonParams);
        		tabsContainer.addView(callBtn, callButtonParams);
        	}
        	
    	}
        
	    if(getIntent().getBooleanExtra("isSDK",false))
		{	
	    	setSdkMode(false);
		}
 		
		// Picks one of four page-view events from the business and missedCall flags; saveContact
		// later overwrites this shared field.
		if (business) {
    		
			if (missedCall) {
    			trackingEvent = TrackingEvent.PageviewMissedCallResultBusiness;
    		}else{
    			trackingEvent = TrackingEvent.PageviewCompletedCallResultBusiness;
    		}
    		
    	}else{
    		if (missedCall) {
    			trackingEvent = TrackingEvent.PageviewMissedCallResultPrivate;
    		}else{
    			trackingEvent = TrackingEvent.PageviewCompletedCallResultPrivate;
    		}
    		
    	}
    	

		setLoading(false);
		
		// The "phid" value is read from the contact's encoded params, and the same contact and
		// reply produce the tracking params.
		ContactSaveReporter.report(this, trackingEvent, ParamReader.read(cd.getParams(), "phid"), ContactSaveReporter.buildParams(reply, cd));
		
		//Show the new function alert
		if(!telratoApplication.getConfig().isCombinedAlertPending() && telratoApplication.getConfig().isNewFunctionAlertPending()){
			

			telratoApplication.getConfig().setCombinedAlertPending(false);
			telratoApplication.getConfig().setNewFunctionAlertPending(false);
			 				
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			FrameLayout frameLayout = new FrameLayout(this);
			builder.setView(frameLayout);
			final AlertDialog dialog = builder.create();
			
		    LayoutInflater inflater = dialog.getLayoutInflater();
		    View dialoglayout = inflater.inflate(getResources().getIdentifier("ax_aftercall_new_function_alert", "layout", getPackageName()), frameLayout);
		    
		    // The checkbox writes its state to all four after-call settings on every click, so
		    // they stay in step before OK is pressed.
		    enableCheckBox= (CheckBox) dialoglayout.findViewById(getResources().getIdentifier("ax_enablecheckbox", "id", getPackageName()));
		    
		    enableCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AppLog.log("Callerid", "Checkbox = "+ enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallEnabled(enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallIncomingEnabled(enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallOutgoingEnabled(enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallMissedEnabled(enableCheckBox.isChecked());					
					}
			});
		    
		    okButton =(Button) dialoglayout.findViewById(getResources().getIdentifier("ax_newFuncOk", "id", getPackageName()));
		    
		    okButton.setOnClickListener(new View.OnClickListener() {
		    	
				@Override
				public void onClick(View v) {
					
					telratoApplication.getConfig().setAfterCallEnabled(enableCheckBox.isChecked());
					dialog.dismiss();
					
				}
			});
			dialog.show();
			
		}
		//Show the combined new function alert
		else if (telratoApplication.getConfig().isCombinedAlertPending()){
			
		
			telratoApplication.getConfig().setNewFunctionAlertPending(false);					
			telratoApplication.getConfig().setCombinedAlertPending(false);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			FrameLayout frameLayout = new FrameLayout(this);
			
			builder.setView(frameLayout);
			final AlertDialog dialog = builder.create();
		    LayoutInflater inflater = dialog.getLayoutInflater();
		    View dialoglayout = inflater.inflate(getResources().getIdentifier("ax_comb_new_function_alert", "layout", getPackageName()), frameLayout);
		   
		    enableCheckBox  = (CheckBox) dialoglayout.findViewById(getResources().getIdentifier("ax_enablecheckbox1", "id", getPackageName()));
		    enableCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AppLog.log("Callerid", "Checkbox = "+ enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallEnabled(enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallIncomingEnabled(enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallOutgoingEnabled(enableCheckBox.isChecked());
					telratoApplication.getConfig().setAfterCallMissedEnabled(enableCheckBox.isChecked());
				}
			});
		    // The second checkbox controls only the combined-function setting; the first still
		    // drives the four after-call settings.
		    final CheckBox cb2 = (CheckBox) dialoglayout.findViewById(getResources().getIdentifier("ax_enablecheckbox2", "id", getPackageName()));
		    cb2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppLog.log("Callerid", "Checkbox = "+ cb2.isChecked());
					telratoApplication.getConfig().setCombinedFunctionEnabled(cb2.isChecked());
					
				}
			});
		    
			 okButton =(Button) dialoglayout.findViewById(getResources().getIdentifier("ax_newFuncOk", "id", getPackageName()));
			 okButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// After-call stays enabled if either checkbox is ticked: first unticked and
					// second ticked gives true.
					telratoApplication.getConfig().setAfterCallEnabled((enableCheckBox.isChecked()|| cb2.isChecked()));
					dialog.dismiss();
					
				}
			});
			dialog.show();
		}
		
	}
	

	/**
	 * Stores the contact for onActivityResult and sets a click-to-save event chosen by business
	 * and missedCall. It attaches tracking params, runs caller ID tracking with a business or
	 * private label, saves through ContactApi, then shows a confirmation toast.
	 */
	@Override
	protected void saveContact(ContactData cd) {
		
		contact = cd;
		trackingEvent = null;
		
		String eventLabel =null;
		
		if (business) {
    		
			if (missedCall) {
    			trackingEvent = TrackingEvent.Click2Save_Missed_call_business;
    			eventLabel ="Save CI (Caller ID Business)"; 
    		}else{
    			trackingEvent = TrackingEvent.Click2Save_Completed_call_business;
    			eventLabel="Save CI (Caller ID Business)"; 
    		}
    	}else{
    		
    		if (missedCall) {
    			trackingEvent = TrackingEvent.Click2Save_Missed_call_Private;
    			eventLabel="Save CI (Caller ID Private)"; 
    		}else{
    			trackingEvent = TrackingEvent.Click2Save_Completed_call_Private;
    			eventLabel="Save CI (Caller ID Private)"; 
    		}
    	}
		
		// The params are stored on the contact itself so onActivityResult can report them after
		// the save returns.
		if (trackingEvent != null)
			cd.setTrackingData(ContactSaveReporter.buildParams(reply, cd)); 
		
		if(telratoApplication.getConfig().getTrackerId() != null)
		{
			//Caller ID tracking starts here
			callerIdDisplay = new CallerIdDisplay(getApplicationContext(), telratoApplication.getConfig().getTrackerId(), telratoApplication. getConfig().getTrackerAppName(), telratoApplication.getConfig().getTrackerAppVersion(), telratoApplication.getConfig().getTrackerSettings());
			callerIdDisplay.setLabel(eventLabel);
			callerIdDisplay.start();
			callerIdDisplay.stop();
		}
		
        ContactApi.getApi().save(this, contact, trackingEvent);
   
        //Textual feedback that the contact was saved
        Toast.makeText(getApplicationContext(), getResources().getString(getResources().getIdentifier("ax_contact_saved", "string", getApplicationContext().getPackageName())), Toast.LENGTH_LONG).show();
        
	}
	

	/**
	 * On any activity result, the save event is reported only if ContactApi can now find the
	 * stored contact. It uses the event and tracking data set in saveContact.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (ContactApi.getApi().find(this, contact)) {
			ContactSaveReporter.report(this, trackingEvent, ParamReader.read(contact.getParams(), "phid"), contact.getTrackingData());
		}		
	}
	
	@Override
	public void onDestroy(){
		AppLog.log("callerid", "onDestroy called");

		// Cleared before super.onDestroy so that finishActive no longer targets this instance.
		activeInstance = null;
		
		super.onDestroy();

		AppLog.log("CIA Tracking", "telratoApplication.getConfig().getDaltalixId() ="+telratoApplication.getConfig().getDaltalixId());

		//IVW tracking only for the call types enabled in the config
		if (telratoApplication.getConfig().getDaltalixId().compareToIgnoreCase("Not initialized")!= 0 && ((!outgoing && !missedCall && telratoApplication.getConfig().getIvwTrackingModes().contains("is")) || (!outgoing && missedCall && telratoApplication.getConfig().getIvwTrackingModes().contains("if")) || (outgoing && telratoApplication.getConfig().getIvwTrackingModes().contains("os")))){

			AppLog.log("Cia tracking", "Sending IOL events for: " + IOLSession.getOfferIdentifier());
			
			//Send all stored IOL events
			IOLSession.sendLoggedEvents();
			IOLSession.onActivityStop();		
		}
		else {
			AppLog.log("Cia tracking", "Not Sending IVW events");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The call and enter keys both dial back and consume the event; all other keys go to the
		// inherited handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENTER:
			callNumber();
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Chooses a click-to-call event and label from business and missedCall, runs caller ID
	 * tracking, and reports the event with params indexed at 0 of the reply. It then dials the
	 * contact built from the reply. It uses its own local application reference rather than the
	 * field.
	 */
	final void callNumber() {
		
		TelratoApplication telratoApplication = TelratoApplication.getInstance(getApplicationContext());
		String eventLabel =null;
		TrackingEvent callEvent;
		
		if (business) {
    		
			if (missedCall) {
				callEvent = TrackingEvent.Click2Call_Missed_call_business;
				eventLabel="Call CI (Caller ID Business)"; 
			}else{
				callEvent = TrackingEvent.Click2Call_Completed_call_business;
				eventLabel="Call CI (Caller ID Business)"; 
			}
    		
    	}else{
    		
    		if (missedCall) {
    			callEvent = TrackingEvent.Click2Call_Missed_call_Private;
    			eventLabel="Call CI (Caller ID Private)"; 
    		}else{
    			callEvent = TrackingEvent.Click2Call_Completed_call_Private;
    			eventLabel="Call CI (Caller ID Private)"; 
    		}
    	}

		if(telratoApplication.getConfig().getTrackerId() != null)
		{
			//Caller ID tracking starts here
	    callerIdDisplay = new CallerIdDisplay(getApplicationContext(), telratoApplication.getConfig().getTrackerId(), telratoApplication. getConfig().getTrackerAppName(), telratoApplication.getConfig().getTrackerAppVersion(), telratoApplication.getConfig().getTrackerSettings());
			callerIdDisplay.setLabel(eventLabel);

	    callerIdDisplay.start();
	    callerIdDisplay.stop();
		}
		
		ContactSaveReporter.report(this, callEvent, ParamReader.read(contact.getParams(), "phid"), ContactSaveReporter.buildIndexedParams(reply, 0));
    	
		telratoApplication.dialContact(Reply.toContact(reply), false, TrackingEvent.Invalid);
	}
	
	/**
	 * Static entry point that finishes the last created instance, and does nothing when none is
	 * registered.
	 */
	public static void finishActive() {
		if (activeInstance != null)
			activeInstance.finish();
	}

	@Override
	protected int getLayoutId() {
		
		AppLog.log("callerid", "AfterCall PackageName = "+ getPackageName());
		
		int id;
		
		// isSimpleLayout returns false in this class, so the full layout is chosen unless a
		// subclass overrides it.
		if (isSimpleLayout()) {
			
			id = getResources().getIdentifier("ax_wic_after_call_simple_activity", "layout", getPackageName());
			
		} else {
			id = getResources().getIdentifier("ax_wic_after_call_activity", "layout", getPackageName());
		}

		AppLog.log("CIA SDK", "Aftercall Layout ID = " + id);
		
		return id;
	}

	@Override
	protected boolean isSimpleLayout() {
		return false;
	}

	@Override
	public String[] getTabs() {
		return actions;
	}
	/**
	 * Reassigned by whichever alert dialog is built, and read by that dialog's checkbox and OK
	 * listeners.
	 */
	CheckBox enableCheckBox;
	Button okButton;	
	TelratoApplication telratoApplication;
	/**
	 * Replaced with a new instance for each tracked action: screen view, save or call.
	 */
	private CallerIdDisplay callerIdDisplay;
}

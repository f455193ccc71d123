/*
 * Routes broadcast intents for a call-lookup SDK and runs its per-call logic on state held by the
 * shared TelratoApplication singleton. Phone events (ringing, outgoing, offhook, idle) update call
 * flags on the config, show or hide the WIC overlay and queue lookups. Each lookup is a Bundle
 * built by buildCommandBundle and handed to TelratoCommunicationService. A later COMM_END
 * broadcast returns the request bundle with its replies, which handleCommEnd dispatches by command
 * to handlers that update config or ad-listener state, or that open after-call, AB and review
 * activities. Apps sharing these actions arbitrate through INSTALLVERIFY broadcasts that compare
 * install times, so that only one instance stays active.
 */
package com.telrato.android;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.text.TextUtils;

import com.telrato.android.ab.Result;
import com.telrato.android.ad.interfaces.AdListener;
import com.telrato.android.ad.interfaces.CiaAdView;
import com.telrato.android.ads.AdInterfaceFactory;
import com.telrato.android.ads.AdViewProvider;
import com.telrato.android.contact.Contact;
import com.telrato.android.contact.ContactApi;
import com.telrato.android.ratings.RatingsDetailActivity;
import com.telrato.android.service.TelratoCommunicationService;
import com.telrato.android.storage.ContactSaveReporter;
import com.telrato.android.storage.ReplyHistory;
import com.telrato.android.wic.AfterCall;
import com.telrato.android.wic.WicDisplay;
import com.telrato.data.AdData;
import com.telrato.data.BannerDetail;
import com.telrato.data.BannerEntry;
import com.telrato.data.BannerReply;
import com.telrato.data.BannerResetReply;
import com.telrato.data.BaseReply;
import com.telrato.data.BrandReply;
import com.telrato.data.CallOption;
import com.telrato.data.ConfigReply;
import com.telrato.data.ContactData;
import com.telrato.data.ErrorCode;
import com.telrato.data.LayoutReply;
import com.telrato.data.ListReply;
import com.telrato.data.PhoneType;
import com.telrato.data.Reply;
import com.telrato.data.ReplyBannerProfile;
import com.telrato.data.ReplyBannerZones;
import com.telrato.data.TargetReply;
import com.telrato.util.TelratoLog;
import com.telrato.util.params.ParamReader;
import com.telrato.util.phone.PhoneNumberMatcher;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ActionReceiver extends BroadcastReceiver {

	/**
	 * Assigned at the start of every onReceive and read by every helper and by idleDelayTask, so
	 * no helper may run before onReceive has set it.
	 */
	Context context;

	/**
	 * Starts false and is assigned only in handleCallIdle. handleWicReply reads it to decide
	 * whether to consult the call log, so on that path the call log is used only after
	 * handleCallIdle has run on this same instance with the delayed flag.
	 */
	private boolean useCallDuration = false;

	/**
	 * The context is stored before dispatch because the handlers read the field rather than a
	 * parameter.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		processIntent2(context, intent);
	}

	/**
	 * The unchecked cast is the replyList extra, which arrives as a Serializable and is treated as
	 * a List of BaseReply. The INSTALLVERIFY test stands on its own, outside the else-if chain, so
	 * an INSTALLVERIFY intent still falls through the chain: when the config is inactive the guard
	 * below returns, otherwise no later branch matches.
	 */
	@SuppressWarnings("unchecked")
	private void processIntent2(Context context, Intent intent) {
		
		final String msgStart = "processIntent(s): intent=[" + intent.getAction() + ", " + intent.getType() + ", " + intent.getData() + "] context=" + context.getPackageName();
		TelratoLog.log("Examplecorp ActionReceiver", msgStart);
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		// The ad listener is created before any branch runs, because buildCommandBundle and the
		// reply handlers call methods on it without a null check.
		if (telratoApplication.getAdListener() == null){
			AdListener adListener = AdInterfaceFactory.create(context);
			telratoApplication.setAdListener(adListener);
		}
		// Every handler runs inside this try, so any Throwable, including a ClassCastException
		// from a reply cast or a parse error, is only logged with the starting message and never
		// leaves the receiver.
		try {
			if(intent.getAction().equals("com.telrato.android.intent.INSTALLVERIFY")){
				checkInstallVerify(intent);
			}	
			
			// INIT and INITSDK share one path. Like CONFIG, tracking setup, BOOT_COMPLETED and
			// COMM_END, they come before the isActive guard, so they are handled even while this
			// install is inactive.
			if(intent.getAction().equals("com.telrato.android.intent.INIT") || intent.getAction().equals("com.telrato.android.intent.INITSDK")){
				setupPid(intent);				
			} 
			
			else if(intent.getAction().equals("com.telrato.android.intent.CONFIG")){
				applyConfig(intent);
			} else if(intent.getAction().equals("com.telrato.android.intent.AWWTRACKING_SETUP") || intent.getAction().equals("com.telrato.android.intent.WWATRACKING_SETUP")){
				storeAppInfo(intent);				
			}
			
			else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
				handleBootCompleted();				
			}
			
			else if(intent.getAction().equals("com.telrato.android.intent.COMM_END")){
				
				// senderPid stays null when the extra is absent; the try only logs if reading it
				// throws.
				String senderPid = null;
				try {
					senderPid = intent.getStringExtra("senderPid"); 
				} catch (Exception e) {
					TelratoLog.log("Examplecorp SDK", "No senderPid - old client");
				}
				
				// A COMM_END is accepted when the sender pid equals this app's pid
				// (case-insensitive), or when this app's pid still equals the fixed literal.
				// Replies meant for other apps using the same action are logged and dropped.
				if ( (senderPid != null && senderPid.equalsIgnoreCase(telratoApplication.getConfig().getPid())) || telratoApplication.getConfig().getPid().equalsIgnoreCase("mrk-and-glb-2.1.0")) {
					handleCommEnd(intent.getStringExtra("errorString"), (List<BaseReply>)intent.getSerializableExtra("replyList"), intent.getBundleExtra("requestBundle"));
				} else {
					TelratoLog.log("Examplecorp SDK", "Sender PID (" + senderPid + ") != Application PID (" + telratoApplication.getConfig().getPid() + "). Ignore");
				}
			}
			else if(!telratoApplication.getConfig().isActive() || intent.getAction().equals("com.telrato.android.intent.START_NUMBER_SHARING_CLUB_CONTACT_BOOK_UPDATES")){
				return;
			} else if(intent.getAction().equals("com.telrato.android.intent.AWWTRACKING_REQUEST") || intent.getAction().equals("com.telrato.android.intent.WWATRACKING_REQUEST")){
				sendWwaTracking(context, intent);				
			} else if(intent.getAction().equals("com.telrato.android.intent.MAKE_CALL")){
				makeCall(intent);				
			} 
			
			else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONFIG_SETTINGS")){
				sendConfigSettings(context);
			} else if(intent.getAction().equals("com.telrato.android.intent.BANNER_REQ")){
				// Banner request extras are passed through unchanged as strings; sendBanner adds
				// only the user agent.
				sendBanner(context, intent.getStringExtra("adid"), intent.getStringExtra("sw"), intent.getStringExtra("sh"), intent.getStringExtra("lt"), intent.getStringExtra("ln"), intent.getStringExtra("loc-country"), intent.getStringExtra("loc-city"), intent.getStringExtra("loc-zip"), intent.getStringExtra("category"), intent.getStringExtra("bguid"), intent.getStringExtra("info"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEARCH")){
				// The number comes from the standard EXTRA_PHONE_NUMBER key; isContact defaults to
				// false.
				sendSearch(context, intent.getStringExtra("android.intent.extra.PHONE_NUMBER"), intent.getBooleanExtra("isContact", false));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_NUMBER_SHARING_CLUB_CONTACT_BOOK_UPDATES_REQ")){
				sendContactSync(context, intent.getIntExtra("contactCount", 0), intent.getByteArrayExtra("contactData"));
			} else if(intent.getAction().equals("android.intent.action.PHONE_STATE")){
				handlePhoneState();
			} else if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
				handleOutgoingCall(intent);
			} else if(intent.getAction().equals("com.telrato.android.intent.PHONE_OFFHOOK")){
				handlePhoneOffhook();
			} else if(intent.getAction().equals("com.telrato.android.intent.PHONE_IDLE")){
				handlePhoneIdle();
			} else if(intent.getAction().equals("com.telrato.android.intent.PHONE_IDLE_DELAY")){
				handlePhoneIdleDelay();
			} else if(intent.getAction().equals("com.telrato.android.intent.PHONE_RINGING")){
				handlePhoneRinging(intent);
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONTACT_BACKUP_REGISTER_REQ")){
				sendUserCreate(context, intent.getStringExtra("email"), intent.getStringExtra("password"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONTACT_BACKUP_RESET_REQ")){
				sendUserReset(context, intent.getStringExtra("email"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONTACT_BACKUP_LOGIN_REQ")){
				sendUserLogin(context, intent.getStringExtra("email"), intent.getStringExtra("password"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONTACT_BACKUP_LOGOUT_REQ")){
				sendUserLogout(context);
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONTACT_BACKUP_REQ")){
				sendContactBackup(context, intent.getIntExtra("contactBackupCount", 0), intent.getByteArrayExtra("contactBackupData"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_CONTACT_BACKUP_RESTORE_REQ")){
				sendContactRestore(context, intent.getStringExtra("lastContactId"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_SPAM_ADD_REQ")){
				sendSpamAdd(context, intent.getStringExtra("spamNo"),intent.getStringExtra("spamComment"));
			} else if(intent.getAction().equals("com.telrato.android.intent.SEND_RATING_REQ")){
				sendReview(context, intent.getStringExtra("rating"),intent.getStringExtra("review"),intent.getStringExtra("phid"));
			}
			

		} catch (Throwable t) {
			TelratoLog.logError("Examplecorp ActionReceiver", "AFTER:" + msgStart, t);
		}		
	}

	/**
	 * Decides which install keeps running. The effective install time is Long.MAX_VALUE for
	 * install state 0 (it can never win), the state value itself when the state is above 3, and
	 * the package firstInstallTime otherwise. If the sender's time is later, this app answers with
	 * its own time. Example: own 1000, other 2000 gives a broadcast of 1000, and the other app
	 * then sees 1000 < 2000 and deactivates. A missing installTime extra defaults to this
	 * package's firstInstallTime.
	 */
	private void checkInstallVerify(Intent intent) throws PackageManager.NameNotFoundException {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());			
		
		String pkgName = context.getApplicationContext().getPackageName();
		PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0);
		
		long ThisInstallTime = info.firstInstallTime;
		long OtherInstallTime = intent.getLongExtra("installTime", ThisInstallTime);
		String otherPID = intent.getStringExtra("pid");
		
		long finalInstallTime = 0L;
		
		// State 0 is mapped to Long.MAX_VALUE so that any other install compares as earlier and
		// this one turns itself off.
		if (telratoApplication.getConfig().getInstallState() == 0){
			finalInstallTime = Long.MAX_VALUE;
		}
		else if (telratoApplication.getConfig().getInstallState() > 3){
			finalInstallTime = telratoApplication.getConfig().getInstallState();
		}
		else{
			finalInstallTime = ThisInstallTime;
		}
					
		// A later sender gets this app's time back, so its own checkInstallVerify reaches the
		// "less than" branch and deactivates.
		if (OtherInstallTime > finalInstallTime){
			Intent myIntent = new Intent();
			myIntent.setAction("com.telrato.android.intent.INSTALLVERIFY");
			myIntent.putExtra("installTime", finalInstallTime);
			myIntent.putExtra("pid", telratoApplication.getConfig().getPid());	
				
			context.sendBroadcast(myIntent);
		}
		else if ((OtherInstallTime == finalInstallTime) && ( telratoApplication.getConfig().getInstallState() < 3 && telratoApplication.getConfig().getInstallState() > 0 ) ){
			//my notification response was called
			if (otherPID.compareTo(telratoApplication.getConfig().getPid()) == 0){
				//its my notification let it be active
				telratoApplication.getConfig().setInstallState(3L);
				// State 3 is what applyConfig later requires before it honours the server Enabled
				// flag.
				telratoApplication.getConfig().setActive(true);
			}
		}
		else if (OtherInstallTime < finalInstallTime){
			//if other installtime < my installtime I go off
			telratoApplication.getConfig().setActive(false);
		}
	}

	/**
	 * Adopts an incoming pid only when it matches the stored one after the last "-" segment is cut
	 * from both, compared case-insensitively, or when the stored pid is still the fixed literal.
	 * Example: stored "x-y-1" and new "x-y-2" both reduce to "x-y", so the new pid is saved. A pid
	 * with no "-" makes substring throw, and processIntent2 logs the exception.
	 */
	private void setupPid(Intent intent) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		String NewPID = intent.getStringExtra("pid");
		NewPID = NewPID.substring(0, NewPID.lastIndexOf("-"));
		
		String OldPID = telratoApplication.getConfig().getPid();
		OldPID = OldPID.substring(0, OldPID.lastIndexOf("-"));
		
		if(TelratoApplication.isSupported()){
			if (telratoApplication.getConfig().getPid().equalsIgnoreCase("mrk-and-glb-2.1.0") || NewPID.equalsIgnoreCase(OldPID)){
				TelratoLog.log("Examplecorp Tracking", "Setting up new PID ="+intent.getStringExtra("pid"));
				telratoApplication.getConfig().setPid(intent.getStringExtra("pid"));
				
			}
				
			else{
				TelratoLog.log("Examplecorp Tracking", " PID already setup ="+telratoApplication.getConfig().getPid());
			}
		}
		
		// Uses the application object as the factory context here; the result is the same lazily
		// created listener that processIntent2 ensures.
		if (telratoApplication.getAdListener() == null){
			AdListener adListener = AdInterfaceFactory.create(telratoApplication);
			telratoApplication.setAdListener(adListener);
		}
		

		// Init is skipped only when isSupported is false and a config is already initialized;
		// otherwise an init request is always queued.
		if(!TelratoApplication.isSupported() && telratoApplication.getConfig().isInitialized()){
			// Ignore init request - we have one already
		} else {
			sendInit(context);	// Send init request
		}		
	}
	
	/**
	 * Applies the settings of a CONFIG broadcast, but only when its pid equals this app's pid
	 * (case-insensitive); other broadcasts are ignored completely.
	 */
	private void applyConfig(Intent intent) throws PackageManager.NameNotFoundException{
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		String newPID = intent.getStringExtra("pid");
		if (telratoApplication.getConfig().getPid().equalsIgnoreCase(newPID)){		
			String pkgName = context.getApplicationContext().getPackageName();
			PackageInfo info = context.getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0);
			
			long InstallTime = info.firstInstallTime;
			
			// Only an install in state 3 (confirmed by checkInstallVerify) may follow the Enabled
			// extra, which defaults to true; every other state is forced inactive.
			if(telratoApplication.getConfig().getInstallState() == 3){
				telratoApplication.getConfig().setActive(intent.getBooleanExtra("Enabled", true));				
			}
			else{
				// State 0 sends Long.MAX_VALUE so that receivers treat this install as the latest
				// and keep their own standing.
				if (telratoApplication.getConfig().getInstallState() == 0){
					InstallTime = Long.MAX_VALUE;					
				} 			
				telratoApplication.getConfig().setActive(false);
			}
			
			
			telratoApplication.getConfig().setAbEnabled(intent.getBooleanExtra("EnableAB", true));
			telratoApplication.getConfig().setRatingsEnabled(intent.getBooleanExtra("EnableRatings", false));
			telratoApplication.getConfig().setIncomingFailedEnabled(intent.getBooleanExtra("EnableIncomingFailed", false));
			telratoApplication.getConfig().setIncomingSuccessEnabled(intent.getBooleanExtra("EnableIncomingSuccess", false));
			telratoApplication.getConfig().setOutgoingSuccessEnabled(intent.getBooleanExtra("EnableOutgoingSuccess", false));
			telratoApplication.getConfig().setAbDetailsEnabled(intent.getBooleanExtra("EnableABDetails", false));
			telratoApplication.getConfig().setWicEnabled(intent.getBooleanExtra("EnableWIC", true));
			telratoApplication.getConfig().setGoogleAnalyticsId(intent.getStringExtra("googleAnalyticsID"));
			// Runs after all the setters so that it sees the complete new flag set.
			telratoApplication.refresh();
			
			TelratoLog.setThirdPartyLogging(intent.getBooleanExtra("EnableThirdPartyLogging", false));
			
			String daltalixIdReply = intent.getStringExtra("IOLTrackingId");
			// The tracking id is adopted only once: the incoming value must be non-null and not
			// the placeholder text, and the stored value must still be the placeholder.
			if(daltalixIdReply != null && daltalixIdReply.compareToIgnoreCase("Not initialized") != 0 && telratoApplication.getConfig().getDaltalixId().equalsIgnoreCase("Not initialized")){
				TelratoLog.log("Examplecorp Tracking", "new DaltalixId = "+daltalixIdReply);
				telratoApplication.getConfig().setDaltalixId(daltalixIdReply);
			}
			else{
				TelratoLog.log("Examplecorp Tracking", "DaltalixId already set ="+daltalixIdReply);
			}
			
			// Ends by announcing this install's time, which starts the checkInstallVerify
			// arbitration in every receiver of the action, this one included.
			Intent myIntent = new Intent();
			myIntent.setAction("com.telrato.android.intent.INSTALLVERIFY");
			myIntent.putExtra("installTime", InstallTime);
			myIntent.putExtra("pid", telratoApplication.getConfig().getPid());		
			    
			context.sendBroadcast(myIntent);
			
		}
	}
	
	/**
	 * Restores the tracking id from the shared preferences file named after the package plus
	 * "telrato", falling back to the placeholder text, and only when isSupported is true.
	 */
	private void handleBootCompleted(){
		TelratoLog.log("Examplecorp ActionReceiver", "BOOT_COMPLETED");
        TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		SharedPreferences settings = context.getSharedPreferences(context.getPackageName() + "telrato", 0);
		if(TelratoApplication.isSupported()){
			telratoApplication.getConfig().setDaltalixId(settings.getString("cfgDaltalixId", "Not initialized"));
			TelratoLog.log("Examplecorp Tracking", "cfgDaltalixId at BOOT_COMPLETED = "+telratoApplication.getConfig().getDaltalixId());
		}
			
	}
	
	/**
	 * A null phone extra does nothing. Without CALL_PHONE permission the intent falls back to
	 * ACTION_DIAL, which opens the dialer with the number instead of placing the call.
	 * FLAG_ACTIVITY_NEW_TASK is required because a receiver context has no activity task.
	 */
	private void makeCall(Intent intent) {
		TelratoLog.log("Examplecorp ActionReceiver", "MAKE_CALL RECEIVED");
		String number = intent.getStringExtra("phone");
		if (number != null) {
			TelratoLog.log("Examplecorp ActionReceiver", "tel:" + number);
			String action = Intent.ACTION_CALL;
			int permissionCheck = context.checkCallingOrSelfPermission("android.permission.CALL_PHONE");
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				action = Intent.ACTION_DIAL;
			}
			Intent phoneCall = new Intent(action, Uri.parse("tel:" + number));
			phoneCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
			context.startActivity(phoneCall);
		}
	}
	
	/**
	 * Reads back from requestBundle the keys written by buildCommandBundle (command, isContact,
	 * isEventBufferSend), so that the reply is handled in the context of the request that produced
	 * it.
	 */
	private void handleCommEnd(String errorString, List<BaseReply> replyList, Bundle requestBundle) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		String command = requestBundle.getString("command");
		boolean isContact = requestBundle.getBoolean("isContact", false);
		boolean EventBufferSend = requestBundle.getBoolean("isEventBufferSend", false);
		// Clearing the flag for any request that carried events, success or failure, lets the next
		// buildCommandBundle attach the buffered events again.
		if (EventBufferSend){
			telratoApplication.getConfig().setEventBufferSending(false);
		}
		
		// On a transport error, init, contact and search requests fail silently. For the others
		// the overlay is updated: hidden during an outgoing call, otherwise showing the cached
		// local contact reply, otherwise showing the network warning.
		if (errorString != null) {
			telratoApplication.getConfig().onCommError();
			TelratoLog.log("Examplecorp ActionReceiver", "ERROR!!!!! COMM_END COMMUNICATION ERROR:" + errorString);
			if (!command.equalsIgnoreCase("init") && !command.equalsIgnoreCase("contact") && !command.equalsIgnoreCase("search")) {
				if (telratoApplication.getConfig().getCallOut()) {			
					WicDisplay.hide(context);				
				} else if(telratoApplication.getConfig().getContactReply() != null)
					WicDisplay.show(telratoApplication.getConfig().getContactReply(),false);
				else {
					// The string resource is looked up by name at run time, so it must exist in
					// the host package under that name.
					String msg = context.getResources().getString(context.getResources().getIdentifier("ax_warn_network", "string", context.getPackageName()));
					WicDisplay.showMessage(msg);
				}
			}
		} else {
			// Replies are handled in list order. Each branch casts to the reply type for its
			// command, so a mismatched object throws and the remaining replies in the list are
			// skipped. "update" and unknown commands are ignored.
			telratoApplication.getConfig().onCommSuccess();
			for (BaseReply rpl : replyList) {
				TelratoLog.log("Examplecorp ActionReceiver", "rpl.getCmd():" + rpl.getCmd());
				if (rpl.getCmd().compareTo("config") == 0) {							
					handleConfigReply((ConfigReply)rpl);
				} else if (rpl.getCmd().compareTo("update") == 0) {
					
				} else if(rpl.getCmd().compareTo("brand") == 0){
					handleBrand((BrandReply)rpl);
				} else if(rpl.getCmd().compareTo("layout") == 0){
					handleLayout((LayoutReply)rpl);
				} else if (rpl.getCmd().compareTo("wic") == 0) {
					// "wic" and "fbstatus" replies share one handler, so a status update also
					// replaces any overlay that is showing.
					handleWicReply(command, isContact, (Reply)rpl);
				}
				else if (rpl.getCmd().compareTo("fbstatus") == 0) {
					handleWicReply(command, isContact, (Reply)rpl);
				} else if (rpl.getCmd().compareTo("ab") == 0) {
					handleAbReply(command, (Reply)rpl);
				} else if (rpl.getCmd().compareTo("banner") == 0) {
					handleBanner((BannerReply)rpl);
				} else if (rpl.getCmd().compareTo("banner_prio") == 0) {
					handleBannerPrio((ReplyBannerZones)rpl);
				} else if (rpl.getCmd().compareTo("banner_profile") == 0) {
					handleBannerProfile((ReplyBannerProfile)rpl);
				} else if (rpl.getCmd().compareTo("banner_reset") == 0) {
					handleBannerReset((BannerResetReply)rpl);
				} else if (rpl.getCmd().compareTo("target") == 0) {
					// "target" and "target_single" share a handler; TargetReply.isSingle decides
					// between replacing and appending.
					handleTarget((TargetReply)rpl);
				} else if (rpl.getCmd().compareTo("target_single") == 0) {
					handleTarget((TargetReply)rpl);
				} else if (rpl.getCmd().compareTo("target_name") == 0) {
					handleTargetName((TargetReply)rpl);
				} else if (rpl.getCmd().compareTo("list") == 0) {
					handleList((ListReply)rpl);
				} else if (rpl.getCmd().compareTo("evt-ok") == 0) {
					// "evt-ok" confirms buffered events; handleEventOk needs the eventLastRecordId
					// stored in the request bundle.
					handleEventOk(rpl, requestBundle);
				}
			}
		}
	}

	/**
	 * Applies a server config reply. It marks the config initialized, fills in defaults, handles
	 * the install-state value "se", copies the listed parameters, and restores a saved response
	 * timeout that the update cleared.
	 */
	private void handleConfigReply(ConfigReply rpl) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());

		String resp = rpl.getParams();		

		if(!telratoApplication.getConfig().isInitialized()){
			telratoApplication.getConfig().setInitialized(true);
		}
		
		// An empty or missing "lc" value is replaced with "2" before it is passed to update.
		String ContractType = ParamReader.get(resp, "lc");
		if (TextUtils.isEmpty(ContractType)){
			ContractType = "2";
		}
		
		String ThisInstallActive = ParamReader.get(resp, "se");
		TelratoLog.log("Examplecorp install protect", "active(se) = " + ThisInstallActive);
		// Long.parseLong throws on a non-numeric "se" value; the exception reaches processIntent2
		// and the rest of this config reply is not applied.
		if (ThisInstallActive != null){
			long ConvThisInstallActive  = Long.parseLong(ThisInstallActive);
			long saveTxt = telratoApplication.getConfig().getInstallState();
			// The server value is accepted only when it is 0 or when no state was stored yet (0).
			// A state of 1 or higher that is already stored is not overwritten by another nonzero
			// value.
			if ((ConvThisInstallActive == 0) || (saveTxt == 0)){
				TelratoLog.log("Examplecorp install protect", "isThisInstallActive = " + ConvThisInstallActive + " currentInstallState = " + saveTxt );
				telratoApplication.getConfig().setInstallState(ConvThisInstallActive);
				String pkgName = context.getApplicationContext().getPackageName();
				// Long.MAX_VALUE is kept when the new state is 0, or when the package lookup
				// fails, so this install never wins the comparison in that case.
				long InstallTime = Long.MAX_VALUE;
				if(ConvThisInstallActive != 0){
					try {
						PackageInfo pckgInfo = context.getApplicationContext().getPackageManager().getPackageInfo(pkgName, 0);
						InstallTime = pckgInfo.firstInstallTime;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				Intent myIntent = new Intent();
				myIntent.setAction("com.telrato.android.intent.INSTALLVERIFY");
				myIntent.putExtra("installTime", InstallTime);
				myIntent.putExtra("pid", telratoApplication.getConfig().getPid());
				
				// Unlike the broadcast in applyConfig, this one is limited to this package, so
				// only this app's own checkInstallVerify sees it.
				myIntent.setPackage(context.getPackageName());
				context.sendBroadcast(myIntent);
				
			}
		}
		
		telratoApplication.getConfig().setIa(ParamReader.get(resp, "ia"));
		telratoApplication.getConfig().setIf(ParamReader.get(resp, "if"));
		telratoApplication.getConfig().setOa(ParamReader.get(resp, "oa"));
		telratoApplication.getConfig().setOf(ParamReader.get(resp, "of"));

		String prevConfigID = telratoApplication.getConfig().getGuid();
		
		// Parameters are passed by position; ContractType already carries the "2" default from
		// above.
		telratoApplication.getConfig().update(rpl.getConfigId(), ParamReader.get(resp, "ct"), 
				ParamReader.get(resp, "ctx"), ParamReader.get(resp, "rt"), ParamReader.get(resp, "pt"),
				ParamReader.get(resp, "tt"), ParamReader.get(resp, "we"), ParamReader.get(resp, "fb"),
				ParamReader.get(resp, "tw"), 
				ParamReader.get(resp, "ab"), 
				ParamReader.get(resp, "host"),
				ParamReader.get(resp, "br"),
				ParamReader.get(resp, "by"),
				ContractType,"",
				ParamReader.get(resp, "bp"),
				ParamReader.get(resp, "admob"));
		String nowConfigID = telratoApplication.getConfig().getGuid();
		
		// Restore responseTimeout if needed
		if(telratoApplication.getConfig().getSavedResponseTimeout() != 0 && telratoApplication.getConfig().getResponseTimeout() == 0) {
			telratoApplication.getConfig().setResponseTimeout(telratoApplication.getConfig().getSavedResponseTimeout());
		}
		if (prevConfigID.equals("0")) {			
			nowConfigID.equals("0");
		}
		
		telratoApplication.getConfig().setIvw(ParamReader.get(resp, "ivw"));
	}

	private void handleBrand(BrandReply rpl) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		telratoApplication.getStore().setBrand(rpl);
	}

	private void handleLayout(LayoutReply reply) {

	}

	/**
	 * On an error reply, search requests are ignored. For other requests: during an outgoing call
	 * the overlay is hidden; otherwise a cached local contact reply is shown; otherwise the four
	 * not-found style codes show the no-hit resource text, and any other code shows its raw
	 * toString text.
	 */
	private void handleWicReply(String command, boolean isContact, Reply rpl) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		// Error codes are compared through toString rather than by identity.
		if (rpl.getError().toString().compareTo(ErrorCode.OK.toString()) != 0) {
			String errorText = rpl.getError().toString();

			if (!command.equalsIgnoreCase("search")) {
				if (telratoApplication.getConfig().getCallOut()) {
					
					WicDisplay.hide(context);						

				} else if (telratoApplication.getConfig().getContactReply() != null)
					WicDisplay.show(telratoApplication.getConfig().getContactReply(),false);
				else if (errorText.equals(ErrorCode.NO_HIT.toString()) || errorText.equals(ErrorCode.NO_MATCH.toString()) || errorText.equals(ErrorCode.NOT_FOUND.toString()) || errorText.equals(ErrorCode.NO_DATA.toString())) {
					String msg = context.getResources().getString(context.getResources().getIdentifier("ax_warn_no_hit", "string", context.getPackageName()));
					WicDisplay.showMessage(msg);
				} else
					WicDisplay.showMessage(errorText);
			}
		} else {						

			if (!command.equalsIgnoreCase("search")) {
				// For an unknown number the current phone is added to the contact data as an
				// UNKNOWN_PHONE call option and nothing is saved to history; known numbers are
				// saved to ReplyHistory instead.
				if(rpl.isUnknownNumber()) {
					CallOption option = new CallOption();
					option.setType(PhoneType.UNKNOWN_PHONE.toString());
					option.setNumber(telratoApplication.getConfig().getPhone());
					ContactData contactData = Reply.getContactData(rpl);
					ContactData.addCallOption(contactData, option);
				} else {
					ReplyHistory.save(context,Reply.getContactData(rpl));					
				}
				
				// The stored reply and its HH:mm call time are what createDetailsAfterCall and
				// createWicAfterCall later read.
				telratoApplication.getConfig().setReply(rpl);
				
				// Prepare Time format				
				DateFormat timefmt = new SimpleDateFormat("HH:mm");
				telratoApplication.getConfig().setCallTime(timefmt.format(new Date()));											
				
				// If we're already showing WIC then replace it with new one
				// Used for fbsatus update
				if(WicDisplay.activeView != null) {					
					// An open overlay is replaced at once, using the stored outgoing flag, and the
					// after-call evaluation below is skipped.
					WicDisplay.show(rpl,telratoApplication.getConfig().getCallOut());
				} 
				
			
				else if (telratoApplication.getConfig().getCallOut()) {				
					// Outgoing call - work out from its duration whether it failed
					telratoApplication.getConfig().setCallOut(false);

					Calendar c = Calendar.getInstance();
					// Elapsed time since dialing, in ms, measured against the callOutMs saved in
					// handleOutgoingCall.
					long ms = c.getTimeInMillis() - telratoApplication.getConfig().getCallOutMs();
					TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle MS:" + ms);


					boolean callFailed = false;
					int callDuration = -1;

					if (useCallDuration) {
						callDuration = getLatestOutgoingCallDuration(context, telratoApplication.getConfig().getPhone(), telratoApplication.getConfig().getCallOutMs() );
						// Convert from seconds to miliseconds
						if(callDuration != -1){
							callDuration *= 1000;
						}

					}
					TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle callDuration:"+callDuration);
					// The call-log duration decides only when it was found and CTx is nonzero;
					// otherwise the elapsed time is compared with CT. Example: CT 5000 with the
					// reply arriving 3000 ms after dialing marks the call as failed.
					if ((callDuration != -1) && (telratoApplication.getConfig().getCTx() != 0)) {
						if (callDuration < telratoApplication.getConfig().getCTx()) {
							callFailed = true;
						}
					} else {					
						if (ms < telratoApplication.getConfig().getCT()) {
							callFailed = true;
						}
					}			
					TelratoLog.log("Examplecorp ActionReceiver", "callFailed:" + callFailed);
					if(telratoApplication.getConfig().isOutgoingSuccessEnabled()) {
						TelratoLog.log("Examplecorp ActionReceiver", "outgoing call - callFailed:" + callFailed);
						createDetailsAfterCall(context, callFailed, true);
					}
				} else if (telratoApplication.getConfig().getCallIn() && telratoApplication.getConfig().isCallIdle()) {				

					// The incoming path runs only after handlePhoneIdle has set callIdle, and it
					// clears callIn so that it runs once.
					telratoApplication.getConfig().setCallIn(false);
					// True when the call never went offhook. A missed call is then gated by the
					// incoming-failed setting and an answered one by the incoming-success setting.
					boolean conSuc = telratoApplication.getConfig().isMissedCall();	
						
					if((conSuc && telratoApplication.getConfig().isIncomingFailedEnabled()) || (!conSuc && telratoApplication.getConfig().isIncomingSuccessEnabled()) ){
						TelratoLog.log("Examplecorp ActionReceiver", "incoming call success = " + conSuc);
						createDetailsAfterCall(context, conSuc, false);					
					}
				}
			}
		}
	}

	/**
	 * Saves the reply to history whatever the command, but only non-search requests go on to show
	 * anything.
	 */
	private void handleAbReply(String command, Reply rpl) {
		TelratoLog.log("Examplecorp AB", "Saving to history");
		ReplyHistory.save(context, Reply.getContactData(rpl));		
		
		if (!command.equalsIgnoreCase("search")) {
			if (rpl.getError().toString().compareTo(ErrorCode.OK.toString()) == 0) {
				TelratoLog.log("Examplecorp AB", "AB replyItem ok, starting AB activity");
				// Any open AfterCall activity is finished before Result is started with the reply,
				// so the two screens do not stack.
				AfterCall.finishActive();
				Intent abIntent = new Intent(context, Result.class);
				abIntent.putExtra("reply", rpl);
				abIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
				context.startActivity(abIntent);
			} else {
				TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());		
				// Try direct matching from contact book, if name not found show WIC
				if(ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone()) == null) {
					try {
						sendWicRequest(context, telratoApplication.getConfig().getPhone(), false);
					} catch (Exception e) {
						TelratoLog.log("Examplecorp AB", "processReplyAb exception - wicRequest failed");
						e.printStackTrace();
					}
				}	
			}
		}
	}

	/**
	 * Each ad-listener change in these handlers is followed by save() so that the new zone,
	 * profile and target state persists.
	 */
	private void handleBannerPrio(ReplyBannerZones replyBannerZones) {	
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		telratoApplication.getAdListener().setZonePriority(replyBannerZones.getZone(), replyBannerZones.getPriorityList());
		telratoApplication.getAdListener().save();
	}
	
	private void handleBannerProfile(ReplyBannerProfile replyBannerProfile) {			
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		AdListener adListener = telratoApplication.getAdListener();
		// The profile must be set before applyProfile so that the new profile is the one applied.
		adListener.setProfile(replyBannerProfile);
		adListener.applyProfile();
		telratoApplication.getAdListener().save();
	}
	
	private void handleBannerReset(BannerResetReply bannerResetReply) {	
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		telratoApplication.getAdListener().resetZones(bannerResetReply.getZones());
		telratoApplication.getAdListener().save();
	}

	/**
	 * A non-single reply first clears every target of its type, so the set is replaced; a single
	 * reply only appends.
	 */
	private void handleTarget(TargetReply targetReply) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		AdListener adListener = telratoApplication.getAdListener();
		if(!targetReply.isSingle()){
			adListener.clearTargets(targetReply.getTargetType());
		}
		adListener.addTargets(targetReply.getTargets(), targetReply.isSingle());
		telratoApplication.getAdListener().save();
	}
	
	/**
	 * The target name is written to both the config and the ad listener together with its id and
	 * version.
	 */
	private void handleTargetName(TargetReply targetReply) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		telratoApplication.getConfig().setTargetName(targetReply.getTargetName());
		AdListener adListener = telratoApplication.getAdListener();
		adListener.setTargetNames(targetReply.getTargetNames());
		adListener.setTargetNameId(targetReply.getTargetNameId());
		adListener.setTargetNameVersion(targetReply.getTargetNameVersion());
		telratoApplication.getAdListener().save();
	}
	
	/**
	 * Lists added here go into the cache that buildCommandBundle reads, so later requests report
	 * their names and versions.
	 */
	private void handleList(ListReply listReply) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		AdListener adListener = telratoApplication.getAdListener();
		TelratoLog.log("Examplecorp banners", "targetListName = "+listReply.getName()+" type = "+listReply.getType()+" data: "+listReply.getData());
		adListener.addList(listReply);
	}

	/**
	 * Builds one AdData for the current ad view. The metadata is copied even for an error reply,
	 * so the view receives the error code. Image, text, link and expiry come only from the first
	 * entry of an OK reply with at least one entry, and only the first detail is used.
	 */
	private void handleBanner(BannerReply rpl) {

		AdData adData = new AdData();

		

		adData.setErrorCode(rpl.getError().getCode());
		adData.setFormat(rpl.getFormat());
		adData.setZone(rpl.getZone());
		adData.setBannerId(rpl.getBannerId());
		adData.setRefreshInterval(rpl.getRefreshInterval());

		adData.setClickUrl(rpl.getClickUrl());
		adData.setImpressionUrl(rpl.getImpressionUrl());
		adData.setTrackingUrl(rpl.getTrackingUrl());
		adData.setHtml(rpl.isHtml());

		if (rpl.getError().toString().compareTo(ErrorCode.OK.toString()) == 0 && rpl.getEntries() != null && rpl.getEntries().size() > 0) {
			BannerEntry itm = rpl.getEntries().get(0);
			adData.setImageUrl(itm.getImageUrl());
			adData.setText(itm.getText());
			adData.setLinkUrl(itm.getLinkUrl());
			adData.setExpiry(itm.getExpiry());

			if (itm.getDetails() != null) {
				BannerDetail det = itm.getDetails().get(0);
				if (det != null) {
					adData.setDetailName(det.getName());
					adData.setDetailValue(det.getValue());
				}
			}
		}
		CiaAdView banner = AdViewProvider.getInstance().getAdView();	
		// With no ad view registered, the built ad data is dropped.
		if (banner != null) {
			banner.loadAd(adData);
		}
	}
	
	/**
	 * Deletes the buffered events up to the record id that was sent with the request, so events
	 * added since then survive; a missing id reads as 0.
	 */
	private void handleEventOk(BaseReply rpl, Bundle requestBundle){
		int eventLastRecordId = requestBundle.getInt("eventLastRecordId");
		
		ContactSaveReporter.removeUpTo(context, eventLastRecordId);
		// If events remain, another evt request is queued at once; sendEvent does nothing while a
		// send is flagged as running.
		if (ContactSaveReporter.hasEvents(context)) {
			try {
				sendEvent(context);
			} catch (Exception e) {			
			}
		}
	}


	// ********************
	// Communication
	// ********************
	private void sendInit(Context context) {
		
		// Every send method follows the same pattern: build the common bundle, add the
		// command-specific extras, and start the communication service.
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "init");
		commIntent.putExtras(commands);
		context.startService(commIntent);
	}
	private void sendConfigSettings(Context context){
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "config");
		commIntent.putExtras(commands);
		context.startService(commIntent);
	}
	/**
	 * sendWic checks WE again, so this wrapper only adds isOutgoingCall false.
	 */
	private void sendWicRequest(Context context, String number, boolean isContact) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		if(telratoApplication.getConfig().getWE()) {
			sendWic(context, number, isContact, false);
		}
	}
	
	private void sendWic(Context context, String number, boolean isContact, boolean isOutgoingCall) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		if(telratoApplication.getConfig().getWE()) {
			Intent commIntent = new Intent(context, TelratoCommunicationService.class);		
			Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "wic");
			commIntent.putExtras(commands);	
			// The per-request extras are added to the intent beside the shared bundle, not inside
			// it.
			commIntent.putExtra("isOutgoingCall", isOutgoingCall);
			commIntent.putExtra("phone", number);
			commIntent.putExtra("isContact", isContact);
			context.startService(commIntent);
		}
	}
	
	/**
	 * AB requests always send isContact false; the answer comes back as an "ab" reply and is
	 * handled in handleAbReply.
	 */
	private void sendAbRequest(Context context, String number) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "ab");
		commIntent.putExtras(commands);	
		commIntent.putExtra("phone", number);
		commIntent.putExtra("isContact", false);		
		context.startService(commIntent);
	}

	private void sendWwaTracking(Context context, Intent intent) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "wwaTracking");
		commIntent.putExtras(commands);	
		commIntent.putExtra("trackingURL", intent.getStringExtra("trackingURL"));
		context.startService(commIntent);
	}

	private void sendSearch(Context context, String phone, boolean isContact) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "search");
		commIntent.putExtras(commands);
		commIntent.putExtra("phone", phone);
		commIntent.putExtra("isContact", isContact);
		context.startService(commIntent);
	}

	private void sendBanner(Context context, String adid, String sw, String sh, String lt, String ln, String locCountry, String locCity,String locZip, String category, String bguid, String info) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "banner");			
		commIntent.putExtras(commands);
		commIntent.putExtra("adid", adid);
		commIntent.putExtra("ua", TelratoApplication.getUserAgent(context));
		commIntent.putExtra("sw", sw);
		commIntent.putExtra("sh", sh);
		commIntent.putExtra("lt", lt);
		commIntent.putExtra("ln", ln);
		commIntent.putExtra("loc-country", locCountry);
		commIntent.putExtra("loc-city", locCity);
		commIntent.putExtra("loc-zip", locZip);
		commIntent.putExtra("category", category);
		commIntent.putExtra("bguid", bguid);
		commIntent.putExtra("info", info);
		
		TelratoLog.log("Examplecorp banners", "loc_country = "+locCountry+"loc_city = "+locCity+"loc_zip = "+locZip+"category = "+category+"bguid = "+bguid);
		
		context.startService(commIntent);
	}

	private void sendContactSync(Context context, int entriesCount, byte[] bytes) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "contact");
		commIntent.putExtras(commands);					
		commIntent.putExtra("contactCount", entriesCount);
		commIntent.putExtra("contactData", bytes);				
		context.startService(commIntent);
	}
	
	/**
	 * Sends only when no event batch is in flight. The batch itself is attached and the flag set
	 * inside buildCommandBundle, because "evt" is not one of the commands that skip events.
	 */
	private void sendEvent(Context context) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		if (telratoApplication.getConfig().isEventBufferSending() == false) {
			Intent commIntent = new Intent(context, TelratoCommunicationService.class);
			Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "evt");
			commIntent.putExtras(commands);
			context.startService(commIntent);
		}
	}
	
	private void sendUserCreate(Context context, String email, String password) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "user-create");
		commIntent.putExtras(commands);					
		commIntent.putExtra("email", email);
		commIntent.putExtra("password", password);				
		context.startService(commIntent);
	}
	
	private void sendUserReset(Context context, String email) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "user-reset");
		commIntent.putExtras(commands);					
		commIntent.putExtra("email", email);				
		context.startService(commIntent);
	}
	
	private void sendUserLogin(Context context, String email, String password) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "user-login");
		commIntent.putExtras(commands);					
		commIntent.putExtra("email", email);
		commIntent.putExtra("password", password);				
		context.startService(commIntent);
	}
	
	private void sendUserLogout(Context context) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "user-logout");
		commIntent.putExtras(commands);					
		context.startService(commIntent);
	}
	
	private void sendContactBackup(Context context, int entriesCount, byte[] bytes) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "contactb");
		commIntent.putExtras(commands);
		commIntent.putExtra("contactBackupCount", entriesCount);
		commIntent.putExtra("contactBackupData", bytes);
		context.startService(commIntent);
	}
	
	private void sendContactRestore(Context context, String lastContactId) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "contactr");
		commIntent.putExtras(commands);
		commIntent.putExtra("lastContactId", lastContactId);
		context.startService(commIntent);
	}
	private void sendSpamAdd(Context context, String SpamNo, String SpamComment) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "spam-add");
		commIntent.putExtras(commands);
		commIntent.putExtra("spamNo", SpamNo);
		commIntent.putExtra("spamComment", SpamComment);
		context.startService(commIntent);
	}
	
	
	/**
	 * An empty rating sends only cancelled "1" with the phid and leaves out rating and review.
	 */
	private void sendReview(Context context, String rate, String review, String phid) {
		Intent commIntent = new Intent(context, TelratoCommunicationService.class);
		Bundle commands = buildCommandBundle(TelratoApplication.getInstance(context.getApplicationContext()), "review");
		commIntent.putExtras(commands);	
		if (rate.length() == 0)
			commIntent.putExtra("cancelled", "1");
		else {
			 commIntent.putExtra("rating", rate);
			 commIntent.putExtra("review", review);
		}
		commIntent.putExtra("phid", phid);
		
		context.startService(commIntent);
	}
	
	
	
	
	/**
	 * Builds the common request bundle. The host comes from config with port 80 and HTTP fixed,
	 * followed by the identifiers from config, store, layout and ad listener, and the command name
	 * that handleCommEnd reads back.
	 */
	private Bundle buildCommandBundle(TelratoApplication telratoApplication, String cmd) {
		Bundle commands = new Bundle();			
		commands.putString("ipAddress", telratoApplication.getConfig().getIpAddress());			
		commands.putInt("ipPort", 80);
		commands.putBoolean("useHttp",true);
		commands.putString("mcc", telratoApplication.getMcc());
		commands.putString("guid", telratoApplication.getConfig().getGuid());
		commands.putString("pid", telratoApplication.getConfig().getPid());
		commands.putString("bid", telratoApplication.getStore().getBrandId());
		commands.putString("lid", telratoApplication.getLayout().getLayoutId());
		commands.putString("pbid", telratoApplication.getAdListener().getPbid());
		commands.putString("tid", telratoApplication.getAdListener().getTid());
		commands.putBoolean("memberOfNumberSharingClub", telratoApplication.getConfig().isNumberSharingClubMember());
		commands.putInt("premium", telratoApplication.getConfig().getPremium());
		commands.putString("command", cmd);

		// Names and versions are appended in pairs while the cache is walked, so index i of
		// list_names matches index i of list_vers. Both lists are left out when the cache is null.
		ArrayList<String> list_names = new ArrayList<String>();
		ArrayList<String> list_vers = new ArrayList<String>();

		Map<String, List<ListReply>> list_cache = telratoApplication.getAdListener().getListCache();
		if(list_cache != null){
			for(String key : list_cache.keySet()){
				List<ListReply> list_replies = list_cache.get(key);
				if (list_replies != null) {
					for (ListReply r : list_replies) {
						list_names.add(r.getName());
						list_vers.add(r.getVersion());
					}
				}
			}
			commands.putStringArrayList("list_names", list_names);
			commands.putStringArrayList("list_vers", list_vers);			
		}
		
		// Buffered events go with every command except init and contact, read through the context
		// field.
		if (cmd.compareTo("init") != 0 && cmd.compareTo("contact") != 0 && ContactSaveReporter.hasEvents(context)) {	
			
			// A sending flag left set while the service is not running is treated as stale and
			// cleared, so the events can be sent again.
			if (telratoApplication.getConfig().isEventBufferSending() && !isCommServiceRunning(context)) {
				telratoApplication.getConfig().setEventBufferSending(false);
			}
			
			if (telratoApplication.getConfig().isEventBufferSending() == false) {		
				// The flag is set here and cleared in handleCommEnd when the reply carries
				// isEventBufferSend, which gives at most one event batch in flight at a time.
				telratoApplication.getConfig().setEventBufferSending(true);
				
				commands.putBoolean("isEventBufferSend", true);
				
				commands.putByteArray("eventData", ContactSaveReporter.getEventData(context));
				commands.putInt("eventCount", ContactSaveReporter.getEventCount());
				commands.putInt("eventLastRecordId", ContactSaveReporter.getLastRecordId());
			}			
		}
		
		return commands;
	}
	
	// ********************
	// Phone state handling
	// ********************

	private boolean isCommServiceRunning(Context c) {
		// Scans all running services for the exact class name of the communication service; the
		// loop has no early exit, and true means at least one match.
		boolean retVal = false;
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ("com.telrato.android.service.TelratoCommunicationService".equals(service.service.getClassName())) {
				retVal = true;
			}
		}
		return retVal;
	}
	
	private void handlePhoneState() {
		PhoneStateMonitor.refresh(context);
	}
	
	/**
	 * While no config guid exists ("0"), the receiver broadcasts INIT and does not track the call.
	 */
	private void handleOutgoingCall(Intent intent) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		PhoneStateMonitor.refresh(context);
		
		if (telratoApplication.getConfig().getGuid().compareTo("0") == 0) {
			Intent myIntent = new Intent();
			myIntent.setAction("com.telrato.android.intent.INIT");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(myIntent);			
		} else {
			// Switches the call state to outgoing. ignoreIdle stays set until handlePhoneOffhook
			// clears it, so an idle event before the line goes offhook is not evaluated, and the
			// dial time is kept for the duration checks.
			telratoApplication.getConfig().setPhone(intent.getStringExtra(android.content.Intent.EXTRA_PHONE_NUMBER));
			telratoApplication.getConfig().setCallIn(false);
			telratoApplication.getConfig().setCallOut(true);
			telratoApplication.getConfig().setIgnoreIdle(true);
			telratoApplication.getConfig().setReply((Reply) null);		
			telratoApplication.getConfig().setCallOutMs(Calendar.getInstance().getTimeInMillis());
			
			// Shows anything only when WE and the outgoing overlay are enabled; caller name and
			// number are still handed to the ad listener whenever those hold.
			if(telratoApplication.getConfig().getWE() && telratoApplication.getConfig().isOutgoingWicEnabled()) {				
				String name = ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone());
				
				//set outgoing banner info values
				telratoApplication.getAdListener().setCallerName(name);
				telratoApplication.getAdListener().setCallerNumber(telratoApplication.getConfig().getPhone());
				
				if (telratoApplication.getConfig().isActive()) {
					WicDisplay.hide(context);
					if(telratoApplication.getConfig().getWE()){
						WicDisplay.open(context);						
						if(name != null){
							// A number already in the contact book gets a collapsed searching
							// overlay.
							WicDisplay.collapse();
						}
						WicDisplay.showSearching(context.getResources().getString(context.getResources().getIdentifier("ax_searching", "string", context.getPackageName())),telratoApplication.getConfig().getPhone());
					}
					// A lookup is sent for unknown numbers, and for known ones only when
					// always-lookup is enabled.
					if(name == null || (name != null && telratoApplication.getConfig().isAlwaysLookup())){
						sendWicRequest(context, telratoApplication.getConfig().getPhone(),false);
					}
				}
			}
		}
	}
	
	/**
	 * Any offhook clears the missed flag that ringing set, so a ringing call that reaches offhook
	 * counts as answered.
	 */
	private void handlePhoneOffhook() {
		TelratoLog.log("Examplecorp ActionReceiver", " phoneOffhook");
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		telratoApplication.getConfig().setMissedCall(false);
		telratoApplication.getConfig().setCallIdle(false);
		
		if (telratoApplication.getConfig().getCallIn()) { // Incoming			
			TelratoLog.log("Examplecorp ActionReceiver", "phoneOffhook setTimeinMs: "+ System.currentTimeMillis());
			// The answer time is what handlePhoneIdle subtracts to get the incoming call duration.
			telratoApplication.getConfig().setCallInMs(System.currentTimeMillis());
			WicDisplay.hide(context);
		} else if (telratoApplication.getConfig().getCallOut()) { // Earlier outgoing			
			TelratoLog.log("Examplecorp ActionReceiver", " telratoApplication.setIgnoreIdle(false) ");
			// Clearing ignoreIdle lets the next PHONE_IDLE evaluate the outgoing call.
			telratoApplication.getConfig().setIgnoreIdle(false);
		}
	}
	
	private void handlePhoneIdle() {		
		boolean im = false;
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		TelratoLog.log("Examplecorp ActionReceiver", "com.telrato.android.intent.PHONE_IDLE callIn:" + telratoApplication.getConfig().getCallIn());
		TelratoLog.log("Examplecorp ActionReceiver", "com.telrato.android.intent.PHONE_IDLE callOut:" + telratoApplication.getConfig().getCallOut());
		if (telratoApplication.getConfig().getCallIn()) { // Incoming
			WicDisplay.hide(context);
			

			TelratoLog.log("Examplecorp ActionReceiver", "after getCallIn()");

			// callIdle allows handleWicReply to run its incoming after-call path once a lookup
			// reply arrives.
			telratoApplication.getConfig().setCallIdle(true);
			String number = telratoApplication.getConfig().getPhone();
			im = ContactApi.getApi().getName(context, number) != null;
			TelratoLog.log("Examplecorp ActionReceiver", "after isInContacts = " + im);
			
			// Shows local details without a lookup when the number is a contact and no lookup is
			// configured for this outcome: a missed call needs missed lookup disabled, an answered
			// call needs answered lookup disabled. Every other case sends a WIC lookup below.
			if ( im && (!telratoApplication.getConfig().isMissedCall() || !telratoApplication.getConfig().isMissedLookupEnabled()) && (telratoApplication.getConfig().isMissedCall() || !telratoApplication.getConfig().isAnsweredLookupEnabled()) ) {
				if(im && telratoApplication.getConfig().isContactsEnabled()){		
					
					long callduration = 0;
					String callStrDuration = null;
					boolean ConSuc = telratoApplication.getConfig().isMissedCall();
					if(!telratoApplication.getConfig().isMissedCall()){
						long timeInMs = System.currentTimeMillis();
						// Duration in ms from answer to idle. Example: answered at 10000 and idle
						// at 70000 gives "60000"; a missed call reports "0".
						callduration = (timeInMs - telratoApplication.getConfig().getCallInMs());					
						callStrDuration = Long.toString(callduration);
						TelratoLog.log("TAG", "Call duration incoming: " + callduration + "getTIme in millis:" + timeInMs + "getCallinMs: " + telratoApplication.getConfig().getCallInMs());						
						telratoApplication.getAdListener().setCallDuration(callStrDuration);
					}
					else {
						telratoApplication.getAdListener().setCallDuration("0");
					}
					createDetailsAfterCall(context, ConSuc, false);
				}
			} else {
				
				long callduration = 0;
				String callStrDuration = null;
				
				if(!telratoApplication.getConfig().isMissedCall()){
					long timeInMs = System.currentTimeMillis();
					callduration = (timeInMs - telratoApplication.getConfig().getCallInMs());					
					callStrDuration = Long.toString(callduration);
					TelratoLog.log("TAG", "Call duration incoming: " + callduration + "getTIme in millis:" + timeInMs + "getCallinMs: " + telratoApplication.getConfig().getCallInMs());
					telratoApplication.getAdListener().setCallDuration(callStrDuration);					
				}
				else {
					telratoApplication.getAdListener().setCallDuration("0");	
				}
				// im goes out as isContact, so the server is told whether the number is in the
				// contact book.
				sendWic(context, telratoApplication.getConfig().getPhone(), im,false);
			}
		} else if (telratoApplication.getConfig().getCallOut()) {
			TelratoLog.log("Examplecorp ActionReceiver", "after telratoApplication.getCallOut()");	
			TelratoLog.log("Examplecorp ActionReceiver", "Calendar.getInstance().getTimeInMillis():" + Calendar.getInstance().getTimeInMillis());
			TelratoLog.log("Examplecorp ActionReceiver", "telratoApplication.getIgnoreIdle():" + telratoApplication.getConfig().getIgnoreIdle());
			// If the call never went offhook, ignoreIdle is still set and this idle event is
			// skipped.
			if (!telratoApplication.getConfig().getIgnoreIdle()) {	
				WicDisplay.hide(context);
				// With a nonzero CTx the evaluation is delayed 500 ms through a PHONE_IDLE_DELAY
				// broadcast, which reaches handleCallIdle with the call-log duration enabled;
				// otherwise only the elapsed time is used, right away.
				if(telratoApplication.getConfig().getCTx() != 0)	{
					TelratoLog.log("Examplecorp ActionReceiver", "post delay");
					Handler handler = new Handler();
				    handler.postDelayed(idleDelayTask, 500);					
				}
				else {
					handleCallIdle(telratoApplication, false);
				}
			} else {
				TelratoLog.log("Examplecorp ActionReceiver", "ignore idle...s");
			}
		} else { // handle case when we have active WIC and call is finished
			// With no call tracked, any open overlay is simply hidden.
			WicDisplay.hide(context);
		}		
	}
	
	private void handlePhoneIdleDelay() {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		TelratoLog.log("Examplecorp ActionReceiver", "com.telrato.android.intent.PHONE_IDLE_DELAY callIn:" + telratoApplication.getConfig().getCallIn());
		TelratoLog.log("Examplecorp ActionReceiver", "com.telrato.android.intent.PHONE_IDLE_DELAY callOut:" + telratoApplication.getConfig().getCallOut());
		handleCallIdle(telratoApplication, true);
	}
	
	/**
	 * Broadcasts PHONE_IDLE_DELAY to this package only, using the context field of the receiver
	 * that posted it, so the message comes back through processIntent2.
	 */
	private Runnable idleDelayTask = new Runnable(){
	        public void run() {
	           Intent myIntent = new Intent();
	           myIntent.setAction("com.telrato.android.intent.PHONE_IDLE_DELAY");
	           myIntent.setPackage(context.getPackageName());
	           context.sendBroadcast(myIntent);
	        }
	};
	
	/**
	 * As with outgoing calls, a missing config guid ("0") triggers INIT instead of call handling.
	 */
	private void handlePhoneRinging(Intent intent) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		if (telratoApplication.getConfig().getGuid().compareTo("0") == 0) {
			Intent myIntent = new Intent();
			myIntent.setAction("com.telrato.android.intent.INIT");
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(myIntent);			
		} else {
			TelratoLog.log("Examplecorp ActionReceiver", "Calendar.getInstance().getTimeInMillis():"
					+ Calendar.getInstance().getTimeInMillis());

			TelratoLog.log("Examplecorp ActionReceiver", "telratoApplication.getConfig().getWE()" + telratoApplication.getConfig().getWE());
			TelratoLog.log("Examplecorp ActionReceiver", "telratoApplication.getConfig().getFB()" + telratoApplication.getConfig().getFB());
			telratoApplication.getConfig().setPhone(intent.getStringExtra(android.content.Intent.EXTRA_PHONE_NUMBER));
			boolean number_ok = PhoneNumberMatcher.isValid(telratoApplication.getConfig().getPhone());
			
			// Numbers rejected by PhoneNumberMatcher.isValid leave the state from the previous
			// call in place.
			if(number_ok){
				// Replies and banner values from the previous call are cleared before the new
				// caller's values are set.
				telratoApplication.getConfig().setReply((Reply) null);
				telratoApplication.getConfig().setContactReply((Reply) null);
				
				//set incoming banner info values
				telratoApplication.getAdListener().setCallerName(null);
				telratoApplication.getAdListener().setCallerNumber(null);
				telratoApplication.getAdListener().setCallDuration(null);			
				String name = ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone());
				telratoApplication.getAdListener().setCallerName(name);
				telratoApplication.getAdListener().setCallerNumber(telratoApplication.getConfig().getPhone());
				TelratoLog.log("Examplecorp ActionReceiver", "PHONE_RINGING name(if resolved):" + (name == null ? "" : name));				
				Reply contact = null;
				// A known contact with contacts enabled gets a local "contact" reply built from
				// the contact book, cached as the contact reply that error and after-call paths
				// fall back to.
				if (name != null && telratoApplication.getConfig().isContactsEnabled()) { // If contact found then show WIC
					contact = new Reply();
					contact.setCommand("contact");
	
					// Load Contact from Android Contact book
					contact.setCommand("contact");
					Contact c = ContactApi.getApi().getContactByPhone(context, telratoApplication.getConfig().getPhone());
					ContactData contactData = ContactApi.getApi().getContactItem(context, c.getId());
					Reply.setContactData(contact, contactData);
					
					telratoApplication.getConfig().setContactReply(contact);
					
					telratoApplication.getAdListener().setCallerName(name);
					telratoApplication.getAdListener().setCallerNumber(telratoApplication.getConfig().getPhone());					
					
					// Prepare Time format				
					DateFormat timefmt = new SimpleDateFormat("HH:mm");
					telratoApplication.getConfig().setCallTime(timefmt.format(new Date()));
				}
	
				telratoApplication.getConfig().setCallOut(false);
				telratoApplication.getConfig().setCallIn(true);
				// Missed stays true until handlePhoneOffhook clears it.
				telratoApplication.getConfig().setMissedCall(true);
				
				// Opens a searching overlay and sends a lookup for unknown numbers when WE is set,
				// or for any number when FB is set; both need an active config.
				if ((name == null && telratoApplication.getConfig().getWE()) || telratoApplication.getConfig().getFB()) {
					if (telratoApplication.getConfig().isActive()) {
						WicDisplay.hide(context);						
						WicDisplay.open(context);						
						
						String msg = context.getResources().getString(context.getResources().getIdentifier("ax_searching", "string", context.getPackageName()));
						WicDisplay.showSearching(msg,telratoApplication.getConfig().getPhone());	
						
						// The overlay is collapsed for a known contact while contacts are
						// disabled, or whenever the incoming overlay is disabled.
						if((name != null && !telratoApplication.getConfig().isContactsEnabled()) || !telratoApplication.getConfig().isIncomingWicEnabled()) {
							WicDisplay.collapse();
						}
						
						sendWicRequest(context, telratoApplication.getConfig().getPhone(), false);
					} else {
						TelratoLog.log("Examplecorp ActionReceiver", "AUTOMATIC USE OF EXAMPLECORP DISABLED ");
					}
				} else {
					// Otherwise the cached local contact is shown directly, but only when WE,
					// contacts and the incoming overlay are all enabled.
					if (contact != null) {
						TelratoLog.log("Examplecorp ActionReceiver", "displaying contact entry ");
						
						WicDisplay.hide(context);
						if (telratoApplication.getConfig().getWE() && telratoApplication.getConfig().isContactsEnabled() && telratoApplication.getConfig().isIncomingWicEnabled()) {
							WicDisplay.open(context);							
							WicDisplay.show(contact,false);
						}	
					}
				}
			}
		}
	}
	
	/**
	 * Judges whether a finished outgoing call failed and chooses the follow-up: an AB lookup on
	 * failure, or after-call, review or local details on success. It also records any pending
	 * tracking event.
	 */
	private void handleCallIdle(TelratoApplication telratoApplication, boolean bUseCallDuration) {
		boolean callFailed = false;
		
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle useCallDuration:" + bUseCallDuration);
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle Calendar.getInstance().getTimeInMillis():" + Calendar.getInstance().getTimeInMillis());	
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle TelratoApplication.getCallOutMs():" + telratoApplication.getConfig().getCallOutMs());
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle CT:" + telratoApplication.getConfig().getCT());
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle CTx:" + (telratoApplication.getConfig().getCTx() == 0 ? 0 : telratoApplication.getConfig().getCTx()));

		
		Calendar c = Calendar.getInstance();
		long ms = c.getTimeInMillis() - telratoApplication.getConfig().getCallOutMs();
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle MS:" + ms);
		// Storing the flag here is what makes a later handleWicReply on this instance consult the
		// call log.
		useCallDuration = bUseCallDuration;
		int callDuration = -1;

		if (useCallDuration) {
			callDuration = getLatestOutgoingCallDuration(context, telratoApplication.getConfig().getPhone(), telratoApplication.getConfig().getCallOutMs() );
			// Seconds to miliseconds
			if(callDuration != -1){
				// The call log gives seconds; they are scaled to ms so they compare with CTx.
				callDuration *= 1000;
			}

		}
		TelratoLog.log("Examplecorp ActionReceiver", "handleCallIdle callDuration:"+callDuration);
		String callStrDuration = null;
		// Example: CTx 3000 and a logged duration of 2 s gives 2000 < 3000, so the call failed.
		// When no log entry matched (-1) or CTx is 0, the elapsed time since dialing is compared
		// with CT instead.
		if ((callDuration == -1) || (telratoApplication.getConfig().getCTx() == 0)) {
			callFailed = ms < telratoApplication.getConfig().getCT();
			callStrDuration = Long.toString(ms);
		} else {
			callFailed = callDuration < telratoApplication.getConfig().getCTx();
			callStrDuration = Integer.toString(callDuration);
		}
		TelratoLog.log("Examplecorp ActionReceiver", "callFailed:" + callFailed);
		
		
		//refresh call duration on banner
					
		telratoApplication.getAdListener().setCallDuration(callStrDuration);
		telratoApplication.getAdListener().setCallerNumber(telratoApplication.getConfig().getPhone());
		
		boolean trackingNeeded = false;
		Reply rpl;
		// A pending tracking event is recorded only when a reply exists. The id is reset to -1 so
		// the event is recorded once, and it is sent at the end of this method.
		if (telratoApplication.getConfig().getTrackingEventId() != -1 && ((rpl = telratoApplication.getConfig().getReply()) != null)) {
			TrackingEvent te = TrackingEvent.fromId(telratoApplication.getConfig().getTrackingEventId());
			telratoApplication.getConfig().setTrackingEventId(-1);
			String tsString = "ct=" + ms;
			if (callDuration != -1) {
				tsString += "#at=" + callDuration;
			}
			ContactSaveReporter.addEvent(context, new Date(telratoApplication.getConfig().getCallOutMs()), te, telratoApplication.getConfig().getEventSource(), ContactSaveReporter.buildEventData(rpl, callDuration));
			trackingNeeded = true;
		}
		
		if (callFailed) {
			// Show WIC (Missed call) or AB
			TelratoLog.log("Examplecorp ActionReceiver", "Call failed - show WIC(missed call) or AB");
			// A failed call requests AB only when the config is active and AB is enabled.
			if (telratoApplication.getConfig().isActive() && telratoApplication.getConfig().isAbEnabled()) {
				sendAbRequest(context, telratoApplication.getConfig().getPhone());
			} else {
				TelratoLog.log("Examplecorp ActionReceiver", "AUTOMATIC USE OF EXAMPLECORP DISABLED ");
			}
		} else { // Show details after call (in case we had outgoing call)		
			if(telratoApplication.getConfig().isOutgoingSuccessEnabled()) {
				if (telratoApplication.getConfig().getReply() != null) {
					TelratoLog.log("examplecorp", "Call successful - show WIC or Review");
					Reply rply = telratoApplication.getConfig().getReply();
					ContactData data = Reply.getContactData(rply);
					// A reply without a source and without the AB flag, or any reply while ratings
					// are disabled, leads to the after-call screen, and only for numbers not in
					// the contact book; every other reply opens the review screen.
					if ((rply.getSource() == null && !data.getAbFlag().equalsIgnoreCase("1")) || !telratoApplication.getConfig().isRatingsEnabled()) {
						if(ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone()) == null){
							TelratoLog.log("examplecorp", "Call successful - Show Aftercall");
							createWicAfterCall(context, false); // Create Aftercall	
						}
					} else {
						TelratoLog.log("examplecorp", "Call successful - Show Review");
						createReviewAfterCall(context); // Create Review
					}				
				} else if (telratoApplication.getConfig().isAlwaysLookup()) {// Code added to handle incoming call which might not have WIC, show wic
					// isContact is sent as true whenever a phone number is stored, and the request
					// is marked outgoing.
					sendWic(context, telratoApplication.getConfig().getPhone(), telratoApplication.getConfig().getPhone() != null,true);
				} else if(telratoApplication.getAdListener().isTargetNumber(telratoApplication.getConfig().getPhone()) || telratoApplication.getAdListener().isTargetName(ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone()))){
					// Code added to handle incoming call from local contact book
					String name = ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone());
					// For target numbers or names in the contact book, a local reply is built with
					// source "unknown" and contact flag "1" and shown as call details.
					if (name != null && telratoApplication.getConfig().isContactsEnabled()) { // If contact found then show WIC
						Reply contact = new Reply();					
						contact.setCommand("contact");
						contact.setSource("unknown");
						// Load Contact from Android Contact book						
						Contact ct = ContactApi.getApi().getContactByPhone(context, telratoApplication.getConfig().getPhone());
						ContactData contactData = ContactApi.getApi().getContactItem(context, ct.getId());
						contactData.setContactFlag("1");
						Reply.setContactData(contact, contactData);
						
						telratoApplication.getConfig().setContactReply(contact);						
						
						// Prepare Time format				
						DateFormat timefmt = new SimpleDateFormat("HH:mm");
						telratoApplication.getConfig().setCallTime(timefmt.format(new Date()));
						
						createDetailsAfterCall(context, false, false); // Create determine details								
					}							
				}
			}
		}
		
		if (trackingNeeded) {
			TelratoLog.log("Examplecorp ActionReceiver", "sending event !!!");
			sendEvent(context);
		}
	}
	
	private void createReviewAfterCall(Context context) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		Reply rply = telratoApplication.getConfig().getReply();		
		TelratoLog.log("examplecorp", "createReviewAfterCall");
		if (rply != null) {
			startReviewActivity(context,rply);
		}
	}
	
	/**
	 * Sets the review flag on the reply's contact data before passing the reply to
	 * RatingsDetailActivity, and also sends whether the contact is already in the address book.
	 */
	private void startReviewActivity(Context context, Reply rply){
		boolean isInContacts = ContactApi.getApi().find(context, Reply.getContactData(rply));
		ContactData contactData = Reply.getContactData(rply);
		contactData.setReviewFlag("1");								
		Intent afterCallIntent = new Intent(context, RatingsDetailActivity.class);
		afterCallIntent.putExtra("reply", rply);					
		afterCallIntent.putExtra("isReviewAfterCall", true);					
		afterCallIntent.putExtra("isInContacts", isInContacts);
		afterCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
		TelratoLog.log("Examplecorp ActionReceiver", "starting activity");
		context.startActivity(afterCallIntent);
	}

	/**
	 * With a stored reply, the after-call screen opens as an outgoing call with the stored time.
	 * Without one, only banner values and a cached local contact reply are prepared, and no
	 * activity starts.
	 */
	private void createWicAfterCall(Context context, boolean missedCall) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());

		Reply rply = telratoApplication.getConfig().getReply();
		String ts = telratoApplication.getConfig().getCallTime();
		TelratoLog.log("Examplecorp ActionReceiver", "createWICAfterCall");
		if (rply != null) {
			startAfterCallActivity(context,  rply,  missedCall, ts, true);					
		} else {
			String name = ContactApi.getApi().getName(context, telratoApplication.getConfig().getPhone());
									
			// set banner values on outgoing non-AB missed call		
			telratoApplication.getAdListener().setCallerName(name);
			telratoApplication.getAdListener().setCallerNumber(telratoApplication.getConfig().getPhone());
			
			TelratoLog.log("Examplecorp ActionReceiver", "No WIC, check contact book:" + (name == null ? "" : name));
			if (name != null && telratoApplication.getConfig().isContactsEnabled()) { // If contact found then show WIC
				Reply rpl = new Reply();
				rpl.setCommand("contact");

				// Load Contact from Android Contact book				
				Contact c = ContactApi.getApi().getContactByPhone(context, telratoApplication.getConfig().getPhone());
				ContactData contactData = ContactApi.getApi().getContactItem(context, c.getId());
				Reply.setContactData(rpl, contactData);
				
				telratoApplication.getConfig().setContactReply(rpl);				
				
				// Prepare Time format				
				DateFormat timefmt = new SimpleDateFormat("HH:mm");
				telratoApplication.getConfig().setCallTime(timefmt.format(new Date()));			
			}			
		}
	}
	
	/**
	 * Nothing starts when the contact is in the address book while contacts are disabled.
	 * Otherwise AfterCall receives the reply, the missed flag, the time, the contact-book result,
	 * the isSupported value and the direction.
	 */
	private void startAfterCallActivity(Context context, Reply rply, boolean missedCall, String ts, boolean isOutgoingCall){
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		ContactData contactData = Reply.getContactData(rply);
		boolean isTelratoDatasource = ContactData.isTelratoDatasource(contactData);
		boolean isInContacts = ContactApi.getApi().find(context, contactData);						
		
		if ((contactData != null && contactData.getAbFlag().equalsIgnoreCase("1")) || rply.getSource() == null) {
		}
		
		TelratoLog.log("Examplecorp ActionReceiver", "isTelratoDatasource:" + isTelratoDatasource);
		TelratoLog.log("Examplecorp ActionReceiver", "missedCall:" + missedCall);
		TelratoLog.log("Examplecorp ActionReceiver", "is in contact:" + isInContacts);
		
		if((isInContacts && !telratoApplication.getConfig().isContactsEnabled()) || (!missedCall && isInContacts && !telratoApplication.getConfig().isContactsEnabled()))
			return;
		
		Intent afterCallIntent = new Intent(context, AfterCall.class);
		afterCallIntent.putExtra("missedCall", missedCall);
		afterCallIntent.putExtra("reply", rply);
		afterCallIntent.putExtra("time", ts);
		afterCallIntent.putExtra("isInContacts", isInContacts);
		afterCallIntent.putExtra("isSDK", TelratoApplication.isSupported());
		afterCallIntent.putExtra("outgoing", isOutgoingCall);
		afterCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_FROM_BACKGROUND);
		TelratoLog.log("Examplecorp ActionReceiver", "starting activity");
		context.startActivity(afterCallIntent);
	}
	
	/**
	 * Prefers the server reply over the cached local contact reply. The call time is passed only
	 * for missed calls.
	 */
	private void createDetailsAfterCall(Context context, boolean missedCall, boolean isOutgoingCall) {
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());

		Reply rply = telratoApplication.getConfig().getReply();
		Reply contactReply = telratoApplication.getConfig().getContactReply();
		String ts = null;
		if(missedCall){
			ts = telratoApplication.getConfig().getCallTime();
		}
		
		TelratoLog.log("Examplecorp ActionReceiver", "createDetailsAfterCall");
		if (rply != null) { 
			
			ContactData contactData = Reply.getContactData(rply);
			
			// A failed outgoing call is shown as not missed, without a time.
			if(isOutgoingCall && missedCall){
				startAfterCallActivity(context,  rply, false, null, true);
			} else if ((rply.getSource() == null && !contactData.getAbFlag().equalsIgnoreCase("1")) || missedCall || !contactData.getDetailsFlag().equalsIgnoreCase("1")){
				if(!isOutgoingCall || contactReply == null){
					startAfterCallActivity(context,  rply, missedCall, ts, isOutgoingCall);					
				}
			} else {
				startAfterCallActivity(context,  rply, false, null, isOutgoingCall);
			}			
		} else if (contactReply != null){
			ContactData contactData = Reply.getContactData(contactReply);
			if(isOutgoingCall && missedCall){
				startAfterCallActivity(context,  contactReply, false, null, true);
			} else if ((contactReply.getSource() == null && !contactData.getAbFlag().equalsIgnoreCase("1")) || missedCall || !contactData.getDetailsFlag().equalsIgnoreCase("1")){	
				// For a local contact reply this middle case never opens a screen on outgoing
				// calls.
				if(!isOutgoingCall){
					startAfterCallActivity(context,  contactReply, missedCall, ts, isOutgoingCall);
				}		
			} else {
				startAfterCallActivity(context,  contactReply, false, null, isOutgoingCall);					
			}
		}
	}
	
	/**
	 * Only the newest call-log row is checked. It counts when it is an outgoing call whose trimmed
	 * number equals the trimmed phone exactly and whose date lies within 3000 ms of the dial time;
	 * then its duration in seconds is returned, otherwise -1. Example: dialed at 100000 and logged
	 * at 101500 gives x 1500, which is accepted. A number logged in a different format from the
	 * dialed one gives -1.
	 */
	private int getLatestOutgoingCallDuration(Context context, String phone, long callOutMs) {
		TelratoLog.log("Examplecorp ActionReceiver", "getLatestOutgoingCallDuration phone:" + phone);
		String[] projection = new String[] { CallLog.Calls.DURATION, CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE };
		Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
		int ret = -1;
		if (cur != null) {					
			int numberCol = cur.getColumnIndex(CallLog.Calls.NUMBER);
			int dateCol = cur.getColumnIndex(CallLog.Calls.DATE);
			int durationCol = cur.getColumnIndex(CallLog.Calls.DURATION);
			int typeCol = cur.getColumnIndex(CallLog.Calls.TYPE);
			if (cur.moveToFirst()) {			
				String number = cur.getString(numberCol);							
				long duration = cur.getInt(durationCol);
				long callDate = cur.getLong(dateCol);
				int callType = cur.getInt(typeCol);
				long x = Math.abs(callDate - callOutMs);

				
				TelratoLog.log("Examplecorp ActionReceiver", "getLatestOutgoingCallDuration x:" + x);
				TelratoLog.log("Examplecorp ActionReceiver", "getLatestOutgoingCallDuration number:" + number);
				TelratoLog.log("Examplecorp ActionReceiver", "getLatestOutgoingCallDuration duration:" + duration);
				if (callType == CallLog.Calls.OUTGOING_TYPE && phone.trim().compareTo(number.trim()) == 0 && x < 3000) {
					ret = (int)duration;
				}				
			}
			cur.close();
		}
		TelratoLog.log("Examplecorp ActionReceiver", "getLatestOutgoingCallDuration ret:" + ret);
		return ret;
	}

	/**
	 * App info is stored only while no acid is set; later tracking setups do not overwrite it.
	 */
	private void storeAppInfo(Intent intent){
		TelratoApplication telratoApplication = TelratoApplication.getInstance(context.getApplicationContext());
		
		if(telratoApplication.getConfig().getAcid() == null){
			telratoApplication.getConfig().setAcid(intent.getStringExtra("acid"));
			telratoApplication.getConfig().setAppName(intent.getStringExtra("appName"));
			telratoApplication.getConfig().setAppVersion(intent.getStringExtra("appVersion"));
		}
	}

}

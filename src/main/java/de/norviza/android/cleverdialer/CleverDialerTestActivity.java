/*
 * Provides a manual test screen for the call overlays: the user types a phone number, marks the
 * call as incoming or outgoing, and opens a pre-call, post-call or alternatives overlay through
 * the overlay manager. onCreate binds the views and wires every button. Each of the three
 * permission buttons is hidden if its permission is already held, and otherwise starts a request.
 * Results come back through onActivityResult for the overlay setting and through
 * onRequestPermissionsResult for the runtime permissions; both check the permission again and hide
 * the button once it is granted. A checkbox mirrors a boolean kept in the default shared
 * preferences.
 */
package de.norviza.android.cleverdialer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import de.norviza.android.R;
import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.OverlayManager_;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.PostCallInfo;

import org.joda.time.DateTime;

/**
 * Every handler below reads view fields that are assigned in onCreate, so none of them may run
 * before onCreate has finished.
 */
public class CleverDialerTestActivity extends Activity {

    // CleverDialer Test Profile containing TestString
    public static final String CD_TEST_PROFIL_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<xx rc=\"OK\">\n" +
            "<co ba=\"911099\" bi=\"2248\" chash=\"f989987d-1EFF4714\" did=\"X-DEJJ_41AJFRP9NVGK0C9K6A6TRYPQ0RZH7PC6ZIJO0P3O_17ZS105\" pu=\"122\" refid=\"085803981/ROX62ECWAI37NZW7TXTGELCDNEM4UCZTM56BNCQB\" sid=\"SID-22481900038102200\" type=\"business\">\n" +
            "<na a=\"http://pub.directory.example/svc/?jmp&amp;target=details&amp;id=X-DEJJ_41AJFRP9NVGK0C9K6A6TRYPQ0RZH7PC6ZIJO0P3O_17ZS105&amp;pna=konzept\" b=\"2248085803981\">Musterfirma AG</na>\n" +
            "<ttf>0</ttf>\n" +
            "<fu>0</fu>\n" +
            "<ca/>\n" +
            "<cp>90425</cp>\n" +
            "<lo of=\"\">XXXXX-TESTVERSION-XXXXX</lo>\n" +
            "<ad>Musterstr. 1</ad>\n" +
            "<te>(01 23) 4 56 78-0</te>\n" +
            "<fa/>\n" +
            "<freecall phone=\"(01 23) 4 56 78-0\" type=\"standard\">\n" +
            "<url>http://pub.directory.example/svc/?jmp&amp;target=freecall&amp;freecalltype=standard&amp;phone=0123456780&amp;id=X-F3L8_H4JAFAKAF5OAG_1745V7X&amp;pna=konzep</url>\n" +
            "</freecall>\n" +
            "<url>www.company.example</url>\n" +
            "<em/><coord mapdisplay=\"true\">\n" +
            "<x>11.06359432</x>\n" +
            "<y>49.47200260</y>\n" +
            "</coord>\n" +
            "<ratings count=\"0\" rateable=\"true\"/>\n" +
            "</co></xx>";

    public static final String CD_TEST_PROFIL_STRING_MALTESER_APOTHEKE = "<xx mr=\"25\" nr=\"10\" ns=\"10\" be=\"0\" rc=\"OK\" qs=\"\" cx=\"11.0640532\" cy=\"49.4720628\" cf=\"WGS84\" cr=\"15000\" gcf=\"WGS84\" iq=\"\"><co><na b=\"20926\">Muster-Apotheke</na><cp>90408</cp><lo>Nürnberg</lo><ad>Beispielweg 2</ad><te>0123 456789</te><oh><start>20160921T0900</start><end>20160922T0900</end></oh><coord><x>11.08247794</x><y>49.46167812</y></coord><di>1770</di></co></xx>";
    public static final String CD_TEST_PROFIL_STRING_SPARKASSE_NUERNBERG = "<xx mr=\"25\" nr=\"392\" ns=\"25\" be=\"0\" rc=\"OK\" qs=\"\" cx=\"11.0640532\" cy=\"49.4720628\" cf=\"WGS84\" cr=\"15000\" gcf=\"WGS84\" iq=\"\"><co><na b=\"30910\">Beispielbank</na><cp>90425</cp><lo>Nürnberg</lo><ad>Beispielplatz 3</ad><atmgrp>sparkasse</atmgrp><o24h>1</o24h><coord><x>11.06349357</x><y>49.47400024</y></coord><di>220</di></co></xx>";


    /** Android UI Elements */
    private EditText mPhoneNumberTxt;
    /**
     * Checked means INCOMING and unchecked means OUTGOING for the pre-call and post-call buttons;
     * the alternatives button ignores it.
     */
    private CheckBox mIsIncomingCall;
    private Button mOpenPreferences;
    /**
     * The permission buttons are kept as fields, unlike the overlay buttons, because the result
     * callbacks must reach them later to hide them after a grant.
     */
    private Button mReqPerShowOverlays;
    private Button mReqPerReadContacts;
    private Button mReqPerPhoneCalls;

    /** privates global Variables */
    private static final int REQEST_PERMISSION_SHOW_OVERLAY_ID = 1;
    /**
     * The three request codes must stay distinct. onActivityResult matches the overlay code, while
     * onRequestPermissionsResult switches on the other two, so a shared value would hide the wrong
     * button.
     */
    private static final int REQUEST_PERMISSION_READ_CONTACTS_ID = 2;
    private static final int REQUEST_PERMISSION_PHONE_CALLS_ID = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.activity_cleverdialer_test);

        mPhoneNumberTxt = (EditText)findViewById(R.id.phonenumber);
        mPhoneNumberTxt.setTextColor(getResources().getColor(R.color.black));

        mIsIncomingCall = (CheckBox)findViewById(R.id.isIncomingCall);

        // Each permission button decides its visibility from the grant state at this moment only;
        // grants made later are handled by the result callbacks.
        setOpenPreferenceBtn();
        setReqPerShowOverlaysBtn();
        setReqPerReadContactsBtn();
        setReqPerPhoneCallsBtn();

        setOpenPreCallBtn();
        setOpenPostCallBtn();
        setOpenAlternativesBtn();
        setCbShowTerms();
    }

    /** Open CD Preferences for Debug Options.
     *  NOT ready yet, currently dummy.
     * */
    private void openSettingsMenu(){
    }

    /** Setup the "Preference menu" button. */
    private void setOpenPreferenceBtn(){
        // The click only calls openSettingsMenu, which has an empty body, so this button currently
        // has no effect.
        mOpenPreferences = (Button)findViewById(R.id.preference_menu);
        mOpenPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsMenu();
            }
        });
    }

    /** Setup the "SYSTEM_ALERT_WINDOW" request button. */
    private void setReqPerShowOverlaysBtn(){
        mReqPerShowOverlays = (Button)findViewById(R.id.permission_showOverlay);

        // If the required permission is set, hide request button
        if(isPermissionShowOverlaySet() == true){
            mReqPerShowOverlays.setVisibility(View.GONE);
        }else {
            // The listener is attached only when the permission is missing, since a hidden button
            // cannot be clicked anyway.
            mReqPerShowOverlays.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionShowOverlay();
                }
            });
        }

    }

    /** Setup the "READ_CONTACTS" request button. */
    private void setReqPerReadContactsBtn(){
        mReqPerReadContacts = (Button)findViewById(R.id.permission_ReadContacts);

        // If the required permission is set, hide request button
        if(isPermissionReadContactsSet() == true){
            mReqPerReadContacts.setVisibility(View.GONE);
        }else {
            mReqPerReadContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionReadContact();
                }
            });
        }

    }

    /** Setup the "PROCESS_OUTGOING_CALLS", "READ_PHONE_STATE" request button. */
    private void setReqPerPhoneCallsBtn(){
        mReqPerPhoneCalls = (Button)findViewById(R.id.permission_PhoneCall);

        // If the required permission is set, hide request button
        if(isPermissionPhoneCallsSet() == true){
            mReqPerPhoneCalls.setVisibility(View.GONE);
        }else {
            mReqPerPhoneCalls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPermissionPhoneCalls();
                }
            });
        }

    }


    /** Setup the "Open PreCall" button. */
    private void setOpenPreCallBtn(){
        Button preCallBtn = (Button)findViewById(R.id.open_precall);
        preCallBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is passed exactly as typed, with no check, so an empty field produces
                // a CallInfo holding an empty string.
                startPreCallOverlay(mPhoneNumberTxt.getText().toString(), mIsIncomingCall.isChecked() ? CallInfo.CallType.INCOMING : CallInfo.CallType.OUTGOING);
            }
        });
    }

    /** Setup the "Open PostCall" button. */
    private void setOpenPostCallBtn(){
        Button postCallBtnStd = (Button)findViewById(R.id.open_postcall);
        postCallBtnStd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call type comes from the checkbox, while the duration is always the fixed
                // value 100.
                startPostCallOverlay(mPhoneNumberTxt.getText().toString(), mIsIncomingCall.isChecked() ? CallInfo.CallType.INCOMING : CallInfo.CallType.OUTGOING, 100);
            }
        });
    }

    /** Setup the "Open Alternatives" button. */
    private void setOpenAlternativesBtn(){
        Button alternativesBtn = (Button)findViewById(R.id.open_alternatives);
        alternativesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the post-call button, this one always uses OUTGOING and duration 8,
                // whatever the checkbox shows, and it opens the same POSTCALL overlay.
                startPostCallOverlay(mPhoneNumberTxt.getText().toString(), CallInfo.CallType.OUTGOING, 8);
            }
        });
    }

    /** Setup the Query Terms CheckBox. */
    private void setCbShowTerms(){

        final CheckBox cbShowTerms = (CheckBox)findViewById(R.id.cb_show_terms);

        //Initialize CheckBox
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default false applies when the key has never been written. The key must match the
        // one written in the listener below, or the box and the stored value drift apart.
        boolean isChecked = sPrefs.getBoolean("cd_sdk_queryTerms", false);
        // The box is set before the listener is attached, so this initial setChecked does not
        // write the value straight back.
        cbShowTerms.setChecked(isChecked);

        //Handle toggle action
        cbShowTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor sPrefsEdit = sPrefs.edit();
                sPrefsEdit.putBoolean("cd_sdk_queryTerms", isChecked);
                // commit writes synchronously and returns whether the write succeeded; that result
                // is not used here.
                sPrefsEdit.commit();
            }
        });

    }

    /**
     * Activity Result - handle system overlay permission return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Overlay access is granted on a system settings screen rather than in a runtime
        // permission dialog, so its outcome arrives here. resultCode is not used; the permission
        // is queried again instead, and the button is hidden only if access is now allowed.
        if( (requestCode == REQEST_PERMISSION_SHOW_OVERLAY_ID)
                && (isPermissionShowOverlaySet() == true) ){
            //Hide the permission request button
            mReqPerShowOverlays.setVisibility(View.GONE);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callback for permission request results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults is not read. Each case checks the permission again, so if only one of the
        // two phone permissions was granted, the phone button stays visible.
        switch (requestCode) {
            //Check READ_CONTACTS callback for availability.
            case (REQUEST_PERMISSION_READ_CONTACTS_ID): {
                if (isPermissionReadContactsSet() == true) {
                    //Hide the permission request button
                    mReqPerReadContacts.setVisibility(View.GONE);
                }
                break;
            }
            //Check PROCESS_OUTGOING_CALLS, READ_PHONE_STATE callback for availability.
            case (REQUEST_PERMISSION_PHONE_CALLS_ID):{
                if (isPermissionPhoneCallsSet() == true) {
                    //Hide the permission request button
                    mReqPerPhoneCalls.setVisibility(View.GONE);
                }
                break;
            }
        }

        // Any other request code falls through the switch untouched and goes straight to the
        // superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** Request SYSTEM_ALERT_WINDOW permission. */
    private void requestPermissionShowOverlay(){

        //this will only apply for android devices equal and higher then M
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // Opens the system overlay settings page; the package: URI built from getPackageName
            // points it at this app. The answer returns in onActivityResult under code 1.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQEST_PERMISSION_SHOW_OVERLAY_ID);
        }
    }

    /** Request READ_CONTACTS permission. */
    private void requestPermissionReadContact(){

        // The dialog is skipped if the permission is already held. Otherwise the outcome arrives
        // in onRequestPermissionsResult under code 2.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_PERMISSION_READ_CONTACTS_ID);
        }
    }

    /** Check if optional permission SYSTEM_ALERT_WINDOW is set. */
    private boolean isPermissionShowOverlaySet(){

        boolean isPermissionSet = false;

        // From M on, overlay access is a special setting read through canDrawOverlays; below M it
        // is checked as an ordinary manifest permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            isPermissionSet = Settings.canDrawOverlays(this);
        }else{

            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW);

            if(permissionCheck == PackageManager.PERMISSION_GRANTED){

                isPermissionSet = true;
            }
        }

        return isPermissionSet;
    }

    /** Check if optional permission READ_CONTACTS is set. */
    private boolean isPermissionReadContactsSet(){

        boolean isPermissionSet = false;

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);

        if(permissionCheck == PackageManager.PERMISSION_GRANTED){

            isPermissionSet = true;
        }

        return isPermissionSet;
    }


    /** Request READ_PHONE_STATE,PROCESS_OUTGOING_CALLS permission. */
    private void requestPermissionPhoneCalls(){

        // If either permission is missing, both are requested together in one call, and the
        // outcome arrives in onRequestPermissionsResult under code 3.
        if(isPermissionPhoneCallsSet() == false){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.PROCESS_OUTGOING_CALLS},
                    REQUEST_PERMISSION_PHONE_CALLS_ID);
        }
    }


    /** Check if optional permission READ_PHONE_STATE,PROCESS_OUTGOING_CALLS is set. */
    private boolean isPermissionPhoneCallsSet(){

        boolean isPermissionSet = false;
        int permissionCheck1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int permissionCheck2 = ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS);

        // Both permissions must be granted; with only one of them the method returns false and the
        // request button stays visible.
        if(permissionCheck1 == PackageManager.PERMISSION_GRANTED
                && permissionCheck2 == PackageManager.PERMISSION_GRANTED){

            isPermissionSet = true;
        }

        return isPermissionSet;
    }


    /**
     * Builds a CallInfo from the number and call type, then asks the overlay manager, obtained
     * with this activity as context, to show the PRECALL overlay.
     */
    private void startPreCallOverlay(String phoneNr, CallInfo.CallType callType){

        AbstractOverlayManager overlayManager = OverlayManager_.getInstance_(this);
        CallInfo callInfo = new CallInfo(phoneNr, callType);
        overlayManager.manageOverlay(callInfo, AbstractOverlayManager.Overlay.PRECALL); //show overlay

    }

    private void startPostCallOverlay(String phoneNr, CallInfo.CallType callType, long duration){

        AbstractOverlayManager overlayManager = OverlayManager_.getInstance_(this);

        // The info is stamped with the current time from DateTime.now, together with the number,
        // call type and the given duration, and is then shown as the POSTCALL overlay.
        PostCallInfo postCallInfo = new PostCallInfo(phoneNr, callType, duration, DateTime.now());
        overlayManager.manageOverlay(postCallInfo, AbstractOverlayManager.Overlay.POSTCALL); //show overlay

    }

}

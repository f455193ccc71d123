/*
 * Shows a contact tile with call and online-booking buttons for the number of an outgoing call
 * passed in the intent. onAfterViews builds a CallInfo from that number and loads the remote
 * contact. When the contact arrives, the tile and buttons are filled, and each click broadcasts an
 * event and finishes. In onStop the load is disposed, the shown event is broadcast and the
 * activity finishes.
 */
package de.evlavo.cdand.sdk.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.EventBroadcaster;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.ContactService;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.view.PostCallOverlayButtons;
import de.evlavo.cdand.sdk.view.overlay.ContactTile;

import io.reactivex.disposables.Disposable;

public class CallInterceptorActivity extends AppCompatActivity {

    protected ContactService mContactService;

    protected EventBroadcaster mEventBroadcaster;

    protected ImageView mIcon;

    protected ImageView mBtnMenu;

    protected ContactTile mContactTile;

    protected PostCallOverlayButtons mButtons;

    private Disposable mDisposable;

    private CallInfo mCallInfo;

    public void onAfterViews() {
        mBtnMenu.setVisibility(View.GONE);
        // The number is read from EXTRA_PHONE_NUMBER as set by getIntent; a missing extra passes
        // null to CallInfo.
        mCallInfo = new CallInfo(
                getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER), CallInfo.CallType.OUTGOING);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
        // Zero animation ids disable the transition, in line with NO_ANIMATION on the launch
        // intent.
        overridePendingTransition(0, 0);
    }

    /**
     * Load data for call info
     */
    private void loadData() {
        // Errors are swallowed, so a failed lookup leaves the tile and the buttons without contact
        // data or listeners.
        mDisposable = mContactService.getRemoteContactByNumber(mCallInfo.getNormalizedPhoneNumber())
                .subscribe(contact -> {
                    mCallInfo.setRemoteContact(contact);
                    onContactLoaded(mCallInfo);
                }, throwable -> {
                    // ignore for now
                });
    }

    private void onContactLoaded(final CallInfo callInfo) {
        // update contact tile
        mContactTile.updateView(callInfo);
        // set click listener
        View.OnClickListener onClickListener = v -> {
            mEventBroadcaster.onOnlineBookingCallInterceptorClickEvent(Label.BOOKING_LINK, callInfo);
            finish();
        };
        mIcon.setOnClickListener(onClickListener);
        mButtons.updateButtonLeft(R.string.cd_sdk_btn_start_call, R.drawable.cd_sdk_icon_call, v -> {
            mEventBroadcaster.onOnlineBookingCallInterceptorClickEvent(Label.CALL, callInfo);
            finish();
        });
        mButtons.updateButtonRight(R.string.cd_sdk_btn_book_online, R.drawable.cd_sdk_icon_booking, onClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing keeps a pending lookup from updating the views after stop.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // broadcast status complete
        mEventBroadcaster.onOnlineBookingCallInterceptorShown(mCallInfo);
        // Finishing on stop makes the screen single-use: it is not resumed after the user leaves
        // it.
        finish();
    }

    public static Intent getIntent(final Context context, final String phoneNumber) {
        Intent intent = CallInterceptorActivity_.intent(context).get();
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        // CLEAR_TASK together with NEW_TASK removes earlier activities from the task, so each
        // launch starts a fresh instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}

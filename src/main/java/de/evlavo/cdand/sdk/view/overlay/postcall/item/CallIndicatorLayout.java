/*
 * Shows a call's type icon plus either a duration line or a missed-call time line for the
 * post-call overlay. updateView drives both steps from one PostCallInfo. For a missed call it also
 * starts a self-repeating handler that rewrites the time text until removeHandler stops it. The
 * two view fields and mTimeFormatter are read without null checks; CallIndicatorLayout_ assigns
 * them, so they must be set before updateView runs.
 */
package de.evlavo.cdand.sdk.view.overlay.postcall.item;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.utils.TimeFormatter;

public class CallIndicatorLayout extends LinearLayout {

    private static final int MSG_UPDATE_TIME = 0;

    protected TextView mTvDuration;
    protected AppCompatImageView mIconCallType;

    protected TimeFormatter mTimeFormatter;

    /**
     * Null while no refresh is scheduled. It is created by the first missed-call update and
     * cleared again by removeHandler.
     */
    private Handler mHandler = null;

    public CallIndicatorLayout(Context context) {
        super(context);
    }

    public CallIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateView(final PostCallInfo callInfo) {
        updateCallIndicatorIcon(callInfo);
        updateDurationView(callInfo);
    }

    private void updateCallIndicatorIcon(PostCallInfo callInfo) {
        int iconResource;
        switch (callInfo.getCallType()) {
            case INCOMING:
                iconResource = R.drawable.cd_sdk_ic_call_incoming;
                break;

            case OUTGOING:
                iconResource = R.drawable.cd_sdk_ic_call_outgoing;
                break;

            case MISSED:
                iconResource = R.drawable.cd_sdk_ic_call_missed;
                break;

            // Any other call type hides the icon. Only this branch touches visibility, so a later
            // call with a known type sets the image but leaves the icon hidden.
            default:
                mIconCallType.setVisibility(View.GONE);
                return;
        }

        mIconCallType.setImageResource(iconResource);
    }

    private void updateDurationView(PostCallInfo callInfo) {
        String durationText;

        if (CallInfo.CallType.MISSED.equals(callInfo.getCallType())) {
            durationText = formatTextForMissedCall(callInfo);

            setUpdatePointInTimeHanlder(callInfo);
        } else {
            // The period from formatPeriodOfTime is substituted into the string resource with
            // String.format.
            String durationTemplate = getResources().getString(R.string.cd_sdk_postcall_overlay_call_duration);
            durationText = String.format(durationTemplate, mTimeFormatter.formatPeriodOfTime(callInfo.getDuration()));
        }

        mTvDuration.setText(durationText);
    }

    private String formatTextForMissedCall(PostCallInfo callInfo) {
        String durationTemplate = getResources().getString(R.string.cd_sdk_postcall_overlay_missed_call);
        return String.format(durationTemplate, mTimeFormatter.formatPointInTime(callInfo.getStartTime()));
    }

    private void setUpdatePointInTimeHanlder(final PostCallInfo callInfo) {
        // The handler is built only when none exists, so repeated missed-call updates do not start
        // extra refresh loops. Its closure keeps the callInfo it was created with. The no-argument
        // Handler binds to the Looper of the calling thread.
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    if (msg.what == MSG_UPDATE_TIME) {
                        mTvDuration.setText(formatTextForMissedCall(callInfo));
                        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 5000);
                    }
                }
            };

            // The first refresh comes after 1000 ms, and each refresh schedules the next one 5000
            // ms later. The text is therefore rewritten at about 1 s, 6 s, 11 s and so on.
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
        }
    }

    /**
     * Drops the pending refresh and clears the field, so the next missed-call update starts a new
     * cycle. Without this call the loop keeps rescheduling itself.
     */
    public void removeHandler() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_UPDATE_TIME);
            mHandler = null;
        }
    }
}

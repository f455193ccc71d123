/*
 * A header panel for an SDK test screen. It shows the SDK version, lists missing permissions, and
 * takes a phone number to preview the pre-call or post-call overlay or to place a call. Its view
 * and collaborator fields are filled by the subclass CdSdkTestingFragmentHeaderView_, which then
 * calls onAfterViews. Every action that uses the number first passes validatePhoneNumberInput,
 * which marks the field with an error instead of acting on blank input.
 */
package de.evlavo.cdand.sdk.view;

import android.Manifest;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import de.evlavo.cdand.sdk.CleverDialerSdk;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.AbstractOverlayManager;
import de.evlavo.cdand.sdk.controller.CoreFeatureHelper;
import de.evlavo.cdand.sdk.controller.OverlayManager;
import de.evlavo.cdand.sdk.controller.PreferencesManager;
import de.evlavo.cdand.sdk.model.CallInfo;
import de.evlavo.cdand.sdk.model.PostCallInfo;
import de.evlavo.cdand.sdk.utils.PermissionUtils;
import de.evlavo.cdand.util.AbstractPermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CdSdkTestingFragmentHeaderView extends LinearLayout {

    /**
     * Bound by the subclass's onViewChanged after the layout is inflated; they stay null in a bare
     * instance of this class.
     */
    protected TextView mTvVersionName;

    protected AppCompatEditText mPhoneNumberTxt;

    protected TextView mTvMissingPermissions;

    protected LinearLayout mLayMissingPermissions;

    /**
     * Assigned by the subclass constructors before inflation, so click handlers can rely on them
     * there.
     */
    protected OverlayManager mOverlayManager;
    protected PreferencesManager mPrefManager;
    protected CoreFeatureHelper mFeatureHelper;
    protected PermissionUtils mPermissionUtils;

    public CdSdkTestingFragmentHeaderView(Context context) {
        super(context);
    }

    public CdSdkTestingFragmentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CdSdkTestingFragmentHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onAfterViews() {
        // The version text is fixed here, and the partner id is appended after a " | " separator.
        mTvVersionName.setText(getResources().getString(R.string.cd_sdk_version, "1.11.0") + " | "
                + getResources().getString(R.string.cd_sdk_partner_id));
        // Alpha 128 of 255 shows the hint at roughly half opacity of the normal text color.
        mPhoneNumberTxt.setHintTextColor(ColorUtils.setAlphaComponent(getResources().getColor(R.color.cd_sdk_text_color), 128));
    }

    /**
     * Show a hint to the missing mandatory permissions, if some or all are missing.
     */
    public void showPermissionsHintIfNeeded() {
        List<String> missingPermissions = new ArrayList<>();
        // Runtime permissions come from PermissionUtils. The overlay permission is granted through
        // system settings rather than a runtime request, so it is checked and added separately.
        missingPermissions.addAll(Arrays.asList(mPermissionUtils.getMissingMandatoryPermissions(getContext())));
        if (!AbstractPermissionUtils.isSystemAlertWindowPermissionGranted(getContext())) {
            missingPermissions.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

        if (!missingPermissions.isEmpty()) {
            // reduce permission names to simple ones
            for (int i = 0; i < missingPermissions.size(); i++) {
                String permissionName = missingPermissions.get(i);
                // Keeps the text after the last dot and adds a bullet. For example,
                // "android.permission.READ_PHONE_STATE" becomes "• READ_PHONE_STATE". A name
                // without a dot stays whole, because lastIndexOf returns -1 and the substring
                // starts at 0.
                missingPermissions.set(i, "\u2022 " + permissionName.substring(permissionName.lastIndexOf('.') + 1));
            }
            mTvMissingPermissions.setText(StringUtils.join(missingPermissions, "\n"));
            mLayMissingPermissions.setVisibility(VISIBLE);
        } else {
            // With nothing missing the whole hint block is removed from the layout, not just
            // emptied.
            mLayMissingPermissions.setVisibility(GONE);
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumberTxt.setText(phoneNumber);
    }

    public void onGrantPermissionsClicked() {
        // Passes whether SDK usage was already accepted so the onboarding overlay can start from
        // the right point.
        CleverDialerSdk.showOnboardingOverlay(getContext(), mPrefManager.isCdSdkUsageAccepted());
    }

    public void onClearBtnClicked() {
        mPhoneNumberTxt.setText("");
        // Clears a leftover validation error together with the text.
        mPhoneNumberTxt.setError(null);
    }

    public void openPreCallBtn() {
        if (validatePhoneNumberInput()) {
            // The pre-call preview always simulates an incoming call.
            mOverlayManager.manageOverlay(new CallInfo(this.mPhoneNumberTxt.getText().toString(), CallInfo.CallType.INCOMING), AbstractOverlayManager.Overlay.PRECALL);
        }
    }

    public void openPostCallBtn() {
        if (validatePhoneNumberInput()) {
            CallInfo.CallType callType;
            // The post-call preview uses an incoming call when the caller-id feature is desired,
            // and an outgoing call otherwise.
            if (mFeatureHelper.getFeatureCallerId().isDesired()) {
                callType = CallInfo.CallType.INCOMING;
            } else {
                callType = CallInfo.CallType.OUTGOING;
            }
            mOverlayManager.manageOverlay(new PostCallInfo(this.mPhoneNumberTxt.getText().toString(), callType, 8L, System.currentTimeMillis()),
                    AbstractOverlayManager.Overlay.POSTCALL);
        }
    }

    public void onCallBtnClicked() {
        if (validatePhoneNumberInput()) {
            CleverDialerSdk.interceptOrDial(getContext(), mPhoneNumberTxt.getText().toString());
        }
    }

    public void onInfoClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.cd_sdk_mocked_contacts_info_title));
        builder.setPositiveButton(getContext().getString(R.string.cd_sdk_dialog_btn_close), null);
        AlertDialog alert = builder.create();

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        int content;
        // Without desired address-book access the info text omits local contacts.
        if (mFeatureHelper.getFeatureAddressBookAccess().isDesired()) {
            content = R.array.mocked_contacts_info;
        } else {
            content = R.array.mocked_contacts_info_without_local_contacts;
        }
        for (String info : getResources().getStringArray(content)) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.HORIZONTAL);

            TextView bullet = new TextView(getContext());
            bullet.setText("\u2022 ");
            item.addView(bullet);

            TextView text = new TextView(getContext());
            text.setText(info + "\n");
            item.addView(text);

            linearLayout.addView(item);
        }
        int sizeLeftAndRight = getResources().getDimensionPixelSize(R.dimen.cd_sdk_dialog_padding);
        int sizeTopAndBottom = getResources().getDimensionPixelSize(R.dimen.cd_sdk_dialog_padding);

        // horizontal padding is twice the vertical one
        alert.setView(linearLayout, sizeLeftAndRight * 2, sizeTopAndBottom, sizeLeftAndRight * 2, sizeTopAndBottom);
        alert.show();
    }

    private boolean validatePhoneNumberInput() {
        // A null text or one holding only whitespace fails. The error is shown on the field
        // itself, and the caller does nothing.
        if (mPhoneNumberTxt.getText() != null && StringUtils.isNotBlank(mPhoneNumberTxt.getText().toString())) {
            return true;
        } else {
            mPhoneNumberTxt.setError(getResources().getString(R.string.cd_sdk_mocked_contact_error_number_not_valid));
            return false;
        }
    }

}

/*
 * Shows the device settings hint with a fixed title and a message chosen by mTextManager, and
 * offers a static check of whether the hint is due at all. The check passes only when the
 * preferences say the instructions were not shown before and the device brand is on a fixed list.
 * Clicks go unchanged to the caller's listener.
 */
package de.evlavo.cdand.sdk.view.overlay.onboarding;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.PreferencesManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Points to the instructions for devices whose settings stop apps in the background.
 */
public class DeviceSettingsOverlay extends AbstractAlertOverlay {

    public DeviceSettingsOverlay(Context context) {
        super(context);
    }

    public DeviceSettingsOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeviceSettingsOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void updateView(final IAlertOverlayListener alertOverlayListener) {
        super.updateView(
                R.string.cd_sdk_device_settings_overlay_title,
                mTextManager.getDeviceSettingsOverlayMessageResId(),
                alertOverlayListener);
    }

    /**
     * Brands whose devices need settings changed so that the overlays appear.
     */
    private static final List<String> BRANDS_WITH_INSTRUCTIONS =
            Arrays.asList("huawei", "honor", "xiaomi", "oppo", "vivo", "oneplus");

    public static boolean shouldBeDisplayed(PreferencesManager preferencesManager) {
        // Matching is done on the whole lowercased brand name, so a brand reported in any letter
        // case matches its list entry, while a name with extra words doesn't.
        return !preferencesManager.isDeviceInstructionsShown() && BRANDS_WITH_INSTRUCTIONS.contains(getBrandLowerCase());
    }

    public static String getBrandLowerCase() {
        // A null brand becomes the empty string, which is on no list, so the check returns false
        // instead of throwing. Locale.ROOT keeps the lowercasing independent of the device
        // language, for example of the dotted and dotless i in Turkish.
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
    }
}

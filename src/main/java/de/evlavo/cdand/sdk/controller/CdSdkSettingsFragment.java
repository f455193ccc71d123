/*
 * Builds the SDK settings screen from a preference resource, removing entries for unsupported
 * features and attaching listeners that broadcast settings events. refresh recomputes whether the
 * SDK is activated (usage accepted and no mandatory permission missing) and enables or disables
 * every feature category accordingly; it runs at creation, on each resume and when a relevant
 * permission is granted. The spam-list entry can start a background update whose task is cancelled
 * in onStop.
 */
package de.evlavo.cdand.sdk.controller;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import de.evlavo.cdand.model.db.SpamNumberDatabase;
import de.evlavo.cdand.sdk.CleverDialerSdk;
import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.controller.activity.AlertOverlayActivity;
import de.evlavo.cdand.sdk.controller.receiver.SpamNumberUpdateReceiver;
import de.evlavo.cdand.sdk.model.api.ApiClient_;
import de.evlavo.cdand.sdk.model.event.Action;
import de.evlavo.cdand.sdk.model.event.Label;
import de.evlavo.cdand.sdk.utils.PermissionUtils;
import de.evlavo.cdand.sdk.utils.PermissionUtils_;
import de.evlavo.cdand.util.AbstractPermissionUtils;

import java.io.IOException;
import java.text.DateFormat;

import org.joda.time.DateTime;

public class CdSdkSettingsFragment extends PreferenceFragmentCompat {

	private CoreFeatureHelper mCoreFeatureHelper;
	private PreferencesManager mPreferencesManager;
	private FeatureAwareTextManager mFeatureAwareTextManager;
    private PermissionUtils mPermissionUtils;

	/**
	 * Null until the spam-list entry is first clicked; afterwards it holds the most recently
	 * started update task.
	 */
	private AsyncTask mUpdateSpamListTask;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// The helpers are fetched before setUp because setUp and refresh read all of them.
		mPermissionUtils = PermissionUtils_.getInstance_(getActivity());
		mCoreFeatureHelper = CoreFeatureHelper_.getInstance_(getActivity());
		mPreferencesManager = PreferencesManager_.getInstance_(getActivity());
		mFeatureAwareTextManager = FeatureAwareTextManager_.getInstance_(getActivity());
		setUp();
	}

	public void setUp() {
		addPreferencesFromResource(R.xml.cd_sdk_preferences_screen);
		// Unsupported entries are removed first; setOnChangeListener skips keys that are no longer
		// found, while the troubleshooting entry must exist because it is used without a null
		// check.
		for (CoreFeatureHelper.CoreFeature f : mCoreFeatureHelper.getFeatures()) {
			removeIfUnsupported(f);
			setOnChangeListener(f.getPrefEnabledKey(), f.getName());
		}
		Preference troubleshootingPref = findPreference(getString(R.string.cd_sdk_pref_troubleshooting));
		troubleshootingPref
				.setSummary(getActivity().getString(mFeatureAwareTextManager.getPrefSummaryTroubleshootingResId()));
		troubleshootingPref.setOnPreferenceClickListener(clicked -> {
			sendSettingsEvent(Action.CLICK, Label.TROUBLESHOOTING);
			return true;
		});

		refresh();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a granted result triggers a refresh; a denial leaves the screen as it is.
		mPermissionUtils.subscribeIfRelevant(granted -> {
            if (granted) {
                refresh();
            }
        });
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up consent and permission changes made while the screen
		// was hidden.
		refresh();
	}

	private void refresh() {
		final boolean cdSdkUsageAccepted = mPreferencesManager.isCdSdkUsageAccepted();
		boolean activated = cdSdkUsageAccepted && !mPermissionUtils.isAnyMandatoryPermissionMissing(getActivity());

		PreferenceCategory activationPreferenceCategory = (PreferenceCategory) findPreference(
				getString(R.string.cd_sdk_pref_category_activation));
		// The activation category may be null because an earlier refresh removes it once the SDK
		// is fully activated.
		if (activationPreferenceCategory != null) {
			initActivationHint(cdSdkUsageAccepted, activated, activationPreferenceCategory);
		}

		for (CoreFeatureHelper.CoreFeature f : mCoreFeatureHelper.getFeatures()) {
			updateEnabledState(f.getPrefCategoryKey(), activated);
		}
		if (mCoreFeatureHelper.getFeatureSpamProtection().isSupported()) {
			updateSpamProtectionPreference();
		}
		if (mCoreFeatureHelper.getFeatureAddressBookAccess().isSupported()) {
			updateAddressBookPreference();
		}
	}

	/**
	 * cancel(false) lets a running doInBackground finish; under AsyncTask rules a cancelled task
	 * skips onPostExecute, so the preference is not updated after the screen stops.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (mUpdateSpamListTask != null) {
			mUpdateSpamListTask.cancel(false);
		}
	}

	/**
	 * The hint disappears only when the SDK is activated and the overlay permission is granted;
	 * otherwise clicking it opens onboarding with the current acceptance flag.
	 */
	private void initActivationHint(final boolean cdSdkUsageAccepted, boolean activated, PreferenceCategory activationPreferenceCategory) {
		final boolean systemAlertWindowPermissionGranted = activated && AbstractPermissionUtils.isSystemAlertWindowPermissionGranted(getActivity());
		if (systemAlertWindowPermissionGranted) {
			getPreferenceScreen().removePreference(activationPreferenceCategory);
		} else {
			activationPreferenceCategory.setTitle(mFeatureAwareTextManager.getPrefCategoryTitleActivationResId());
			Preference activationPref = findPreference(getString(R.string.cd_sdk_pref_activation));
			activationPref.setSummary(mFeatureAwareTextManager.getPrefSummaryActivationResId());
			activationPref.setOnPreferenceClickListener(preference -> {
				CleverDialerSdk.showOnboardingOverlay(getActivity(), cdSdkUsageAccepted);
				return true;
			});
		}
	}

	/**
	 * The empty-list summary stays unless the last update lies after epoch zero; a stored time of
	 * 0 ms therefore shows it as empty. The list size is appended only when above zero.
	 */
	private void updateSpamProtectionPreference() {
		final Preference prefSpamListUpdate = findPreference(getString(R.string.cd_sdk_pref_spam_list_update));
		prefSpamListUpdate.setTitle(getString(R.string.cd_sdk_pref_title_spam_list_update));
		String summary = getString(R.string.cd_sdk_pref_summary_spam_list_empty);
		long lastUpdate = mPreferencesManager.getLastSpamNumberUpdate().getMillis();
		long epochMillis = new DateTime(0).getMillis();
		if (lastUpdate > epochMillis) {
			summary = getString(R.string.cd_sdk_pref_summary_spam_list_update,
					DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
							.format(lastUpdate));
			int spamListSize = mPreferencesManager.getSpamListSize();
			if (spamListSize > 0) {
				summary += "\n" + getString(R.string.cd_sdk_pref_summary_spam_list_size, spamListSize);
			}
		}
		prefSpamListUpdate.setSummary(summary);
		prefSpamListUpdate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				sendSettingsEvent(Action.UPDATE, mCoreFeatureHelper.getFeatureSpamProtection().getName());
				// The click listener is cleared and the title changed so further taps cannot start
				// a second update; onPostExecute calls this method again, restoring title, summary
				// and listener.
				prefSpamListUpdate.setOnPreferenceClickListener(null);
				prefSpamListUpdate.setTitle(getString(R.string.cd_sdk_pref_spam_list_updating_status));
				mUpdateSpamListTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						try {
							SpamNumberUpdateReceiver.updateSpamNumbers(
									SpamNumberDatabase.getInstance(getActivity()).spamNumberDao(),
									ApiClient_.getInstance_(getActivity()), mPreferencesManager);
						} catch (IOException ignored) { }
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						updateSpamProtectionPreference();
					}
				}.execute();
				return true;
			}
		});
	}

	/**
	 * hasConsent is captured at refresh time; a checked switch without READ_CONTACTS is unchecked
	 * and reported as deactivated, and clicking without consent opens the permission alert.
	 */
	private void updateAddressBookPreference() {
		TwoStatePreference pref = (TwoStatePreference) findPreference(mCoreFeatureHelper.getFeatureAddressBookAccess().getPrefEnabledKey());
		boolean hasConsent = AbstractPermissionUtils.isPermissionGranted(getActivity(), Manifest.permission.READ_CONTACTS);
		if (pref.isChecked() && !hasConsent) {
			pref.setChecked(false);
			sendSettingsChangedEvent(false, Label.ADDRESS_BOOK_ACCESS);
		}
		pref.setOnPreferenceClickListener(clicked -> {
			if (!hasConsent) {
				AlertOverlayActivity.openAlertOverlay(getActivity(), AlertOverlayActivity.AlertType.PERMISSION_READ_CONTACTS);
			}
			return true;
		});
	}

	/**
	 * For spam protection and caller ID the whole category is removed; for other features only
	 * their enable switch is removed from the category.
	 */
	private void removeIfUnsupported(CoreFeatureHelper.CoreFeature f) {
		if (!f.isSupported()) {
			PreferenceCategory categoryPref = (PreferenceCategory) findPreference(getString(f.getPrefCategoryKey()));
			if (Label.SPAM_PROTECTION.equals(f.getName()) || Label.CALLER_ID.equals(f.getName())) {
				if (categoryPref != null) {
					getPreferenceScreen().removePreference(categoryPref);
				}
			} else {
				Preference enabledPref = findPreference(f.getPrefEnabledKey());
				if (categoryPref != null && enabledPref != null) {
					categoryPref.removePreference(enabledPref);
				}
			}
		}
	}

	/**
	 * The new value is cast to Boolean, so the key must belong to a two-state preference;
	 * returning true accepts the change after the event is sent.
	 */
	private void setOnChangeListener(String key, final Label label) {
		TwoStatePreference pref = (TwoStatePreference) findPreference(key);
		if (pref != null) {
			pref.setOnPreferenceChangeListener((preference, newValue) -> {
				sendSettingsChangedEvent((Boolean) newValue, label);
				return true;
			});
		}
	}

	/**
	 * categoryKey is a string resource id, resolved to the preference key before lookup; a missing
	 * preference is skipped.
	 */
	private void updateEnabledState(int categoryKey, boolean enabled) {
		Preference pref = findPreference(getString(categoryKey));
		if (pref != null) {
			pref.setEnabled(enabled);
		}
	}

	private void sendSettingsChangedEvent(boolean enabled, Label feature) {
		sendSettingsEvent(enabled ? Action.ACTIVATED : Action.DEACTIVATED, feature);
	}

	private void sendSettingsEvent(Action action, Label label) {
		EventBroadcaster_.getInstance_(getActivity()).sendSettingsEvent(action, label);
	}
}

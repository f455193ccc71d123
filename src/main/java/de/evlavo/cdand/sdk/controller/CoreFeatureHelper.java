/*
 * Keeps a registry of six core features, each pairing a "supported" and an "enabled" boolean
 * preference with a settings category string. The registry is filled in onAfterInject, once the
 * PreferencesManager bean has been injected. The typed getters look features up by Label.
 * CoreFeature reads its preferences on every call rather than caching them, so results follow the
 * current stored values.
 */
package de.evlavo.cdand.sdk.controller;

import de.evlavo.cdand.sdk.R;
import de.evlavo.cdand.sdk.model.event.Label;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;

@EBean
public class CoreFeatureHelper {


	@Bean protected PreferencesManager mPrefManager;
	/**
	 * Keyed by Label with one entry per feature; until onAfterInject runs, every getter returns
	 * null.
	 */
	private HashMap<Label, CoreFeature> mFeatures = new HashMap<>();

	@AfterInject
	public void onAfterInject() {

		// Needs the injected preferences manager, which is why the registry is filled after
		// injection and not in a field initializer.
		Preferences_ prefs = mPrefManager.mPreferences;

		mFeatures.put(Label.SPAM_PROTECTION, new CoreFeature(Label.SPAM_PROTECTION,
				R.string.cd_sdk_pref_category_spam_protection, prefs.cd_sdk_supportSpamProtection(),
				prefs.cd_sdk_showSpamWarning()));

		mFeatures.put(Label.CALLER_ID, new CoreFeature(Label.CALLER_ID,
				R.string.cd_sdk_pref_category_caller_id, prefs.cd_sdk_supportCallerId(),
				prefs.cd_sdk_identifyPhoneNumber()));

		// Alternatives and the online booking call interceptor share the caller ID category rather
		// than having their own.
		mFeatures.put(Label.ALTERNATIVES, new CoreFeature(Label.ALTERNATIVES,
				R.string.cd_sdk_pref_category_caller_id, prefs.cd_sdk_supportAlternativeSuggestions(),
				prefs.cd_sdk_showAlternativeSuggestion()));

		mFeatures.put(Label.ADDRESS_BOOK_ACCESS, new CoreFeature(Label.ADDRESS_BOOK_ACCESS,
				R.string.cd_sdk_pref_category_general, prefs.cd_sdk_supportAddressBookAccess(),
				prefs.cd_sdk_requiresAddressBookAccess()));

		mFeatures.put(Label.NOTIFICATIONS, new CoreFeature(Label.NOTIFICATIONS,
				R.string.cd_sdk_pref_category_general, prefs.cd_sdk_supportNotifications(),
				prefs.cd_sdk_showNotificationCallerDetails()));

		mFeatures.put(Label.CALL_INTERCEPTOR_ONLINE_BOOKING, new CoreFeature(Label.CALL_INTERCEPTOR_ONLINE_BOOKING,
				R.string.cd_sdk_pref_category_caller_id, prefs.cd_sdk_supportOnlineBookingCallInterceptor(),
				prefs.cd_sdk_showOnlineBookingCallInterceptor()));
	}

	public CoreFeature getFeatureSpamProtection() {
		return getFeature(Label.SPAM_PROTECTION);
	}

	public CoreFeature getFeatureCallerId() {
		return getFeature(Label.CALLER_ID);
	}

	public CoreFeature getFeatureAlternatives() {
		return getFeature(Label.ALTERNATIVES);
	}

	public CoreFeature getFeatureAddressBookAccess() {
		return getFeature(Label.ADDRESS_BOOK_ACCESS);
	}

	public CoreFeature getFeatureNotifications() {
		return getFeature(Label.NOTIFICATIONS);
	}

	public CoreFeature getFeatureOnlineBookingCallInterceptor() {
		return getFeature(Label.CALL_INTERCEPTOR_ONLINE_BOOKING);
	}

	private CoreFeature getFeature(Label name) {
		return mFeatures.get(name);
	}

	public Set<CoreFeature> getFeatures() {
		// Returns a copy, so callers cannot change the registry. The order is undefined, and since
		// CoreFeature keeps the default identity equals, the set always holds all six entries.
		return new HashSet<>(mFeatures.values());
	}


	/**
	 * Inner class, so each instance holds a reference to its enclosing helper.
	 */
	public class CoreFeature {

		private Label mName;
		private int mCategoryKey;
		private BooleanPrefField mPrefSupported;
		private BooleanPrefField mPrefEnabled;

		public CoreFeature(Label name, int categoryKey, BooleanPrefField prefSupported, BooleanPrefField prefEnabled) {
			mName = name;
			mCategoryKey = categoryKey;
			mPrefSupported = prefSupported;
			mPrefEnabled = prefEnabled;
		}

		public Label getName() {
			return mName;
		}

		public int getPrefCategoryKey() {
			return mCategoryKey;
		}

		public String getPrefEnabledKey() {
			// Exposes the storage key of the enabled preference rather than its value.
			return mPrefEnabled.key();
		}

		public boolean isSupported() {
			// Read from preferences on each call, so a change takes effect immediately.
			return mPrefSupported.get();
		}

		public boolean isDesired() {
			// A feature is desired only if it is both supported and enabled. For example,
			// supported false with enabled true gives false.
			return isSupported() && mPrefEnabled.get();
		}
	}
}

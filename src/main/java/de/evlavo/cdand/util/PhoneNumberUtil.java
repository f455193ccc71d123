/*
 * Formats and geocodes phone numbers with libphonenumber, reading national numbers in the region
 * of the device's current network. setTelephonyManager must be called for that region to apply;
 * until then, or when the network reports no country, the default region is used.
 */
package de.evlavo.cdand.util;

import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Phone numbers in the region of the device's network (Germany without one): E.164 form and the region
 * a number belongs to.
 */
public final class PhoneNumberUtil {

	private static final String DEFAULT_REGION = "DE";

	/**
	 * The value is static and shared by all calls; while it is null, getRegion falls back to the
	 * default.
	 */
	private static TelephonyManager sTelephonyManager;

	private PhoneNumberUtil() {
	}

	public static void setTelephonyManager(TelephonyManager telephonyManager) {
		sTelephonyManager = telephonyManager;
	}

	/**
	 * E.164 form, e.g. "+49301234567" for "030 1234567" in Germany; the number as given when it can't be
	 * parsed, null for null.
	 */
	public static String normalize(String phoneNumber) {
		// Blank input is returned unchanged instead of being parsed.
		if (StringUtils.isBlank(phoneNumber)) {
			return phoneNumber;
		}
		try {
			com.google.i18n.phonenumbers.PhoneNumberUtil util = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance();
			// A number starting with + keeps its own country code, while a national number takes
			// the region's code. The same digits can therefore give different results on different
			// networks.
			return util.format(util.parse(phoneNumber, getRegion()),
					com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (NumberParseException e) {
			return phoneNumber;
		}
	}

	/**
	 * The place or country of a number, e.g. "Berlin" for "+49301234567"; null when unknown.
	 */
	public static String getDescriptionForNumber(String phoneNumber) {
		if (StringUtils.isBlank(phoneNumber)) {
			return null;
		}
		try {
			Phonenumber.PhoneNumber number = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance()
					.parse(phoneNumber, getRegion());
			// The geocoder returns an empty string when it knows no place, and trimToNull turns
			// that into null.
			return StringUtils.trimToNull(PhoneNumberOfflineGeocoder.getInstance()
					.getDescriptionForNumber(number, Locale.getDefault(), getRegion()));
		} catch (NumberParseException e) {
			return null;
		}
	}

	private static String getRegion() {
		String iso = sTelephonyManager != null ? sTelephonyManager.getNetworkCountryIso() : null;
		// Network ISO codes come in lower case, e.g. "de", while libphonenumber expects "DE". An
		// empty code falls back to the default.
		return StringUtils.isNotBlank(iso) ? iso.toUpperCase(Locale.ROOT) : DEFAULT_REGION;
	}
}

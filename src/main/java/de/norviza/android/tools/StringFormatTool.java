/*
 * Stateless static helpers that turn numbers, dates, addresses and hit items into German display
 * strings and Calligraphy-styled text. The address builders share one layout: a street line, then
 * a line or comma-separated part with zip and city, each piece added only when hasText accepts it.
 * The date helpers compare days through isSameDay with Calendar in the device's default time zone;
 * isToday, isTomorrow and isYesterday feed getPharmacyClosingText and getDayName. Money helpers
 * produce a comma decimal separator and a trailing euro sign. getStyledFormattedText first formats
 * a resource string, then strips <b> tags and records their ranges before it applies typeface
 * spans.
 */
package de.norviza.android.tools;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;

import de.norviza.android.R;
import de.norviza.android.data.hititems.IHitItemBase;
import de.velravik.android.msm.Waypoint;
import de.mellalor.oetb_search.results.ReverseGeoCoordinatesSearchResult;
import de.mellalor.oetb_search.results.support.xml_objects.Pharmacy;
import de.mellalor.oetb_search.results.support.xml_objects.Subscriber;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class StringFormatTool {

	public static final String METER = "m";
	public static final String KILO_METER = "km";
	private static String REGEX_EMAIL = "(\\w|[_.-])+[@](\\w|[_.-])+[.](\\w)+";

	/**
	 * Null or unparseable input yields 0, so a caller cannot tell a genuine zero coordinate from a
	 * failed parse.
	 */
	public static double getGeoCodeFromString(String value) {
		double result = 0;
		if (value != null) {
			try {
				result = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * parseDouble trims surrounding whitespace and accepts forms such as "1e3", "NaN" and
	 * "Infinity", so these count as numeric; a null argument throws NullPointerException, which is
	 * not caught here.
	 */
	public static boolean isNumeric(String str) {
		try {
			Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}
		return true;
	}

	public static boolean hasText(String text) {
		// Whitespace-only strings count as having no text.
		return ((text != null) && (!text.trim().equals("")));
	}

	/**
	 * Street line, newline, then "zip city". A null street starts the builder with "\n", so the
	 * separator adds a second one: null, "12345", "X" gives "\n\n12345 X". An empty street gives
	 * "12345 X", and a zip without a city leaves a trailing space.
	 */
	public static String getAddressText(Subscriber norvizaSubscriberResult) {
		String text = norvizaSubscriberResult.get_street_and_house_number();
		StringBuilder sb = (text == null) ? new StringBuilder("\n") : new StringBuilder(text);
		if (hasText(norvizaSubscriberResult.get_zip_code())
				|| hasText(norvizaSubscriberResult.get_city())) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			if (hasText(norvizaSubscriberResult.get_zip_code())) {
				sb.append(norvizaSubscriberResult.get_zip_code());
				sb.append(' ');
			}
			if (hasText(norvizaSubscriberResult.get_city())) {
				sb.append(norvizaSubscriberResult.get_city());
			}
		}
		return sb.toString();
	}

	/**
	 * Same layout and edge cases as the subscriber overload, read from the pharmacy's fields.
	 */
	public static String getAddressText(Pharmacy norvizaPharmacyResult) {
		String text = norvizaPharmacyResult.get_street_and_house_number();
		StringBuilder sb = (text == null) ? new StringBuilder("\n") : new StringBuilder(text);
		if (hasText(norvizaPharmacyResult.get_zip_code())
				|| hasText(norvizaPharmacyResult.get_city())) {
			if (sb.length() > 0) {
				sb.append('\n');
			}
			if (hasText(norvizaPharmacyResult.get_zip_code())) {
				sb.append(norvizaPharmacyResult.get_zip_code());
				sb.append(' ');
			}
			if (hasText(norvizaPharmacyResult.get_city())) {
				sb.append(norvizaPharmacyResult.get_city());
			}
		}
		return sb.toString();
	}

	public static String getTimeText(Date calldate) {
		String dateStr;
		// Uses the default locale and time zone; the hour is not zero-padded while day, month and
		// minutes are, so nine past five in the morning prints as "5:09 Uhr" after the date.
		dateStr = new SimpleDateFormat("dd.MM.yyyy, H:mm").format(calldate) + " Uhr";
		return dateStr;
	}

	/**
	 * Values up to 999 are whole meters; larger values show kilometers with one truncated decimal:
	 * 1250 gives "1,2 km", 1999 gives "1,9 km", 2050 gives "2 km" because a zero tenth is dropped.
	 * Zero gives "0 m" only when zeroText is set, and negative distances give "".
	 */
	public static CharSequence getDistanceText(int distMeter, boolean zeroText) {
		if (distMeter == 0)
			return zeroText ? "0 " + METER : "";
		if (distMeter < 0)
			return "";

		if (distMeter < 1000)
			return String.valueOf(distMeter) + " " + METER;
		else {
			int km = distMeter / 1000;
			int m100 = (distMeter % 1000) / 100;

			StringBuilder sb = new StringBuilder();
			sb.append(km);
			sb.append((m100 == 0) ? "" : ("," + m100));
			sb.append(" ").append(KILO_METER);
			return sb.toString();
		}
	}

	public static CharSequence getDistanceText(String distMeter) {
		int meters;
		try {
			// Integer.parseInt also throws NumberFormatException for null, so null, "12.5" or ""
			// all log and return ""; a parsed value always takes the zeroText path.
			meters = Integer.parseInt(distMeter);
			return getDistanceText(meters, true);
		} catch (NumberFormatException e) {
			Log.e("StringFormat", "distance meter not valide");
			return "";
		}
	}

	public static String getCityPartText(Waypoint wp) {
		String ret = "";
		if (wp == null)
			return "";
		ret += hasText(wp.getCity()) ? wp.getCity() : "";
		// The district is added only when a city is present: city "A" with district "B" gives "A -
		// B", and a district alone gives "".
		ret += hasText(wp.getDistrict()) && hasText(wp.getCity()) ? " - " + wp.getDistrict() : "";
		return ret;
	}

	public static String getCityPartText(ReverseGeoCoordinatesSearchResult result) {
		String ret = "";
		// Unlike the waypoint overload, result must not be null, and a district without a city
		// still yields " - district".
		ret += hasText(result.get_city()) ? result.get_city() : "";
		ret += hasText(result.get_district()) ? " - " + result.get_district() : "";
		return ret;
	}

	/**
	 * Street and house number, then zip and city, joined by a newline or by ", " when multiline is
	 * false: "Main", "5", "12345", "X" gives "Main 5, 12345 X" on one line. The house number is
	 * dropped when street is null, and a null street starts the builder with "\n".
	 */
	public static String getAddressString(String city, String zip, String street, String streetNumber, boolean multiline) {
		StringBuilder sb;
		if (street == null) {
			sb = new StringBuilder("\n");
		} else {
			sb = new StringBuilder(street);
			if (hasText(streetNumber)) {
				sb.append(' ');
				sb.append(streetNumber);
			}
		}
		if (hasText(zip) || hasText(city)) {
			if (sb.length() > 0)
				if (multiline)
					sb.append('\n');
				else
					sb.append(", ");
			if (hasText(zip)) {
				sb.append(zip);
				sb.append(' ');
			}
			if (hasText(city)) {
				sb.append(city);
			}
		}
		return sb.toString();
	}

	/**
	 * Always uses a newline as separator and takes no house number; otherwise the same null-street
	 * and trailing-space behavior as the five-argument version.
	 */
	public static String getAddressString(String city, String zip, String street) {
		StringBuilder sb;
		if (street == null) {
			sb = new StringBuilder("\n");
		} else {
			sb = new StringBuilder(street);
		}
		if (hasText(zip) || hasText(city)) {
			if (sb.length() > 0)
				sb.append('\n');
			if (hasText(zip)) {
				sb.append(zip);
				sb.append(' ');
			}
			if (hasText(city)) {
				sb.append(city);
			}
		}
		return sb.toString();
	}

	public static String getMapDialogText(IHitItemBase hit) {
		// String concatenation turns a null name or address into the text "null".
		return hit.name() + "\n" + hit.getAddress();
	}

	/**
	 * Both ends use a zero-padded 24-hour pattern; "Uhr" follows only the begin time, and " bis "
	 * joins the two.
	 */
	public static String getPharmacyOpeningTime(Date begin, Date end) {
		String timeFormat = "dd.MM.yyyy, HH:mm";
		SimpleDateFormat ft = new SimpleDateFormat(timeFormat);
		return ft.format(begin) + " Uhr" + " bis " + ft.format(end);
	}

	/**
	 * Today and tomorrow are judged against the device clock; any other day, yesterday included,
	 * falls through to the full date and time.
	 */
	public static String getPharmacyClosingText(Date end) {
		String timeFormat = "HH:mm";
		SimpleDateFormat ft = new SimpleDateFormat(timeFormat);

		if (isToday(end)) {
			return "bis heute " + ft.format(end) + " Uhr";
		} else if (isTomorrow(end)) {
			return "bis morgen " + ft.format(end) + " Uhr";
		}
		return new SimpleDateFormat("dd.MM.yyyy, HH:mm").format(end) + " Uhr";
	}

	/**
	 * Converts yyyy-MM-dd into dd.MM.yyyy. SimpleDateFormat parsing is lenient by default and
	 * reads only a leading match, so out-of-range fields roll over and trailing text is ignored;
	 * unparseable input is returned unchanged.
	 */
	public static String formatDateFromUStoGerman(String dateInput) {
		Date inputDate = null;
		SimpleDateFormat sdfinput = new SimpleDateFormat("yyyy-MM-dd");
		try {inputDate = sdfinput.parse(dateInput);} catch (ParseException e) {e.printStackTrace();}
		return ((inputDate!=null)?(new SimpleDateFormat("dd.MM.yyyy").format(inputDate)):dateInput);
	}

	/**
	 * Only year and day of year in the default time zone are compared, so any two times on the
	 * same calendar day match.
	 */
	public static boolean isSameDay(Date d1, Date d2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(d1);
		cal2.setTime(d2);
		return ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)));
	}

	private static boolean isToday(Date d1) {
		Date today = Calendar.getInstance().getTime();
		return isSameDay(d1, today);
	}

	private static boolean isYesterday(Date d1) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries into the adjacent month or year, so this gives the previous
		// calendar day even on the first of a month.
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return isSameDay(d1, cal.getTime());
	}

	private static boolean isTomorrow(Date d1) {
		Calendar cal = Calendar.getInstance();
		// DAY_OF_YEAR with add also rolls into the next year, so this is the next calendar day.
		cal.add(Calendar.DAY_OF_YEAR, +1);
		return isSameDay(d1, cal.getTime());
	}

	/**
	 * Today, tomorrow and yesterday map to resource strings and are flagged as relative; any other
	 * date is named by its weekday from R.array.days.
	 */
	public static String getDayName(Date d1, Resources res, boolean showDate) {
		boolean showRelativeDate = false;
		String dayName = "";
		if (isToday(d1)) {
			showRelativeDate = true;
			dayName = res.getString(R.string.day_today);

		} else if (isTomorrow(d1)) {
			showRelativeDate = true;
			dayName = res.getString(R.string.day_tomorrow);
		} else if (isYesterday(d1)) {
			dayName = res.getString(R.string.day_yesterday);
			showRelativeDate = true;
		} else {
			Calendar cal = Calendar.getInstance();
			cal.setTime(d1);
			// DAY_OF_WEEK runs from Calendar.SUNDAY = 1 to SATURDAY = 7, so names[dow - 1] needs
			// an array of seven entries starting with Sunday.
			String[] names = res.getStringArray(R.array.days);
			int dow = cal.get(Calendar.DAY_OF_WEEK);
			if ((dow > 7) || (dow <= 0)) dayName = "";
			else dayName = names[dow - 1];
		}

		// Relative names without showDate are returned bare; every other name gets its first
		// letter upper-cased and ", dd.MM.yyyy" appended. An empty name gives "".
		if (hasText(dayName)) {
			// relative day names without showDate are returned without the date
			if (showRelativeDate && !showDate) {
				return dayName;
			} else {
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN);
				String fulldate = Character.toUpperCase(dayName.charAt(0)) + dayName.substring(1)
						+ ", " + dateFormat.format(d1);
				return fulldate;
			}
		} else {
			return "";
		}
	}

	public static String getTimeString(Date d1, Resources res) {
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.GERMAN);
		if (d1 != null)
			return String.format(res.getString(R.string.time), timeFormat.format(d1));
		return "";
	}

	/**
	 * Parallel arrays: entry i of utf8s is replaced by entry i of umlaute, so both must keep the
	 * same length and order.
	 */
	private static String[] utf8s = {"%C3%84", "%C3%96", "%C3%9C", "%C3%A4", "%C3%B6", "%C3%BC", "%C3%9F"};
	private static String[] umlaute = {"Ä", "Ö", "Ü", "ä", "ö", "ü", "ß"};

	/**
	 * Only these seven percent sequences are replaced, any other escape stays as it is, and s must
	 * not be null.
	 */
	public static String convertFromUTF8(String s) {
		for (int i = 0; i < utf8s.length; i++) {
			s = s.replace(utf8s[i], umlaute[i]);
		}
		return s;
	}

	/**
	 * Each present field becomes its own labeled line ending in a newline; the address comes last
	 * without a trailing newline. Name and address are skipped only when null, the other fields
	 * when hasText rejects them.
	 */
	public static String getContactText(IHitItemBase hit) {
		StringBuilder sb = new StringBuilder(2048);
		if (hit.name() != null) {
			sb.append(hit.name());
			sb.append('\n');
		}
		if (hasText(hit.getShareUrl())) {
			sb.append("URL: ");
			sb.append(hit.getShareUrl());
			sb.append('\n');
		}
		if (hasText(hit.getShareEmail())) {
			sb.append("E-Mail: ");
			sb.append(hit.getShareEmail());
			sb.append('\n');
		}
		if (hasText(hit.getSharePhone())) {
			sb.append("Telefon: ");
			sb.append(hit.getSharePhone());
			sb.append('\n');
		}
		if (hit.getAddress() != null)
			sb.append(hit.getAddress());
		return sb.toString();
	}

	public static String utf8Decode(String encodedStr) {
		String decodedStr = "";
		try {
			// Besides percent escapes, URLDecoder turns '+' into a space; a malformed escape
			// throws IllegalArgumentException, which is not caught.
			decodedStr = URLDecoder.decode(encodedStr, "UTF-8");
		} catch (UnsupportedEncodingException unsupportedEncodingException) {
		}
		return decodedStr;
	}

	/**
	 * The value is split at the first separator kind found, a dot before a comma: "3.5" gives
	 * "3,50 €", "3,99" gives "3,99 €", "7" gives "7,00 €". "3." splits to one part, because split
	 * drops trailing empty strings, and gives "3,00 €"; more than two cent digits are kept as
	 * given.
	 */
	public static String getEuroText(String euroValue) {
		String[] splitArray = null;
		String newEuroValue = "";
		if (euroValue.contains(".")) {
			splitArray = euroValue.split("\\.");
		} else if (euroValue.contains(",")) {
			splitArray = euroValue.split(",");
		}
		String cent = "";
		if ((splitArray != null) && (splitArray.length > 1)) {
			String euro = splitArray[0];
			if (splitArray[1].length() > 1)
				cent = splitArray[1];
			else
				cent = splitArray[1] + "0";
			newEuroValue = euro + "," + cent;
		} else if ((splitArray != null) && (splitArray.length == 1)) {
			newEuroValue = splitArray[0] + ",00";
		} else {
			newEuroValue = euroValue + ",00";
		}
		newEuroValue += " €";
		return newEuroValue;
	}

	/**
	 * Integer division splits off the cents and pads them to two digits: 1205 gives "12,05 €",
	 * 1200 gives "12,00 €".
	 */
	public static String getEuroText(int euroCents) {
		String newEuroValue = "";
		int euro = euroCents / 100;
		int cent = euroCents % 100;
		String centString = String.valueOf(cent);
		if (cent == 0) {
			centString = "00";
		} else if (cent < 10) {
			centString = "0" + centString;
		}
		newEuroValue = euro + "," + centString + " €";
		return newEuroValue;
	}

	// uses Calligraphy
	public static SpannableStringBuilder getStyledText(Context context, String text, boolean regular) {
		// One typeface span covers the whole text: RobotoLight when regular is false,
		// RobotoRegular otherwise, both loaded from the app assets.
		SpannableStringBuilder contentEndeSB = new SpannableStringBuilder(text);
		if (!regular) {
			contentEndeSB.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoLight.ttf")), 0, contentEndeSB.length(), 33);
		} else {
			contentEndeSB.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoRegular.ttf")), 0, contentEndeSB.length(), 33);
		}
		return contentEndeSB;
	}

	// uses Calligraphy
	// format string may contain sections marked as <b>bold</b>
	public static SpannableStringBuilder getStyledFormattedText(Context context, boolean light, int formatres, Object... valueparam) {
		// Without a context no resources or fonts can be read, so an empty unstyled builder is
		// returned.
		if (context == null) return new SpannableStringBuilder("");
		String fmtstr = context.getResources().getString(formatres);
		// get output String
		int pos1, pos2, pos3;
		// Formatting happens before the tag scan, so <b> tags inside the substituted values are
		// treated as markup too.
		String output = String.format(fmtstr, valueparam);
		// build list of bold sections
		ArrayList<int[]> boldlist = new ArrayList();
		String tag1 = "<b>";
		String tag2 = "</b>";
		pos1 = output.indexOf(tag1);
		pos2 = output.indexOf(tag2);
		// Each pass takes the first <b> and first </b>, records the range in the tag-free text and
		// removes both tags. For "a<b>xy</b>z": pos1 = 1, pos2 = 6, right = 6 - 3 = 3, the text
		// becomes "axyz" and the range [1, 3) covers "xy". The loop stops once either tag is
		// missing, so an unpaired tag stays in the output.
		while ((pos1 >= 0) && (pos2 >= 0)) {
			int left = pos1;
			int right = pos2 - tag1.length();	// this is the right offset. Because we already have removed the first <b> there
			boldlist.add(new int[]{left, right});
			// remove tag
			output = output.substring(0, pos1) + output.substring(pos1 + tag1.length(), pos2) + output.substring(pos2 + tag2.length());
			// search again
			pos1 = output.indexOf(tag1);
			pos2 = output.indexOf(tag2);
		}
		// prepare output
		SpannableStringBuilder ssb = new SpannableStringBuilder(output);
		// mark bold sections
		if (light) {
			// default light font
			ssb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoLight.ttf")), 0, output.length(), 33);
			// marked bold section
			for (int[] pos : boldlist)
				ssb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoRegular.ttf")), pos[0], pos[1], 33);
		} else {
			// default regular font
			ssb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoRegular.ttf")), 0, output.length(), 33);
			// marked bold section
			for (int[] pos : boldlist)
				ssb.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), "RobotoMedium.ttf")), pos[0], pos[1], 33);

		}
		// The builder carries a base span over all text plus one span per recorded bold range,
		// added later on top: light mode uses RobotoLight with RobotoRegular for bold, regular
		// mode uses RobotoRegular with RobotoMedium.
		return ssb;
	}

	public static boolean validateEmailAddressSyntax(String email) {

		boolean isValid = false;

		// Null or blank input fails before the pattern is tried.
		if (hasText(email) && email.matches(REGEX_EMAIL)) {
			isValid = true;
		}

		return isValid;
	}

}

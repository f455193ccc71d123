/*
 * Remembers, for each enum constant, the last non-blank banner URL and when it was set. It can
 * join all recorded entries into one text with a line per constant.
 */
package de.norviza.android.libraries.utilities;

import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public enum LastBannerMemorizer {
	Trefferliste, Detailseite, Ortsauswahl;

	public static final FastDateFormat fastDateFormat = FastDateFormat.getTimeInstance(FastDateFormat.SHORT, Locale.GERMAN);
	public String lastBannerUrl;
	public long timestamp;

	public void setLast(String bannerUrl) {
		// A null or blank URL leaves the previous URL and time unchanged.
		if (bannerUrl == null || bannerUrl.trim().isEmpty())
			return;
		this.lastBannerUrl = bannerUrl;
		this.timestamp = System.currentTimeMillis();
	}

	public static String describeLastBannerUrls() {
		StringBuilder builder = new StringBuilder();
		for (LastBannerMemorizer memorizer : values()) {
			// Constants with no URL are skipped; each line reads "Name: url (time)", with the time
			// in the short German time format.
			if (memorizer.lastBannerUrl != null)
				builder.append(builder.length() > 0 ? "\n" : "")
						.append(memorizer.name())
						.append(": ")
						.append(memorizer.lastBannerUrl)
						.append(" (")
						.append(fastDateFormat.format(memorizer.timestamp))
						.append(")");
		}
		return builder.toString();
	}
}

/*
 * Cache-Control values come only from the static factory, since the constructor is private; each
 * instance's value is fixed.
 */
package de.evlavo.cdand.model.api.http.header;

/**
 * Cache-Control request header.
 */
public class CacheControl implements HeaderField {

	private final String mValue;

	private CacheControl(String value) {
		mValue = value;
	}

	/**
	 * Accepts a cached answer up to the given age past its expiry, e.g. "max-stale=86400".
	 */
	public static CacheControl maxStale(int seconds) {
		// For example 3600 gives "max-stale=3600"; the number is not checked.
		return new CacheControl("max-stale=" + seconds);
	}

	@Override
	public String getName() {
		return "Cache-Control";
	}

	@Override
	public String getValue() {
		return mValue;
	}
}

package de.mellalor.oetb_search.results.support;

/** Open-status enumeration */
public enum OpenStatus
{

	/** unknown (no status specified) */
	UNKNOWN,

	/** opened */
	OPENED,

	/** closed */
	CLOSED;



	public static OpenStatus forStringValue(String value)
	{
		// Case-insensitive; null or any other text maps to UNKNOWN.
		if ("open".equalsIgnoreCase(value)) return OPENED;
		if ("closed".equalsIgnoreCase(value)) return CLOSED;
		return UNKNOWN;
	}

}

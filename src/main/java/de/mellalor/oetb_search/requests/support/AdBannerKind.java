/*
 * Chooses which ad banners a search requests; NONE keeps the empty default value and
 * MOBILE_HIT_LIST overrides it.
 */
package de.mellalor.oetb_search.requests.support;

public enum AdBannerKind
{
    NONE,
    MOBILE_HIT_LIST
	{
		@Override
		public String get_value_as_string()
		{
			return "mob-hitlist";
		}
	};

	public String get_value_as_string()
	{
        return "";
	}
}

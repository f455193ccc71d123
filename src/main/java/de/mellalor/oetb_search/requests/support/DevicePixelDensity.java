/*
 * Lists device densities; each constant supplies its own lowercase wire string through the
 * abstract get_value_as_string.
 */
package de.mellalor.oetb_search.requests.support;

/**
 * This enumeration specifies the device resolutions sent with requests.
 * Also used for image sizes.
 */
public enum DevicePixelDensity
{
	UNKNOWN
	{
		@Override
		public String get_value_as_string()
		{
			// BaseSearch checks for UNKNOWN before adding dres or imgsz, so this string never
			// reaches those parameters.
			return "unknown";
		}
	},
	LDPI
	{
		@Override
		public String get_value_as_string()
		{
			return "ldpi";
		}
	},
	MDPI
	{
		@Override
		public String get_value_as_string()
		{
			return "mdpi";
		}
	},
	HDPI
	{
		@Override
		public String get_value_as_string()
		{
			return "hdpi";
		}
	},
	XHDPI
	{
		@Override
		public String get_value_as_string()
		{
			return "xhdpi";
		}
	},
	XXHDPI
	{
		@Override
		public String get_value_as_string()
		{
			return "xxhdpi";
		}
	};

	public abstract String get_value_as_string();
}

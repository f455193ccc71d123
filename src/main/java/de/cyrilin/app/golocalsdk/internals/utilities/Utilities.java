/*
 * Wraps the JDK URL encoder and decoder so callers choose a charset from a small enum instead of
 * passing a name string. It also reports the current clock as Unix seconds or milliseconds. The
 * enum is turned into a charset name through a map that the static initializer fills when the
 * class loads.
 */
package de.cyrilin.app.golocalsdk.internals.utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public final class Utilities {

	public enum Encoding {
		ISO_8859_1,
		ISO_8859_15,		
		UTF_8;
		
		/**
		 * Returns the position in the declaration, so reordering the constants changes every
		 * stored value.
		 */
		public int getValue() {
	        return this.ordinal();
	    }

	    /**
	     * Reverses getValue by indexing the declared order, so 0 gives ISO_8859_1 and 2 gives
	     * UTF_8; any value outside 0..2 throws ArrayIndexOutOfBoundsException.
	     */
	    public static Encoding forValue(int value) {
	        return values()[value];
	    }
	}
	
	//----------------------------------------------------------------------------------------------
	// MARK: Private Attributes
	//----------------------------------------------------------------------------------------------
	
	private static HashMap<Encoding, String>	_charset_names = null;
	
	//----------------------------------------------------------------------------------------------
	// MARK: Class Methods
	//----------------------------------------------------------------------------------------------
	public static String url_encode(final String value, final Encoding encoding) 
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value, Utilities.charset_name_for_encoding(encoding));
	}
	
	public static String url_decode(final String value, final Encoding encoding) 
			throws UnsupportedEncodingException {
		return URLDecoder.decode(value, Utilities.charset_name_for_encoding(encoding));
	}
	
	public static long unix_time_seconds() {
		// Integer division truncates rather than rounds, e.g. 12999 ms becomes 12 s.
		return System.currentTimeMillis() / 1000;
	}
	
	public static long unix_times_milliseconds() {
		return System.currentTimeMillis();
	}
	
	//----------------------------------------------------------------------------------------------
	// MARK: Charset Names
	//----------------------------------------------------------------------------------------------
	static {
		_charset_names = new HashMap<Encoding, String>();
		
		_charset_names.put(Encoding.ISO_8859_1, "ISO-8859-1");
		_charset_names.put(Encoding.ISO_8859_15, "ISO-8859-15");
		_charset_names.put(Encoding.UTF_8, "UTF-8");
	}
	
	/**
	 * Looks up the name put in the static block; each of the three enum constants has an entry
	 * there.
	 */
	public static String charset_name_for_encoding(final Encoding encoding) {
		return _charset_names.get(encoding);
	}
}

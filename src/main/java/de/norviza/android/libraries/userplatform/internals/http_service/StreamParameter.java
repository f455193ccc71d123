/*
 * Describes one multipart file part: its name, an optional filename, an optional content type that
 * defaults to application/octet-stream, and the stream HttpService copies without closing.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

import java.io.InputStream;

public final class StreamParameter {
	
	public String get_name() { return _name; }
	public String get_filename() { return _filename; }
	public String get_contentType() { return _contentType; }
	public InputStream get_is() { return _is; }
	
	public String 		_name;
	public String          _filename;
	public String          _contentType;
	public InputStream	_is;
}

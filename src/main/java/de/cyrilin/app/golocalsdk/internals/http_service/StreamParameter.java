/*
 * Describes one file part of a multipart upload: the field name, the stream to copy, and an
 * optional filename and content type, which HttpService leaves out or sets to
 * application/octet-stream when they are null or blank.
 */
package de.cyrilin.app.golocalsdk.internals.http_service;

import java.io.InputStream;

public final class StreamParameter {
	private String _name = "";
	/**
	 * HttpService reads this stream to its end but never closes it, so whoever creates it must
	 * close it.
	 */
	private InputStream _is = null;
	private String _filename = null;
	private String _contentType = null;
	
	public StreamParameter(String name, InputStream is, String filename, String contentType) {
		this._name = name;
		this._is = is;
		this._filename = filename;
		this._contentType = contentType;
	}
	
	public final String get_name() { return this._name; }
	public final void set_name(String name) { this._name = name; } 
	
	public final String get_filename() { return this._filename; }
	public final void set_filename(String filename) { this._filename = filename; }
	
	public final String get_contentType() { return this._contentType; }
	public final void set_contentType(String contentType) { this._contentType = contentType; }
	
	public final InputStream get_is() { return this._is; }
	public final void set_is(InputStream is ) { this._is = is; }
}

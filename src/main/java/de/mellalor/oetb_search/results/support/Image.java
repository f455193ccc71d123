package de.mellalor.oetb_search.results.support;

import android.net.Uri;

import de.norviza.android.libraries.utilities.StringFormatTool;
import de.mellalor.oetb_search.service.IMediaItem;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Image implements Serializable, IMediaItem
{

	/** Generated serial version uid */
	private static final long	serialVersionUID	= 6270842645040301089L;

	/**
	 * Captures the URL up to the generation number and drops the following size segment, e.g.
	 * "golocal.de/media/ab12/gen/3/200/" becomes "golocal.de/media/ab12/gen/3/0/".
	 */
	private static final Pattern golocalDecropper = Pattern.compile("(golocal\\.de/media/[\\da-fA-F]+/gen/\\d+)/\\d+/");

	private static final Pattern escapedInUrlPattern = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
	
	/** Small image url */
	private String				_small_image_url	= "";
	
	/** Large image url */
	private String				_large_image_url	= "";

	/** Image user */
	private String _user = "";

	/** Image date/time */
	private String _date = "";


	/** Image User-generation text */
	private String _text = "";

	/** Image user-generation image-spam-report link */
	private String _reportSpamURL = "";

	/** Image user-generation image-spam-report link part containing the id */
	private String _imageIdForSpamReport = "";

	/** Image user-generation image-spam-report link part containing the host part */
	private String _imageReportSpamHost = "";

	/** tracking id */
	private String _trackingId = "";

	/** image source */
	private String _source = "";

	public String get_user() {
		return _user;
	}

	public void set_user(String _user) {
		this._user = _user;
	}

	/**
	 * Date/time of image upload time
	 * @return
	 */
	public String get_date() {
		return _date;
	}

	public void set_date(String _date) {
		this._date = _date;
	}

	/**
	 * report image spam url (optional).
	 *
	 * @return
	 */
	public String get_reportSpamURL() {
		return _reportSpamURL;
	}

	/**
	 * id part of the report image spam url (optional).
	 *
	 * @return
	 */
	public String getImageIdForSpamReport()
	{
		return _imageIdForSpamReport;
	}

	/**
	 * report image spam host of url (optional).
	 *
	 * @param _reportSpamURL
	 */
	public void set_reportSpamURL(String _reportSpamURL) {
		this._reportSpamURL = _reportSpamURL;
		// Derives the id query parameter and the host from the report URL; either becomes "" when
		// absent, so the getters never return null.
		Uri reportUri = Uri.parse(_reportSpamURL);
		this._imageIdForSpamReport = reportUri.getQueryParameter("id");
		if( this._imageIdForSpamReport == null )
		{
			this._imageIdForSpamReport = "";
		}
		this._imageReportSpamHost = reportUri.getHost();
		if( this._imageReportSpamHost == null )
		{
			this._imageReportSpamHost = "";
		}
	}

	/**
	 * get report image spam host of url.
	 */
	public String getReportSpamHost()
	{

		return _imageReportSpamHost;
	}

	/**
	 * Image User-Text generation
	 * @return
	 */
	public String get_text() {
		return _text;
	}

	public void set_text(String _text) {
		this._text = _text;
	}

	/** tracking id */
	public String get_trackingId() {
		return _trackingId;
	}

	@Override
	public String getSource() {
		return this._source;
	}

	public void setSource(String src) {
		this._source = src;
	}

	public void set_trackingId(String trackingId) {
		this._trackingId = trackingId;
	}

	/**
	 * Returns the URL of the small image, if available.
	 */
	public String getSmallURL()
	{
		// When no small URL is set and the large URL has "v4all.de/", the thumbnail name is built
		// by putting ".thumb" before the last dot, e.g. "a/b.jpg" becomes "a/b.thumb.jpg".
		if(!StringFormatTool.hasText(_small_image_url))
		{
			if(StringFormatTool.hasText(_large_image_url) && _large_image_url.contains("v4all.de/"))
			{
				int ext = _large_image_url.lastIndexOf(".");
				return _large_image_url.substring(0, ext) + ".thumb" + _large_image_url.substring(ext);
			}
		}
		return _small_image_url;
	}

	/**
	 * Returns the URL of the large image, if available.
	 */
	public String getLargeURL()
	{
		return _large_image_url;
	}

	/**
	 * Returns the Uri of the image; always null here.
	 */
	public Uri getUri() {
		return null;
	}

	/**
	 * Sets the URL of the small image.
	 * TODO: make private again!?
	 */
	public void setSmallURL(String url)
	{
		this._small_image_url = unescapeUnicodeInUrl(url);
	}

	/**
	 * Sets the URL of the large image.
	 */
	public void setLargeURL(String url)
	{
		this._large_image_url = unescapeUnicodeInUrl(url);
	}
	
	public static String uncropUrl(String s)
	{
		// Only the first match is replaced; input without a match comes back unchanged.
		return golocalDecropper.matcher(s).replaceFirst("$1/0/");
	}

	public static String unescapeUnicodeInUrl(String urlParameter) {
		if(urlParameter == null) {
			return null;
		}
		// The buffer is created only on the first match, so a string without escapes is returned
		// as the same instance.
		StringBuffer sb = null;
		Matcher m = escapedInUrlPattern.matcher(urlParameter);
		while(m.find()) {
			if(sb == null) {
				sb = new StringBuffer();
			}
			m.appendReplacement(sb, Character.toString((char)Integer.parseInt(m.group(1), 16)));
		}
		if(sb == null) {
			return urlParameter;
		}
		m.appendTail(sb);
		return sb.toString();
	}
}

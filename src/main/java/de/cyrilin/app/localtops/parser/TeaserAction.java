/*
 * Holds one teaser action as a type plus a raw content string, and reads from that string which
 * action to run under two separate schemes, Oetb and Tb. getOetbAction and getTbAction sort
 * content by prefix and substring tests in a fixed order. Each scheme getter first re-runs its
 * sorter and returns "" (or -1 for coordinates) on a mismatch, then pulls a named parameter
 * through getParamOetb or getParamTb. Nothing is cached, so every getter re-parses content and
 * sees the latest setContent or setType.
 */
package de.cyrilin.app.localtops.parser;

import de.cyrilin.app.localtops.parser.LocalTopsParser.OetbAction;
import de.cyrilin.app.localtops.parser.LocalTopsParser.OetbSearchType;
import de.cyrilin.app.localtops.parser.LocalTopsParser.TbAction;
import de.cyrilin.app.localtops.tools.StringTool;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TeaserAction implements Serializable {
	private static final long serialVersionUID = -8374821231521737378L;

	public static enum TeaserActionType {
		URL, OFFER, UNKNOWN;
	}

	TeaserActionType type;
	String content;

	@Override
	public String toString() {
		// Calls type.name(), so this throws if type was never set.
		return "Type: " + type.name() + ", Action: " + getOetbAction().name() + ", Content: " + content;
	}

	public TeaserActionType getType() {
		return type;
	}

	public void setType(TeaserActionType type) {
		this.type = type;
	}

	/**
	 * Only the case-insensitive strings "URL" and "Angebot" are recognised; null, empty or any
	 * other text sets UNKNOWN rather than leaving type unchanged.
	 */
	public void setType(String aString) {
		if (!StringTool.isEmpty(aString) && aString.equalsIgnoreCase("URL")) {
			this.type = TeaserActionType.URL;
		} else if (!StringTool.isEmpty(aString) && aString.equalsIgnoreCase("Angebot")) {
			this.type = TeaserActionType.OFFER;
		} else {
			this.type = TeaserActionType.UNKNOWN;
		}
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Test order decides overlaps: an http link containing "search" is WEBVIEW, and content
	 * holding both "search" and "open" is SEARCH.
	 */
	public OetbAction getOetbAction() {
		if (StringTool.isEmpty(content)) {
			return OetbAction.NOTHING;
		}
		if (content.startsWith("http")) {
			return OetbAction.WEBVIEW;
		} else if (content.contains("search")) {
			return OetbAction.SEARCH;
		} else if (content.contains("whatsnew")) {
			return OetbAction.WHATS_NEW;
		} else if (content.contains("open")) {
			return OetbAction.OPEN;
		} else {
			return OetbAction.NOTHING;
		}
	}

	private String[] getAllContentParamsOetb() {
		if (StringTool.isEmpty(content)) {
			return new String[0];
		}
		// For "x?a=1&b=2" the split gives ["x", "a=1&b=2"], so the params are ["a=1", "b=2"];
		// anything after a second "?" is dropped.
		String[] parts = content.split("\\?");
		if (parts.length < 2) {
			return new String[0];
		}
		return parts[1].split("&");
	}

	/**
	 * Returns the value of the first param whose name matches case-sensitively, without URL
	 * decoding. split("=") cuts the value at a further "=", so "k=a=b" gives "a"; "k=" splits to
	 * one part and is skipped, so it returns "" just like a missing name.
	 */
	public String getParamOetb(String name) {
		String[] params = getAllContentParamsOetb();
		for (String param : params) {
			String[] paramParts = param.split("=");
			if (paramParts.length > 1 && paramParts[0].equals(name)) {
				return paramParts[1];
			}
		}
		return "";
	}

	// OPEN specific functions

	public String getOpenAppIdOetb() {
		// Because the action is re-checked here, content that also contains "search" is classed
		// SEARCH and yields "" even if it has an id.
		if (getOetbAction() != OetbAction.OPEN) {
			return "";
		}
		return getParamOetb("id");
	}

	public String getOpenShemaOetb() {
		if (getOetbAction() != OetbAction.OPEN) {
			return "";
		}
		return getParamOetb("schema");
	}

	// SEARCH specific functions
	public String getSearchTypeStringOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("po");
	}

	/**
	 * When the action is not SEARCH, OetbSearchType.getType receives "".
	 */
	public OetbSearchType getSearchTypeOetb() {
		return OetbSearchType.getType(getSearchTypeStringOetb());
	}

	public String getSearchNameOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("qs");
	}

	public String getSearchTopicIdOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("tos");
	}

	public String getCategorieIdsOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("cat");
	}

	public String getSearchLocationOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("dv");
	}

	public String getRadiusMetresOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("cr");
	}

	public String getSearchLocationIdOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("of");
	}

	public String getHitlistNameOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("catname");
	}

	public String getDetailIdOetb() {
		if (getOetbAction() != OetbAction.SEARCH) {
			return "";
		}
		return getParamOetb("did");
	}

	public TbAction getTbAction() {
		if (StringTool.isEmpty(content)) {
			return TbAction.NOTHING;
		}

		if (type == TeaserActionType.OFFER) {
			return TbAction.OFFER;
		} else if (content.startsWith("tel:")) {
			return TbAction.PHONECALL;
		} else if (content.contains("cmd=detail")) {
			return TbAction.DETAILSEARCH;
		} else if (content.contains("cmd=invsearch")) {
			return TbAction.REVERSESEARCH;
		} else if (content.contains("cmd=search")) {
			return TbAction.SEARCH;
		} else if (content.startsWith("http") || content.startsWith("www")) {
			return TbAction.WEBSITE;
		} else if (content.startsWith("mailto:")) {
			return TbAction.EMAIL;
		} else {
			return TbAction.NOTHING;
		}
	}

	private String[] getAllContentParamsTb() {
		if (StringTool.isEmpty(content)) {
			return new String[0];
		}
		// The whole content is split on "&" with no "?" handling, so for "app?cmd=search&kw=x" the
		// first param is "app?cmd=search" and its name is "app?cmd".
		return content.split("&");
	}

	public String getParamTb(String name) {
		String[] params = getAllContentParamsTb();
		for (String param : params) {
			String[] paramParts = param.split("=");
			if (paramParts.length > 1 && paramParts[0].equals(name)) {
				return paramParts[1];
			}
		}
		return "";
	}

	// TbAction.OFFER
	public String getOfferIdTb() {
		if (getTbAction() != TbAction.OFFER) {
			return "";
		}
		// The offer id is the whole content string, not a parameter.
		return content;
	}

	// TbAction.WEBSITE
	public String getWebsiteTb() {
		if (getTbAction() != TbAction.WEBSITE) {
			return "";
		}
		return content;
	}

	// TbAction.PHONECALL
	public String getPhoneNumberToCallTb() {
		if (getTbAction() != TbAction.PHONECALL || StringTool.isEmpty(content)) {
			return "";
		}
		// "tel:0301234" yields "0301234"; content with another ":" splits into more than two parts
		// and returns "".
		String[] numberParts = content.split(":");
		if (numberParts.length != 2) {
			return "";
		}
		return numberParts[1];
	}

	// TbAction.DETAILSEARCH
	public String getDetailIdTb() {
		if (getTbAction() != TbAction.DETAILSEARCH) {
			return "";
		}
		return getParamTb("itemid");
	}

	// TbAction.DETAILSEARCH
	public String getNiceIdTb() {
		if (getTbAction() != TbAction.DETAILSEARCH) {
			return "";
		}
		String niceId = getParamTb("niceid");
		try {
			// Turns percent-escapes back into characters and "+" into a space; an empty niceid
			// stays "".
			return URLDecoder.decode(niceId, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// fall back to the undecoded value
		}
		return niceId;
	}

	// TbAction.DETAILSEARCH
	public String getSdidTb() {
		if (getTbAction() != TbAction.DETAILSEARCH) {
			return "";
		}
		return getParamTb("sdid");
	}

	// TbAction.REVERSESEARCH
	public String getPhonenumberReverseSearchTb() {
		if (getTbAction() != TbAction.REVERSESEARCH) {
			return "";
		}
		return getParamTb("ph");
	}

	// TbAction.SEARCH
	public String getKeywordTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("kw");
	}

	// TbAction.SEARCH
	public String getLocationTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("ort");
	}

	// TbAction.SEARCH
	public String getCiidTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("ciid");
	}

	// TbAction.SEARCH
	public String getRadiusTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("radius");
	}

	// TbAction.SEARCH
	public double getLatitudeTb() {
		if (getTbAction() != TbAction.SEARCH) {
			// -1 is returned both for a non-SEARCH action and when neither coordinate parameter is
			// present.
			return -1;
		}

		String latitudeString = getParamTb("cx");
		String latitudeStringNew = getParamTb("lat");

		if (StringTool.isEmpty(latitudeString) && StringTool.isEmpty(latitudeStringNew)) {
			return -1;
		}

		// "cx" is tried first, and "lat" is used when cx is missing, unparsable or exactly 0.
		// Parse failures are swallowed, so if both fail the result is 0, not -1. Example:
		// cx="abc", lat="52.5" gives 52.5.
		double latitude = 0;
		try {
			latitude = Double.parseDouble(latitudeString);
		} catch (NumberFormatException e) {

		}
		if (latitude == 0) {
			try {
				latitude = Double.parseDouble(latitudeStringNew);
			} catch (NumberFormatException e) {

			}
		}
		return latitude;
	}

	// TbAction.SEARCH
	public double getLongitudeTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return -1;
		}

		String longitudeString = getParamTb("cy");
		String longitudeStringNew = getParamTb("lon");

		if (StringTool.isEmpty(longitudeString) && StringTool.isEmpty(longitudeStringNew)) {
			return -1;
		}
		// Same fallback as latitude, with "cy" first and "lon" second; 0 means neither value
		// parsed to a non-zero number.
		double longitude = 0;
		try {
			longitude = Double.parseDouble(longitudeString);
		} catch (NumberFormatException e) {

		}
		if (longitude == 0) {
			try {
				longitude = Double.parseDouble(longitudeStringNew);
			} catch (NumberFormatException e) {

			}
		}

		return longitude;
	}

	// TbAction.SEARCH
	public String getZipcodeTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("pc");
	}

	// TbAction.SEARCH
	public String getHouseNumberTb() {
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("hn");
	}

	// TbAction.SEARCH
	public String getStreetTb() {
		// Like the other Tb search getters, the street is returned raw, without the URL decoding
		// that getNiceIdTb applies.
		if (getTbAction() != TbAction.SEARCH) {
			return "";
		}
		return getParamTb("st");
	}

}

/*
 * Looks up a "Verlagsnummer" by sending a small XML request as a form-encoded POST to a fixed
 * servlet and reading the nr attribute of the first verlag element inside the reply's response
 * element. getVerlagsnummer builds the XML with attribute values passed through
 * escapeXmlAttribute, sends it as the fields cmd and data, and hands a 200 reply stream to
 * readVZResponse. Network or parse failures are logged or printed and leave the empty initial
 * result. The HTTP call blocks, and Android rejects network I/O on the main thread, so callers
 * must run it in the background.
 */
package de.norviza.android.tools;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ZVOUtils {
	
	private static final String TAG = "ZVOUtils";

	
	/**
	 * Builds the request with a buch element when buchNummer has text, else a buab element when
	 * buabNummer has text, else an empty verlage element; a null produkt is written as the text
	 * "null".
	 */
	public String getVerlagsnummer(String buchNummer, String buabNummer, String produkt) {
		String verlagsnummer = "";
		try {
            StringBuilder xml = new StringBuilder();
            xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
            xml.append("<request cache=\"false\">");
            xml.append("<verlage produkt=\"").append(escapeXmlAttribute(produkt)).append("\">");
            if (buchNummer != null && !buchNummer.equals("")) {
                xml.append("<buch nr=\"").append(escapeXmlAttribute(buchNummer)).append("\"/>");
            } else if (buabNummer != null && !buabNummer.equals("")) {
            	String buabNumber = buabNummer;
                // Pads on the right with zeros to at least eight characters: "1234" becomes
                // "12340000", while longer numbers stay as they are.
                while (buabNumber.length() < 8)
                	buabNumber += "0";
                xml.append("<buab nr=\"").append(escapeXmlAttribute(buabNumber)).append("\"/>");
            }
            xml.append("</verlage>");
            xml.append("</request>");

    		String cmd = "vz";
            String cmdEncoded = URLEncoder.encode(cmd, "UTF-8");
            String data = xml.toString();
            // URL-encoding keeps the '&', '=' and quotes inside the XML from breaking the form's
            // field boundaries.
            String dataEncoded = URLEncoder.encode(data, "UTF-8");
            // open a URL connection
            URL url = new URL("http://203.0.113.37/gebiet/GebietsServlet");
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("POST");
            // A connect or read timeout throws SocketTimeoutException, an IOException caught
            // below, so a slow server yields the empty result after about five seconds per phase.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // no cache, we want always fresh data
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setInstanceFollowRedirects(true); // default
            conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded;charset=ISO-8859-1");
            // Create the form content
            OutputStream out = conn.getOutputStream();
            String params = "cmd=" + cmdEncoded + "&data=" + dataEncoded;
            DataOutputStream wr = new DataOutputStream(out);
            // writeBytes writes only the low byte of each char, which loses nothing here because
            // the URL-encoded parameters are plain ASCII.
            wr.writeBytes(params);
            wr.flush();
            wr.close();
            // Reading the status code completes the request; any non-200 status only logs the
            // request details and returns the empty result.
            int returnCode = conn.getResponseCode();
            if (returnCode != HttpURLConnection.HTTP_OK) {
            	String returnMsg = conn.getResponseMessage();
                Log.w(TAG,"Error: HTTP-Return-Code " + returnCode);
                Log.w(TAG,"Error: HTTP-Msg " + returnMsg);
                Log.w(TAG,"Error: URL: " + url);
                Log.w(TAG,"Error: data: " + "\n" + xml);
            } else {
                Log.i(TAG,"HTTP-Return-Code " + returnCode);
                verlagsnummer = readVZResponse(conn.getInputStream());
            }
            
        } catch (IOException e) {
            e.printStackTrace();
        }
		return verlagsnummer;
	}
	
	/**
	 * Escapes the five XML special characters so values cannot end the quoted attribute: a"b&c
	 * becomes a&quot;b&amp;c. Null is written out as the literal text "null".
	 */
	private static String escapeXmlAttribute(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * getElementsByTagName searches all descendants, so verlag may sit at any depth below the
	 * first response element; a missing nr attribute yields "" from getAttribute. Parse failures
	 * are printed and the initial value is returned.
	 */
	private String readVZResponse(InputStream responseStream) {
		String verlagsNummer = "";
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// refuse DOCTYPE declarations where the parser supports it
		try {
			// This feature name is understood by Xerces-based parsers; where it is unsupported the
			// exception is ignored and parsing continues with DOCTYPE declarations allowed.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
		}
		DocumentBuilder db;
		try {
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(responseStream);
			NodeList wrapperList = doc.getElementsByTagName("response");
			Element wrapperElement = null;
			if ((wrapperList != null) && wrapperList.getLength() > 0) {
				wrapperElement = (Element)wrapperList.item(0);
			}
			NodeList verlagList;
			if ((wrapperElement != null) && (verlagList = wrapperElement.getElementsByTagName("verlag")) != null && verlagList.getLength() > 0) {
				Element verlag = (Element)verlagList.item(0);
				verlagsNummer = verlag.getAttribute("nr");	
				Log.v( TAG, "Verlagsnummer="+verlagsNummer );
			}
			
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return verlagsNummer;
	}
}

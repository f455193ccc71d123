/*
 * Normalizes two German phone numbers, builds an encrypted request URL, sends it from a background
 * thread and passes the HTTP status code, or -1, to the listener. The constructor validates and
 * normalizes the inputs. doInBackground calls getFreecallUrl and then connects. onPostExecute
 * delivers the result on the UI thread.
 */
package de.norviza.android.tools;

import android.os.AsyncTask;

import de.norviza.android.application.GlobalConstants;
import de.norviza.android.exception.FreecallException;
import de.norviza.android.interfaces.SimpleListener;
import de.norviza.android.tools.security.CryptoFacility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

public class FreecallUtils extends AsyncTask<Void,Void,Integer> {

    private final static String TAG = "FreecallUtils";

    private String q = "";
    private String rn = "";
    private String name = "";
    private String prod = "";
    private String vn = "";
    private SimpleListener<Integer> listener;

    /**
     * q, rn and listener must be non-null, and q and rn must be non-empty. name and vn may be
     * null, in which case StringBuilder appends the text "null" to the query.
     */
    public FreecallUtils(String q, String rn, String name, String vn, SimpleListener<Integer> listener) throws FreecallException{
        if(q == null || rn == null || listener == null)
            throw new FreecallException("One or more parameter for freecall are null");
        if("".equals(q) || "".equals(rn))
            throw new FreecallException("One or more parameter for freecall are empty string");

        this.q = q;
        // A leading +49 becomes a domestic 0, for example "+4930123" becomes "030123". The plus
        // sign is escaped because replaceFirst takes a regex.
        if(this.q.startsWith("+49")){
            this.q = q.replaceFirst("\\+49","0");
        }

        this.rn = rn;
        if(this.rn.startsWith("+49")){
            this.rn = rn.replaceFirst("\\+49", "0");
        }
        // Only rn is stripped of parentheses, spaces and hyphens. For example, "+49 (30) 123-45"
        // becomes "0 (30) 123-45" and then "03012345". q keeps any such characters.
        this.rn = this.rn.replaceAll("\\(","");
        this.rn = this.rn.replaceAll("\\)","");
        this.rn = this.rn.replaceAll(" ","");
        this.rn = this.rn.replaceAll("-","");

        this.vn = vn;
        this.name = name;
        prod = "oetb";
        this.listener = listener;
    }

    /**
     * Builds a plain key=value query with a fresh random session id and the current millisecond
     * timestamp, so every URL is unique. The whole string is then encrypted, and the ciphertext is
     * URL-encoded as ISO-8859-1 and appended as the single value of the fixed prefix's parameter.
     */
    private static String getFreecallUrl(String q, String rn, String name, String prod, String service, String vn) throws FreecallException {
        StringBuilder sb = new StringBuilder("http://ecs2.c4all.net/oetbmobil/?orgin=");
        StringBuilder datenStringBuilder = new StringBuilder();
        UUID uuid = UUID.randomUUID();
        datenStringBuilder.append("q=");
        datenStringBuilder.append(q);
        datenStringBuilder.append("&rn=");
        datenStringBuilder.append(rn);
        datenStringBuilder.append("&name=");
        datenStringBuilder.append(name);
        datenStringBuilder.append("&prod=");
        datenStringBuilder.append(prod);
        datenStringBuilder.append("&service=");
        datenStringBuilder.append(service);
        datenStringBuilder.append("&vn=");
        datenStringBuilder.append(vn);
        datenStringBuilder.append("&sessionid=");
        datenStringBuilder.append(uuid);
        datenStringBuilder.append("&ts=");
        datenStringBuilder.append(System.currentTimeMillis());

        Log.v(TAG, datenStringBuilder.toString());

        CryptoFacility encrypter = CryptoFacility.getInstance(GlobalConstants.gfc());
        String result;
        try {
            // The checked encoding exception is wrapped as FreecallException, which doInBackground
            // catches.
            result = URLEncoder.encode(encrypter.encrypt(datenStringBuilder.toString()), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new FreecallException(e);
        }
        return sb.append(result).toString();
    }



    @Override
    protected Integer doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;
        URL url;
        // Stays -1 if building the URL, connecting or reading the status fails.
        Integer response = -1;
        try {
            url = new URL(getFreecallUrl(q, rn, name, prod, "pre", vn));
            Log.v(TAG,"url:" + url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            // getResponseCode sends the request and blocks until the status line arrives. Any
            // status, including error codes, is passed on unchanged.
            response = urlConnection.getResponseCode();
            Log.v(TAG,"c4all-HTTP Response Code: " + urlConnection.getResponseCode() + " - " + urlConnection.getResponseMessage());
        } catch (MalformedURLException e) {
            Log.e(TAG, "Fehler beim Zusammenstellen der URL: " + e.getMessage());
        } catch (IOException | FreecallException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // disconnect runs on every path once a connection object exists.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // The constructor guarantees that listener is non-null.
        listener.onReturnData(integer);
    }
}

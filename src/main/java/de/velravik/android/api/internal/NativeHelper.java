/*
 * Static bridge between a native map library and Android services: at class initialisation it
 * loads two native libraries, and the native code then calls these static methods for crash
 * handling, compass control, XML parsing, license crypto, image decoding, HTTP access, GL-thread
 * synchronisation and display metrics, while the `native` declarations carry data the other way.
 * Methods that need the app context fetch it from `ApiHelper.Instance()` and return a default
 * (empty string, 0, null or nothing) when it is null. HTTP clients are addressed by integer ids
 * handed out by `HttpClientPool`. Shared static state is the listener list, the charset detector
 * and the `AESCrypt` singleton.
 */
package de.velravik.android.api.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.DateFormat;

import de.velravik.android.api.exceptions.ApiException;
import de.velravik.android.api.extension.ApiHelper;
import de.velravik.android.api.extension.ApiListener;
import de.velravik.android.api.http.HttpClient;
import de.velravik.android.api.http.HttpClientPool;
import de.velravik.android.api.view.IGLMapView;
import de.velravik.android.api.view.MapView;
import de.velravik.config.BuildConfigAPI;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.mozilla.universalchardet.UniversalDetector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings("unused")
public class NativeHelper {

    /**
     * Starts true and is cleared by any failed load, so it stays true only if both libraries
     * loaded.
     */
    private static boolean foundLibary = true;

    static {
        // check if all libraries present
        try {
            // load maptrip lib
            System.loadLibrary("maptripApi");
        } catch (UnsatisfiedLinkError e) {
            foundLibary = false;
        }
        // Each library gets its own try block, so a failure in the first still lets the second
        // load be attempted.
        try {
            // load msm lib
            System.loadLibrary("msm");
        } catch (UnsatisfiedLinkError e) {
            foundLibary = false;
        }
    }

    /**
     * Reading this runs the static initialiser first, so the result reflects both load attempts.
     */
    public static boolean isLibraryFound() {
        return foundLibary;
    }

    /**
     * Not synchronised; registration and removal are meant to be on the same thread as
     * notification.
     */
    private static List<ApiListener> apiListener = new ArrayList<ApiListener>();

    public static void addApiListener(ApiListener listener) {
        // Duplicates, judged by `equals`, are ignored, so a listener is notified once per crash.
        if (!apiListener.contains(listener)) {
            apiListener.add(listener);
        }
    }

    public static void removeApiListener(ApiListener listener) {
        apiListener.remove(listener);
    }

    public static void compassStartUpdatingHeading() {
        if (ApiHelper.Instance() != null) {
            ApiHelper.Instance().getSensorManager().startUpdateHeading();
        }
    }

    public static void compassStopUpdatingHeading() {
        if (ApiHelper.Instance() != null) {
            ApiHelper.Instance().getSensorManager().stopUpdateHeading();
        }
    }

    /**
     * Called by native code after a crash dump was written
     *
     */
    static public void nativeCrashed(String pPath, boolean pCommiting) {
        // Logged with the platform logger before the try block, so this line appears even if the
        // rename fails.
        android.util.Log.e("MapTripAPI", "nativeCrashed ");
        try {
            Log.e("MapTripAPI", "nativeCrashed " + pPath);
            // rename dump file with timestamp and device name
            File f = new File(pPath);
            // Removes the file name from the absolute path, keeping the directory and its trailing
            // separator, e.g. `<dir>/x.dmp` becomes `<dir>/<yyyy_MM_dd_kk_mm_ss>_D<device>.dmp`,
            // where `kk` is the 1–24 hour.
            String newpath = f.getAbsolutePath().replace(f.getName(), "")
                    + DateFormat.format("yyyy_MM_dd_kk_mm_ss", new Date())
                            .toString() + "_D" + Build.DEVICE + ".dmp";
            // The boolean result is ignored and any exception is swallowed, so listener
            // notification still happens when renaming fails.
            f.renameTo(new File(newpath));
        } catch (Exception e) {
        }
        if (apiListener == null) {
            return;
        }
        // While a dump is being committed no listener is told; otherwise every registered listener
        // gets an `ApiException` with an empty message.
        if (pCommiting) {
            return;
        }
        for (ApiListener listener : apiListener) {
            listener.onApiNativeException(new ApiException(""));
        }
    }

    /**
     * These are implemented in the loaded native libraries; calling them when `isLibraryFound()`
     * is false throws `UnsatisfiedLinkError`.
     */
    public static native void writeBreakpadDump();

    public static native void enableBreakpad(String minidumpPath, boolean enable);

    public static native void compassUpdate(double aDeg, double aDegDyn);

    public static native void xmlStartElement(String name, String[] attr);

    public static native void xmlCharHandle(String chars);

    public static native void xmlEndElement(String name);

    public static native void apiTimerTimeout(int repeatCount, ApiTimer timer);

    public static native void setSystemPaths(String data, String assets,
            String obb);

    public static native void gpsUpdate(double lat, double lon, double speed, double altitude, double heading, double horizontalAccuracy, long timeMillis);

    public static native void setTrafficAttributeFunction();

    public static ApiTimer registerTimer(int timeout, int callbackID,
            int repeatCount) {
        return new ApiTimer(timeout, callbackID, repeatCount);
    }

    /**
     * Static and reused: `getXMLEncoding` resets it after each detection so results don't leak
     * between documents.
     */
    private static UniversalDetector detector = new UniversalDetector(null);

    /**
     * Takes the encoding from the XML declaration when it is present, and only otherwise falls
     * back to statistical charset detection.
     */
    private static String getXMLEncoding(byte[] data) {

        String encoding = null;
        // Decoded with the platform default charset; only the ASCII declaration is searched, so
        // the exact charset barely matters here.
        String xmlstr = new String(data);

        // check xml encodingtag
        if (xmlstr.startsWith("<?xml")) {
            // search xml close tag
            int closeXMLPos = xmlstr.indexOf(">");

            if (closeXMLPos > 0) {
                // The declaration text up to but excluding `>`, e.g. `<?xml version="1.0"
                // encoding="UTF-8"?`.
                String xmlcode = xmlstr.substring(0, closeXMLPos);
                int encodingPos = xmlcode.indexOf("encoding");
                if (encodingPos > 0) {
                    int dq = xmlcode.indexOf("\"", encodingPos);
                    int sq = xmlcode.indexOf("'", encodingPos);
                    // Both searches start at "encoding", so the quotes around version are skipped;
                    // for `encoding='ISO-8859-1'` dq is -1 and sq is found, so the single quote is
                    // used.
                    String quote = (sq >= 0 && (dq < 0 || sq < dq)) ? "'" : "\"";
                    // If the quote is missing, `indexOf` gives -1 and start becomes 0, which the
                    // check below rejects.
                    int start = xmlcode.indexOf(quote, encodingPos) + 1;
                    int stop = xmlcode.indexOf(quote, start);
                    // The value may be enclosed in single or double quotes. Without a complete
                    // quoted value, encoding stays null and the detector is used.
                    if (start > 0 && stop > start) {
                        encoding = xmlcode.substring(start, stop);
                        Log.d("NativeHelper", "xml enc " + encoding);
                    }
                }
            }
        }

        if (encoding != null) {
            return encoding;
        }

        // no encoding declared, let the charset detector guess it
        byte[] buf = new byte[4096];
        InputStream inputStream = new ByteArrayInputStream(data);

        int nread;
        try {
            // Feeds the data in 4096-byte chunks until the stream ends or the detector is
            // confident, e.g. 10000 bytes give 4096, 4096, then 1808 unless it finishes early.
            while ((nread = inputStream.read(buf)) > 0 && !detector.isDone()) {
                detector.handleData(buf, 0, nread);
            }
        } catch (IOException e) {
            return null;
        }
        detector.dataEnd();

        // May be null when no charset was recognised; the parser then works the encoding out from
        // the bytes.
        encoding = detector.getDetectedCharset();

        // Required because the detector is shared; without it the next document would be judged
        // together with this one.
        detector.reset();

        return encoding;
    }

    /**
     * Errors are printed and swallowed, so the caller cannot tell a failed parse from a successful
     * one, and handler callbacks made before an error have already happened.
     */
    public static void parseXMLFile(byte[] data) {
        try {
            Log.i("NativeHelper", "Saxparser len " + data.length);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            // Some parsers reject these features; the exception is ignored and parsing continues
            // with the parser's defaults.
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // parser does not support these features
            }
            SAXParser parser = factory.newSAXParser();
            ByteArrayInputStream bin = new ByteArrayInputStream(data);

            // detect the document encoding
            String enc = getXMLEncoding(data);

            InputSource input = new InputSource(bin);
            if (enc != null) {
                // An explicit encoding overrides the parser's own detection from the byte stream.
                input.setEncoding(enc);
            }
            parser.parse(input, new ApiXMLHandler());
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (FactoryConfigurationError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve the current user default locale
     * 
     * @return the language code of the default locale
     */
    public static String GetUserDefaultLanguageId() {
        Log.i("LANGUAGE CODE", "java.util.Locale.getDefault().getLanguage()");
        // Only the language part is returned, e.g. "de" for a German locale, without the country.
        return Locale.getDefault().getLanguage();
    }

    /**
     * Sets IV and key on the shared `AESCrypt` singleton, encrypts the hardware id to base32 bytes
     * and copies them into licenseData, returning the byte count or -1 on failure. licenseData
     * must be at least that long, or an `ArrayIndexOutOfBoundsException` is thrown.
     */
    public static int licenseEncrypt(byte[] encryptionKey, byte[] initVector,
            byte[] hardwareId, byte[] licenseData) {
        AESCrypt aes = AESCrypt.Instance();
        aes.setIV(initVector);
        aes.setKey(encryptionKey);
        byte[] hardwareIdCrypt = aes.encryptBase32(hardwareId);
        if (hardwareIdCrypt == null) {
            return -1;
        }
        int i = 0, o = 0;
        for (byte b : hardwareIdCrypt) {
            // i and o advance together, so this is a plain copy from index 0; the loop variable b
            // is not read.
            licenseData[o++] = hardwareIdCrypt[i++];
        }
        return hardwareIdCrypt.length;
    }

    /**
     * The mirror of `licenseEncrypt`: hardwareId holds base32 text, decoded with the default
     * charset, and any exception from decryption is reported as -1.
     */
    public static int licenseDecrypt(byte[] encryptionKey, byte[] initVector,
            byte[] hardwareId, byte[] licenseData) {
        AESCrypt aes = AESCrypt.Instance();
        aes.setIV(initVector);
        aes.setKey(encryptionKey);
        byte[] hardwareIdCrypt = null;
        try {
            hardwareIdCrypt = aes.decryptBase32(new String(hardwareId));

        } catch (Exception e) {
            return -1;
        }
        if (hardwareIdCrypt == null) {
            return -1;
        }
        int i = 0, o = 0;
        for (byte b : hardwareIdCrypt) {
            licenseData[o++] = hardwareIdCrypt[i++];
        }
        return hardwareIdCrypt.length;
    }

    public static String licenseGetUniqueID() {
        if (ApiHelper.Instance() == null) {
            return "";
        }
        // Gives the 13-character derived form of the device id, not the raw id returned by
        // `licenseGetHardwareID`.
        return getMaptripDeviceIdString(ApiHelper.Instance().getDeviceId());
    }

    public static String licenseGetHardwareID() {
        if (ApiHelper.Instance() == null) {
            return "";
        }
        return ApiHelper.Instance().getDeviceId();
    }

    public static String licenseGetAppID() {
        if (ApiHelper.Instance() == null) {
            return "";
        }
        return ApiHelper.Instance().getPackageName();
    }
    
    /**
     * Returns the SHA-256 hash of the hardware id as concatenated
     * signed byte values.
     * @return the hash string, empty if SHA-256 is unavailable
     * @see #licenseGetHardwareID()
     */
    public static String licenseGetHardwareIDHash() {
        String hardid = licenseGetHardwareID();
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            if (BuildConfigAPI.isDebug()) {
                e.printStackTrace();
            }
        }
        if (digest == null) {
            return "";
        }
        try {
            digest.update(hardid.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            if (BuildConfigAPI.isDebug()) {
                e.printStackTrace();
            }
        }
        String ret  = "";
        // Each of the 32 digest bytes is appended as a signed decimal with no separator, e.g.
        // bytes 0x0A and 0xF0 give "10-16".
        for (byte b : digest.digest()) {
            ret += (int)b;
        }
        return ret;

    }

    /**
     * Base32-encodes the id, lowercases it, keeps the first 12 characters and adds one hex
     * checksum character. The encoded text must be at least 12 characters long, or `substring`
     * throws.
     */
    private static String getMaptripDeviceIdString(String deviceId) {
        byte[] b32 = IWBase32.encode(deviceId.toString().getBytes())
                .toLowerCase().substring(0, 12).getBytes();
        byte sum = 0;
        for (byte b : b32) {
            // The byte sum wraps modulo 256, but only the low four bits are used below, so the
            // wrap does not matter.
            sum += b;
        }
        // The mask limits the value to 0..15, so this always produces a single hex digit, e.g. a
        // sum of 0x5B gives "b".
        String checksum = Integer.toString((byte) (sum & 0x0f), 16);
        String deviceIdString = new String(b32) + checksum;
        return deviceIdString;
    }

    /**
     * Runs `threadSyncCallback` on the GL thread and, when block is 1, waits until it has run. If
     * there is no `ApiHelper` or GL view, it returns without running the callback at all.
     */
    public static void threadSync(final int id, final int functionID, final int param,
            int block) {
        final Semaphore semaphore = new Semaphore(0);
        final boolean isBlocking = (block == 1);
        Log.v("Wrapper", "threadSync " + functionID + " START block: " + isBlocking);
        if(ApiHelper.Instance() == null) return;
        IGLMapView view = ApiHelper.Instance().getGLSurfaceView();
        if(view == null) return;
        Runnable cmd = new Runnable() {
            @Override
            public void run() {
                threadSyncCallback(id, functionID, param);
                Log.v("Wrapper", "threadSync " + functionID + " GL block: " + isBlocking);
                if (isBlocking) {
                    semaphore.release();
                }
            }
        };
        // run directly on the GL thread, otherwise queue it there
        if(MapView.isValidThread()) cmd.run();
        else view.queueEvent(cmd);
        // During uninit the caller does not wait, and a queued command may then run after this
        // method has returned.
        if (isBlocking && !ApiHelper.Instance().isDoingUninit()) {
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                // If interrupted, the method returns without knowing whether the callback has run.
                e.printStackTrace();
            }
        }
        Log.v("Wrapper", "threadSync " + functionID + " END block: " + isBlocking);
    }

    public static native void threadSyncCallback(int id, int functionID, int param);

    public static byte[] decodeImage(byte[] data, int dataLen, int[] xsize,
            int[] ysize, int[] newSize) {
        // Cleared first so every null return leaves a size of 0; xsize and ysize may already be
        // set when pixel extraction fails.
        newSize[0] = 0;
        Bitmap imgBitmap = BitmapFactory.decodeByteArray(data, 0, dataLen);
        if (null == imgBitmap) {
            return null;
        }
        xsize[0] = imgBitmap.getWidth();
        ysize[0] = imgBitmap.getHeight();
        byte[] pixels = FontHelper.getRgbaPixels(imgBitmap);
        // Safe because the pixels were copied out first; recycling frees the bitmap's native
        // memory right away.
        imgBitmap.recycle();
        if (null == pixels) {
            return null;
        }
        newSize[0] = pixels.length;
        return pixels;
    }

    public static void setupSoundPathsAndFormat(String dataPath, String filename) {
        if (ApiHelper.Instance() == null) {
            return;
        }
        // Only dataPath is forwarded; nothing is stored before `ApiHelper` exists.
        ApiHelper.Instance().setSoundPath(dataPath);
    }

    /**
     * Returns the id that the other `httpClient` methods take, or -1 when the pool hands out no
     * client.
     */
    public static int httpClientGetNewClient() {
        HttpClient threadClient = HttpClientPool.getInstance().getNewClient();
        if (null == threadClient) {
            return -1;
        }
        return threadClient.getId();
    }

    public static void httpClientRemoveClient(int clientId) {
        HttpClientPool.getInstance().removeClient(clientId);
    }

    /**
     * Like the other lookups below, an unknown or removed id gives a failure value (false, null or
     * -1) instead of throwing.
     */
    public static boolean httpClientOpenConnection(int clientId, String url,
            int port, int ssl) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return false;
        }
        return threadClient.openConnection(url, port, ssl);
    }

    public static void httpClientCloseConnection(int clientId) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return;
        }
        threadClient.closeConnection();
    }

    public static String httpClientGetHeaderKey(int clientId, int index) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return null;
        }
        return threadClient.getHeaderKey(index);
    }

    public static String httpClientGetHeaderValue(int clientId, int index) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return null;
        }
        return threadClient.getHeaderValue(index);
    }

    public static int httpClientGetHeaderLen(int clientId) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return -1;
        }
        return threadClient.getHeaderLen();
    }

    public static int httpClientGetStatusCode(int clientId) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return -1;
        }
        return threadClient.getStatusCode();
    }

    public static int httpClientRead(int clientId, byte[] buffer, int offset,
            int len) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return -1;
        }
        return threadClient.read(buffer, offset, len);
    }

    /**
     * Returns 0 on success and -1 only for an unknown client id.
     */
    public static int httpClientSetPostData(int clientId, byte[] postData) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return -1;
        }
        threadClient.setPostData(postData);
        return 0;
    }

    public static int httpClientSetHeader(int clientId, String key, String value) {
        HttpClient threadClient = HttpClientPool.getInstance().getClient(
                clientId);
        if (null == threadClient) {
            return -1;
        }
        threadClient.addHeader(key, value);
        return 0;
    }

    /**
     * Return the device dpi
     * 
     * @return the display dpi, 0 if the api is not initialized
     */
    public static int displayDPI() {
        if (ApiHelper.Instance() == null) {
            return 0;
        }
        return ApiHelper.Instance().getDisplayDPI();
    }

    /**
     * Return the device display size
     * 
     * @return the display size, 0 if the api is not initialized
     */
    public static double displaySize() {
        if (ApiHelper.Instance() == null) {
            return 0.0d;
        }
        return ApiHelper.Instance().getDisplaySize();
    }
    
    /**
     * Return the screen density factor
     * 
     * @return device density factor
     */
    public static double displayDensity() {
        if (ApiHelper.Instance() == null) {
            return 0.0d;
        }
        return ApiHelper.Instance().getScreenDensityFactor();
    }

    /**
     * Only 1 means dirty; any other value clears the flag.
     */
    public static void setDirty(int dir) {
        MapView.setDirty(dir == 1);
    }
    
    /**
     * Return the device screen width
     * 
     * @return the screen width, 0 if the api is not initialized
     */
    public static double screenWidth() {
        if (ApiHelper.Instance() == null) {
            return 0.0d;
        }
        return ApiHelper.Instance().getScreenWidth();
    }

    /**
     * Return the device screen height
     * 
     * @return the screen height, 0 if the api is not initialized
     */
    public static double screenHeight() {
        if (ApiHelper.Instance() == null) {
            return 0.0d;
        }
        return ApiHelper.Instance().getScreenHeight();
    }
    
}

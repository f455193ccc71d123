/*
 * Bridge between the native map library and Android: loading the class loads two native libraries
 * and records whether both loaded, and the static methods are called back from native code for
 * display metrics, image decoding, XML charset detection and SAX parsing, HTTP connections,
 * license encryption and device ids, and running work on the API thread. HTTP clients live in a
 * pool and are referred to by integer id: native code gets an id from httpClientGetNewClient,
 * passes it to the other httpClient* calls and finally calls httpClientRemoveClient. One static
 * charset detector is shared by every call of getXMLEncoding.
 */
package de.velravik.android.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.Keep;

import de.velravik.config.BuildConfigAPI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.mozilla.universalchardet.UniversalDetector;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides functions to be called directly from the native Mapviewer SDK library.
 * 
 * The native libraries are loaded when this class is initialized.
 * 
 */
@Keep
public class NativeHelper 
{
	private static List<ApiNativeExceptionListener> apiListener = new ArrayList<ApiNativeExceptionListener>();
	/**
	 * Shared by all getXMLEncoding calls; it is reset after each detection so the next document
	 * starts from a clean state.
	 */
	private static UniversalDetector detector = new UniversalDetector(null);
	
	/**
	 * Starts true and turns false if either library fails to load, so it is true only when both
	 * loaded.
	 */
	private static boolean foundLibary = true;
	
	static {
		// Each load has its own try, so a failure of the first library does not stop the second
		// from being attempted.
		try {
			System.loadLibrary("maptripApi");
		} catch(UnsatisfiedLinkError e) {
			foundLibary = false;
		}
		try {
			System.loadLibrary("msm");
		} catch(UnsatisfiedLinkError e) {
			foundLibary = false;
		}
	}

	public static void addExceptionListener(ApiNativeExceptionListener listener) {
		// The contains check keeps a listener registered twice in the list only once, so one
		// remove call drops it.
		if (!apiListener.contains(listener)) {
			apiListener.add(listener);
		}
	}
	
	public static void removeExceptionListener(ApiNativeExceptionListener listener) {
		apiListener.remove(listener);
	}
	public static String GetUserDefaultLanguageId ()
	{
		Log.i("LANGUAGE CODE", "java.util.Locale.getDefault().getLanguage()");
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * The int arrays are single-element out-parameters: w[0] and h[0] receive the bitmap size and
	 * outLen[0] the pixel byte count. Only the first len bytes of id are decoded.
	 */
	public static byte [] decodeImage (byte [] id, int len, int [] w, int [] h, int[] outLen) {
		// Cleared first so that a failed decode leaves a length of 0 for the caller.
		outLen[0] = 0;
		Bitmap bmp = BitmapFactory.decodeByteArray(id, 0, len);
		
		if (bmp == null) {
			return null;
		} else {
			w[0] = bmp.getWidth();
			h[0] = bmp.getHeight();
			byte [] bytes = FontHelper.getRgbaPixels(bmp);
			// The Bitmap is recycled once its pixels have been copied out, before the byte array
			// is returned.
			bmp.recycle();
			if (bytes == null) {
				return null;
			} else {
				outLen[0] = bytes.length;
			}
			return bytes;
		}
		
	}
	public static int displayDPI ()
	{
	    // Returns 0 while ApiHelper has no display info yet; the other display and screen getters
	    // do the same.
	    if (ApiHelper.Instance().getDisplayInfo() == null)
		{
			return 0;
		}
		return ApiHelper.Instance().getDisplayInfo().getDisplayDPI();
	}
	public static double displayDensity ()
	{
	    if (ApiHelper.Instance().getDisplayInfo() == null)
		{
			return 0;
		}
		return ApiHelper.Instance().getDisplayInfo().getScreenDensityFactor();
	}
	public static double displaySize()
	{
	    if (ApiHelper.Instance().getDisplayInfo() == null)
		{
			return 0;
		}
		return ApiHelper.Instance().getDisplayInfo().getDisplaySize();
	}
	public static String getXMLEncoding (byte [] data) {
		// The bytes are turned into text with the platform default charset, which is enough for
		// the ASCII declaration.
		String xml = new String(data);
		String encoding = null;
		// The encoding is first read from the XML declaration, searching only the text before the
		// first '>'; e.g. <?xml version="1.0" encoding='ISO-8859-1'?> has a single quote as the
		// first quote after "encoding", so ISO-8859-1 is returned.
		if (xml.startsWith("<?xml")) {
			int endPos = xml.indexOf(">");
			if (endPos > 0) {
				String head = xml.substring(0, endPos);
				int startPos = head.indexOf("encoding");
				if (startPos > 0) {
					// The value may be enclosed in double or single quotes; the first quote found
					// after "encoding" decides which one closes it. Without a complete quoted value,
					// encoding stays null and the detector is used.
					int dq = head.indexOf("\"", startPos);
					int sq = head.indexOf("'", startPos);
					String quote = (dq < 0 || (sq >= 0 && sq < dq)) ? "'" : "\"";
					startPos = head.indexOf(quote, startPos) + 1;
					endPos = head.indexOf(quote, startPos);
					if (startPos > 0 && endPos > startPos) {
						encoding = head.substring(startPos, endPos);
						Log.d("NativeHelper", "xml enc " + encoding);
					}
				}
			}
		}		
		// Without a declared encoding the bytes are fed to the detector in 4096-byte chunks until
		// the data ends or the detector is done; getDetectedCharset gives null when no charset was
		// recognised.
		if (encoding == null) {
			int read = 0;
			byte [] inData = new byte [4096];
			InputStream stream = new ByteArrayInputStream(data);
			try {
				while ((read = stream.read(inData)) > 0 && !detector.isDone()) {
					detector.handleData(inData, 0, read);
				}
			} catch (IOException e) {
				return null;
			}
			detector.dataEnd();
			encoding = detector.getDetectedCharset();
			detector.reset();
		}
		return encoding;
	}
	
	public static void httpClientCloseConnection (int id) {
		// Every httpClient* call looks its client up by id; an unknown id yields -1 for int
		// results, null for strings, false for booleans and no action for void calls.
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return;
		
		httpClient.closeConnection();
	}
	public static String httpClientGetHeaderKey (int id, int index) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return null;
		

		return httpClient.getHeaderKey(index);
	}
	public static int httpClientGetHeaderLen (int id) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return -1;
		
		return httpClient.getHeaderLen();
	}
	public static String httpClientGetHeaderValue (int id, int index) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return null;
		
		return httpClient.getHeaderValue(index);
	}
	public static int httpClientGetNewClient () {
		HttpClientInterface httpClient = HttpClientPool.getInstance().getNewClient();
		
		if (null==httpClient) {
			return -1;
		}
		
		return httpClient.getId();
	}
	/**
	 * The factory arrives as Object; only an SSLSocketFactory is applied, any other value is
	 * ignored and the client is still returned.
	 */
	public static int httpClientGetNewClient (Object socketFactory) {
		HttpClientInterface httpClient = HttpClientPool.getInstance().getNewClient();
		
		if (null==httpClient) {
			return -1;
		}
		
		
		if (socketFactory instanceof SSLSocketFactory) {
			SSLSocketFactory factory = (SSLSocketFactory) socketFactory;
			httpClient.setSSLSocketFactory(factory);
		}
		
		return httpClient.getId();
	}
	public static int httpClientGetStatusCode (int id) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return -1;
		
		return httpClient.getStatusCode();
	}
	public static boolean httpClientOpenConnection (int id, String hostName, int port, int ssl) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return false;
		
		return httpClient.openConnection(hostName, port, ssl);
	}
	public static int httpClientRead (int id, byte [] buffer, int offset, int len) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return -1;
		
		return httpClient.read(buffer, offset, len);
	}
	public static void httpClientRemoveClient (int id) {
		HttpClientPool.getInstance().removeClient(id);
	}
	public static int httpClientSetHeader (int id, String key, String value) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return -1;
		
		httpClient.addHeader(key, value);
		// 0 signals success, -1 (above) an unknown id.
		return 0;
	}
	public static int httpClientSetPostData (int id, byte [] data) {
		HttpClientInterface httpClient = getClient(id);
		
		if (null==httpClient)
			return -1;
		
		httpClient.setPostData(data);
		return 0;
	}

	public static boolean isLibraryFound() {
		return foundLibary;
	}
	public static int licenseDecrypt (byte [] key, byte [] iv, byte [] encBuffer, byte [] plainBuffer) {
		// AESCrypt is one shared instance, so IV and key are set again before every call.
		AESCrypt crypt = AESCrypt.Instance();
		crypt.setIV(iv);
		crypt.setKey(key);
		byte [] dec;
		try {
			dec = crypt.decryptBase32(new String(encBuffer));
			if (null== dec)
				return -1;
		} catch (Exception e) {
			return -1;
		}
		// The copy loop runs outside the try, so plainBuffer must hold at least dec.length bytes
		// or an ArrayIndexOutOfBoundsException reaches the caller.
		int p = 0;
		for (byte b:dec)
			plainBuffer[p++] = b;
		return dec.length;
	}
	public static int licenseEncrypt (byte [] key, byte [] iv, byte [] plainBuffer, byte [] encBuffer) {
		AESCrypt crypt = AESCrypt.Instance();
		crypt.setIV(iv);
		crypt.setKey(key);
		// Returns the number of encoded bytes written into encBuffer, which must be large enough
		// for them, or -1 when encryption yields null.
		byte [] enc = crypt.encryptBase32(plainBuffer);
		if (null== enc)
			return -1;
		int p = 0;
		for (byte b:enc)
			encBuffer[p++] = b;
		return enc.length;
	}
	public static String licenseGetAppID () {
		return ApiHelper.Instance().getPackageName();
	}
	public static String licenseGetHardwareID () {
		return ApiHelper.Instance().getDeviceId();
	}
	/**
	 * SHA-256 of the device id in UTF-8, returning an empty string if the algorithm is
	 * unavailable.
	 */
	public static String licenseGetHardwareIDHash () {
		String deviceId = licenseGetHardwareID();
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
			if (BuildConfigAPI.isDebug()) {
				e.printStackTrace();
			}
		}
		if (md == null) {
			return "";
		}

		try {
			md.update(deviceId.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			if (BuildConfigAPI.isDebug()) {
				e.printStackTrace();
			}

		}
		byte byteData[] = md.digest();

		String hashcode = "";
		// Each digest byte is appended as a signed decimal number with no separator; bytes 0x1F
		// and 0xA0 give "31-96".
		for (byte b : byteData) {
			hashcode += b;
		}
		return hashcode;
	}
	public static String licenseGetIMEI () {
		return ApiHelper.Instance().getIMEI();
	}
	public static String licenseGetUniqueID () {
		return getMaptripDeviceIdString(ApiHelper.Instance().getDeviceId());
	}

	public static void parseXMLFile (byte []data) {
		try {
			Log.i("NativeHelper", "Saxparser len " + data.length);
			
			// External entities are switched off where the parser allows it; a parser without
			// these features keeps its defaults.
			final SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			// disable external entities where the parser supports it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException | ParserConfigurationException e) {
				// feature not supported by this parser
			}
			final SAXParser sp = factory.newSAXParser();
			
			InputStream stream = new ByteArrayInputStream(data);
			// A detected encoding overrides the parser's own guess; with null the parser chooses
			// itself.
			String enc = getXMLEncoding(data);
			
			InputSource source = new InputSource(stream);
			
			if (enc != null) {
				source.setEncoding(enc);
			}
			
			ApiXMLHandler handler = new ApiXMLHandler();
			
			// Parse errors are printed and swallowed, so the native caller gets no failure signal.
			sp.parse(source, handler);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (FactoryConfigurationError e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	public static ApiTimer registerTimer (int cycle, int timeout, int once, String name) {
		return new ApiTimer(cycle, timeout, once, name);
	}

	public static double screenHeight()
	{
	    if (ApiHelper.Instance().getDisplayInfo() == null)
		{
			return 0;
		}
		return ApiHelper.Instance().getDisplayInfo().getScreenHeight();
	}


	public static double screenWidth()
	{
	    if (ApiHelper.Instance().getDisplayInfo() == null)
		{
			return 0;
		}
		return ApiHelper.Instance().getDisplayInfo().getScreenWidth();
	}
	


	public static void setupSoundPathsAndFormat (String soundPath, String mediaPath) {
		ApiHelper.Instance().setSoundPath(soundPath);
	}
	public static void threadSync(final int id, final int functionID, final int param, int wait) {
		// The semaphore starts with no permits; the callback releases one only in blocking mode.
		final Semaphore sem = new Semaphore(0);
		// Only wait == 1 blocks the caller until the callback has run; any other value returns at
		// once.
		final boolean isBlocking = (wait == 1 ? true:false);
		
		Runnable call = new Runnable() {
			@Override
			public void run() {
				threadSyncCallback(id, functionID, param);
				if (isBlocking)
					sem.release();
			}
		};
				
		// On the API thread, or when that thread is no longer alive, the callback runs inline;
		// otherwise it is queued. Running inline releases the permit before acquire, so acquire
		// returns immediately instead of deadlocking.
		if (ApiHelper.Instance().isCurrentThreadApiThread()) {
			call.run();
		} else if (!ApiHelper.Instance().isApiThreadAlive()) {
			call.run();
		} else {
			ApiHelper.Instance().queueApiCall(call);
		}
		if (isBlocking) {
			try {
				// If interrupted, the trace is printed and the method returns without waiting for
				// the callback.
				sem.acquire();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void compassStartUpdatingHeading() {};
	public static void compassStopUpdatingHeading() {};

	/*NATIVE METHODS*/
	public static native void apiTimerTimeout(int id, ApiTimer timer);
	/**
	 * These are implemented by the loaded libraries; calling one when isLibraryFound is false
	 * throws UnsatisfiedLinkError.
	 */
	public static native void cleanupProfiler ();
	public static native void compassUpdate(double heading, double accuracy);
	public static native void gpsUpdate(double longitude, double latitude, double altitude, double speed, double heading, double accuracy, long timestamp);
	public static native void crash ();
	public static native void setSystemPaths (String internalCachePath, String internalPath, String externalCachePath);
	public static native void startProfiler ();
	public static native void setTrafficAttributeFunction ();
	public static native void threadSyncCallback(int id, int functionId, int param);
	public static native void xmlCharHandle (String s);
	public static native void xmlEndElement (String s);
	public static native void xmlStartElement (String s, String [] atts);
	//helper functions
	private static HttpClientInterface getClient(int id) {
		return HttpClientPool.getInstance().getClient(id);
	}

	// first 12 base32 characters of the id plus a hex checksum digit
	private static String getMaptripDeviceIdString(String deviceIdString) {
		// The device id is base32-encoded from its default-charset bytes, lower-cased and cut to
		// 12 characters; a shorter encoding throws StringIndexOutOfBoundsException.
		byte idBytes[] = IWBase32.encode(deviceIdString.getBytes()).toLowerCase().substring(0, 12).getBytes();

		byte sum = 0;

		for (byte b : idBytes)
		{
		   // The byte sum wraps on overflow, which leaves its low four bits unchanged.
		   sum += b;
		}

		// Only the low four bits are kept, giving one hex digit; a sum of 1243 leaves 11, so "b"
		// is appended.
		String checksum = Integer.toString((byte) (sum & 15), 16);
		return new String(idBytes) + checksum;
	}

}

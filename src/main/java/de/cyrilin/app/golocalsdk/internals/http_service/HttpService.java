/*
 * Sends API requests as HTTP POSTs to the configured base URL and turns the reply text into a
 * typed result. wait_for_search uses request.is_upload() to choose between two paths. One is a
 * url-encoded form post through the Apache HttpClient. The other is a multipart/form-data post
 * over HttpURLConnection, which streams the request's text and stream parameters and can report
 * upload progress. Both paths add basic authentication when the configuration has credentials set,
 * add API key and version headers when they are present, and decode the reply with the charset the
 * configuration names. Only a reply with status OK is handed to request.get_result; in every other
 * case the result is null.
 */
package de.cyrilin.app.golocalsdk.internals.http_service;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import de.cyrilin.app.golocalsdk.internals.diagnostics.Logger;
import de.cyrilin.app.golocalsdk.internals.utilities.Utilities;
import de.norviza.android.libraries.userplatform.internals.http_service.IProgressUpdateListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public final class HttpService {
	/**
	 * Outcome at the transport level only; whether the API accepted the request is decided later
	 * by the parsed IResult.
	 */
	public static enum Status {
		UNKNOWN,
		UNSUPPORTED_URL_ENCODING,
		OK,
		CONNECTION_ERROR,
		NULL_RESPONSE,
		EMPTY_RESPONSE
	}
	
	/**
	 * Returned by wait_for_search. It holds the status, the parsed result (null unless the status
	 * is OK) and the caller's user_data, which is passed back unchanged. It is a non-static inner
	 * class, so each instance belongs to the HttpService that created it.
	 */
	public final class SearchResult<R extends IResult> {
		private final Status	_status;
		private final R			_result;
		private final Object	_user_data;
		
		protected SearchResult(Status status, R result, Object user_data) {
			this._status		= status;
			this._result		= result;
			this._user_data		= user_data;
		}
		
		public Status get_status() { return this._status; }
		public R get_result() { return this._result; }
		public Object get_user_data() { return this._user_data; }
	}
	
	/**
	 * Passes data from the two request methods to _search_result; response stays null unless
	 * status is set to OK.
	 */
	private final class RequestResult {
		public Status status = Status.UNKNOWN;
		public String response = null;
		
		public RequestResult() { }
	}
	
	/* some constants for multiform post */
	private final static String				crlf = "\r\n";
	private final static String				twoHyphens = "--";
	/**
	 * The same constant is sent in the Content-Type header and passed to writeFormMultipartReq, so
	 * the declared boundary and the written boundary match.
	 */
	private final static String				defaultBoundary =  "--------------------------251664413882370538293315";
	private final static Charset			utf8		= Charset.forName("UTF-8");
	private final static Charset			ascii		= Charset.forName("US-ASCII");
    private final static Charset			iso8859_1	= Charset.forName("ISO-8859-1");
	
    /**
     * Upper limit for the copy buffer in _write_to_stream: 1 * 1024 * 1024 = 1,048,576 bytes.
     */
    private final static int maxBufferSize = 1 * 1024 * 1024; 

    /**
     * Byte representation of a 2 hyphen
     */
    private static final byte[]	btwoHyphens	= twoHyphens.getBytes(ascii);
    
    /**
     * byte representation of a crlf
     */
    private static final byte[]	bcrlf		= crlf.getBytes(ascii);

    /**
     * Match all characters that are not in latin1
     */
	private static final Pattern matchOutsideOfLatinOne = Pattern.compile("[^\\p{InBasicLatin}\\p{InLatin-1Supplement}]");
	
	/**
	 * Set once in the constructor; the whole class reads the base URL, credentials, app
	 * identification and reply encoding from it.
	 */
	private IConfiguration _configuration		= null;
	/**
	 * Built once from the configuration and used only by the download path; the upload path reads
	 * the credentials from the configuration again.
	 */
	private UsernamePasswordCredentials _upCredentials = null;


	/**
	 * Constructor that takes a configuration
	 * @param configuration     configuration for the api requests
	 */
	public HttpService(IConfiguration configuration) {
		this._configuration = configuration;

		// Stays null unless credentials exist and report isSet(); with null, the download path
		// sends no authentication.
		if(_configuration.get_credentials() != null && _configuration.get_credentials().isSet()){
			_upCredentials = new UsernamePasswordCredentials(_configuration.get_credentials().userName(), _configuration.get_credentials().password());
		}
	}

    /**
     * Perform a search
     * 
     * @note it is recommended to not call this method in the UI Thread.<br>
     *       This method is blocking.
     * @param  request  request object
     * @param  user_data  additional result object.
     * @param  listener	The progress update listener.
     * @return  the search result
     */
	public <R extends IResult> SearchResult<R> wait_for_search(IRequest<R> request, Object user_data, IProgressUpdateListener listener) {
		// Blocks until the whole request and reply are done. An UnsupportedEncodingException is
		// turned into UNSUPPORTED_URL_ENCODING with a null result, and user_data is still
		// returned.
		try {
			return this._search_result(request, user_data, listener);
		} catch (UnsupportedEncodingException e) {
			return new SearchResult<R>(Status.UNSUPPORTED_URL_ENCODING, null, user_data);
		}
	}

	public void set_log_level(Logger.LogLevel level) {
		// Logger.set_level is called on the class, not on this instance, so the level is not
		// limited to this service.
		Logger.set_level(level);
	}
	
	private <R extends IResult> SearchResult<R> _search_result(IRequest<R> request, Object user_data, IProgressUpdateListener listener) throws UnsupportedEncodingException {
        RequestResult result;

        // Only the upload path uses the listener; the download path ignores it.
        if (request.is_upload()){
            result = this._upload_request(request, listener);
        }else {
        	result = this._download_request(request);
        }

		// Callers must check get_status before get_result, because EMPTY_RESPONSE,
		// CONNECTION_ERROR and the other statuses all come with a null result.
		return new SearchResult<R>(
				result.status,
				result.status == Status.OK ? request.get_result(result.response) : null,
				user_data
				);
	}
	
	/**
	 * Sends a url-encoded POST through a new DefaultHttpClient created for each call.
	 */
	private <R extends IResult> RequestResult _download_request(IRequest<R> request) {
		RequestResult result = new RequestResult();
		
		try {
            HttpClient client = new DefaultHttpClient();
            // The URL is plain string concatenation, so a base ending in "/api/" plus the page
            // "search" gives ".../api/search"; the slash has to come from one of the two parts.
            HttpPost post = new HttpPost(_configuration.get_base_url() + request.get_search_page());
            post.addHeader("User-Agent",String.format("Mozilla/5.0 (Linux; U; Android %s)",Build.VERSION.RELEASE));

            // Add authentication credentials if we have them
            if(_upCredentials != null){
                // Set credentials to the provider
                Uri uri = Uri.parse(_configuration.get_base_url());
                ((DefaultHttpClient)client).getCredentialsProvider().setCredentials(new AuthScope(uri.getHost(), uri.getPort(), AuthScope.ANY_SCHEME), _upCredentials);

                // Add basic authentication
        		Header authHeader = null;
				// BasicScheme builds the Basic header before any request is sent, so the first
				// request is already authenticated. If that fails, the stack trace is printed and
				// the request goes out without the header. The provider entry above uses the host
				// and port of the base URL; Uri.getPort() returns -1 when no port is given, and
				// AuthScope treats -1 as any port.
				try {
					authHeader = new BasicScheme().authenticate(_upCredentials,post);
		    		post.addHeader(authHeader);
				} catch (AuthenticationException e) {
					e.printStackTrace();
				}
            }

            // Add app identification if app is set
            if(_configuration.get_app_identification() != null){
                String app_id= _configuration.get_app_identification().appAPIKey();
                String app_version=_configuration.get_app_identification().appAPIVer();

                // A null or empty key or version is left out rather than sent as an empty header.
                if(app_id!=null && !app_id.equals(""))
                    post.addHeader("X-golocal-api-key",app_id);
                if(app_version!=null && !app_version.equals(""))
                    post.addHeader("X-golocal-version",app_version);
            }

            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            // Parameters with null or blank values are still sent here; only the multipart path
            // skips them.
            for ( Parameter p : request.get_parameters() ) {
                pairs.add(new BasicNameValuePair(p.get_name(), p.get_value()));
            }
            post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
            HttpResponse response = client.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status outside 200–299, such as 404 or 500, becomes CONNECTION_ERROR and the
            // body is not read.
            if (statusCode < 200 || statusCode >= 300) {
                result.status = Status.CONNECTION_ERROR;
                return result;
            }

            String reply = _read_string_from_stream(response.getEntity().getContent());
            // An empty body is EMPTY_RESPONSE, not OK, so get_result is never called with "".
            if (reply.length() == 0) {
                result.status = Status.EMPTY_RESPONSE;
            } else {
                result.status = Status.OK;
                result.response = reply;
            }

        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException and ClientProtocolException both extend IOException, so
            // they must be caught before the IOException handler. Only that last handler prints a
            // stack trace.
            result.status = Status.UNSUPPORTED_URL_ENCODING;
        } catch (ClientProtocolException e) {
            result.status = Status.CONNECTION_ERROR;
        } catch (IOException e) {
        	e.printStackTrace();
            result.status = Status.CONNECTION_ERROR;
        }
		
		return result;
	}
	
	
	
	/**
	 * Sends a multipart POST over HttpURLConnection; the finally block disconnects the connection
	 * on every exit path.
	 */
	private <R extends IResult> RequestResult _upload_request(IRequest<R> request, IProgressUpdateListener listener) {
		RequestResult result = new RequestResult();
		
        HttpURLConnection connection = null;

        try {
             /// open a URL connection to the Servlet
            URL url = new URL(_configuration.get_base_url() + request.get_search_page());
            
            // Open a HTTP  connection to  the URL
            connection = (HttpURLConnection) url.openConnection(); 

            // enable multipart/form-data
            connection.setDoInput(true);
            // setDoOutput(true) is needed for the request body to be written.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            
            // Enable POST method
            connection.setRequestMethod("POST");
            
            // Add authentication
            if(_configuration.get_credentials() != null && _configuration.get_credentials().isSet()){
           	    String credentials = String.format("%s:%s",  _configuration.get_credentials().userName(), _configuration.get_credentials().password());
            	// Builds the header value as Base64 of "user:password"; NO_WRAP keeps it on one
            	// line, so no line break ends up inside the header.
            	String encodedCredentials = Base64.encodeToString(credentials.getBytes(),Base64.NO_WRAP);
            	connection.setRequestProperty("Authorization", "basic " + encodedCredentials);
            }


            connection.setRequestProperty("User-Agent", String.format("Mozilla/5.0 (Linux; U; Android %s)",Build.VERSION.RELEASE));
            // Must name the same boundary that is passed to writeFormMultipartReq below.
            connection.setRequestProperty("Content-Type","multipart/form-data;" + " boundary=" + defaultBoundary);
            connection.setRequestProperty("Accept", "*/*");
            // Because gzip and deflate are accepted, the reply is decompressed below according to
            // its Content-Encoding.
            connection.setRequestProperty("Accept-Encoding", "gzip, deflate");

            // Add app identification if app is set
            if(_configuration.get_app_identification() != null){
                String app_id= _configuration.get_app_identification().appAPIKey();
                String app_version=_configuration.get_app_identification().appAPIVer();

                if(app_id!=null && !app_id.equals(""))
                    connection.setRequestProperty("X-golocal-api-key",app_id);

                if(app_version!=null && !app_version.equals(""))
                    connection.setRequestProperty("X-golocal-version",app_version);
            }


            // The whole body is written and the stream is flushed and closed before the response
            // is read; only then is the request complete.
            OutputStream outputStream = new BufferedOutputStream(connection.getOutputStream());
            HttpService.writeFormMultipartReq(request, listener, outputStream, defaultBoundary);
            outputStream.flush();
            outputStream.close();
            
			InputStream is = null;
	            
            // the response is decompressed according to its Content-Encoding
            String contentEncoding = connection.getContentEncoding();
            // equalsIgnoreCase returns false for a null argument, so a reply without
            // Content-Encoding is read as it is.
            if ("gzip".equalsIgnoreCase(contentEncoding)) {
                is = new BufferedInputStream(new GZIPInputStream(connection.getInputStream()));
            } else if ("deflate".equalsIgnoreCase(contentEncoding)) {
                is = new BufferedInputStream(new InflaterInputStream(connection.getInputStream()));
            } else {
                is = new BufferedInputStream(connection.getInputStream());
            }
            	
            // The HTTP status is not checked on this path. For an error status,
            // HttpURLConnection.getInputStream throws an IOException, which ends up as
            // CONNECTION_ERROR.
            String reply = _read_string_from_stream(is);
            if (reply.length() == 0) {
            	result.status = Status.EMPTY_RESPONSE;
            } else {
            	result.status = Status.OK;
            	result.response = reply;
            }
            
        } catch (ClientProtocolException e) {
            result.status = Status.CONNECTION_ERROR;
        } catch (IOException e) {
        	e.printStackTrace();
            result.status = Status.CONNECTION_ERROR;
        }finally{
            if (connection != null)
                connection.disconnect();
        }

		return result;
	}

    /**
     * Makes a form-multipart request.
     * @note parameter needs a unique name and not null value.
     * @param request  request to be written as for-multipart
     * @param listener  listener for upload process
     * @param outputStream  outputStream
     * @param boundary  boundary
     * @throws IOException  input output exception
     */
    static <R extends IResult> void writeFormMultipartReq(IRequest<R> request, IProgressUpdateListener listener, OutputStream outputStream, String boundary) throws IOException{
    	// Body layout: the opening "--boundary" line, then each text part ending with
    	// "CRLF--boundaryCRLF", then the stream parts separated the same way, and finally the
    	// footer "CRLF--boundary--". For example, with one text parameter and one stream, the
    	// output is boundary, text headers and value, boundary, stream headers and bytes, closing
    	// boundary.
    	byte[] bBoundary = ("--" + boundary).getBytes(ascii);

        // Write our string parameters
    	Parameter param = null;
    	String value = null;
        // The opening boundary is written only once. Each text part writes the boundary that
        // follows it, so the next part starts directly with its headers.
        outputStream.write(bBoundary);
        outputStream.write(bcrlf);
		for (Iterator<Parameter> it = request.get_parameters().iterator(); it.hasNext();) {
			param = it.next();
			// A null or whitespace-only value skips the whole part, including its headers and its
			// boundary.
			if((value = param.get_value()) == null || value.trim().isEmpty()){
				continue;
			}

			outputStream.write(("Content-Disposition: form-data; name=\"").getBytes(ascii));
			// Names are reduced to Latin-1 and encoded as ISO-8859-1, so each character is one
			// byte in the header.
			outputStream.write(reduceToLatin1(param.get_name()).getBytes(iso8859_1));
			outputStream.write(("\"").getBytes(ascii));
			
			outputStream.write(bcrlf);
			outputStream.write(("Content-Type: text/plain; charset=utf-8").getBytes(ascii));
			
			outputStream.write(bcrlf);
			outputStream.write(bcrlf);
			// The value is written as UTF-8, which matches the charset declared in the part's
			// Content-Type line.
			outputStream.write(value.getBytes(utf8));
			
			outputStream.write(bcrlf);
			outputStream.write(bBoundary);
			outputStream.write(bcrlf);
		}
		
		// Write our stream parameters
		StreamParameter streamParam = null;
		String filename	= null;
		String contentType	= null;
		for (Iterator<StreamParameter> it = request.get_stream_parameters().iterator(); it.hasNext();) {
			streamParam = it.next();
			
			outputStream.write(("Content-Disposition: form-data; name=\"").getBytes(ascii));
			outputStream.write(reduceToLatin1(streamParam.get_name()).getBytes(iso8859_1));
			outputStream.write(("\";").getBytes(ascii));
			
			// A filename attribute is written only when the filename is not blank; it is reduced
			// to Latin-1 in the same way as the name.
			if (((filename = streamParam.get_filename()) != null) && (!filename.trim().isEmpty())) {
				filename = reduceToLatin1(filename);
				outputStream.write((" filename=\"").getBytes(ascii));
				outputStream.write(filename.getBytes(iso8859_1));
				outputStream.write(("\"").getBytes(ascii));
			}
			
			// A null or blank content type becomes application/octet-stream. The content type is
			// encoded as ASCII.
			if (((contentType = streamParam.get_contentType()) == null) || (contentType.trim().isEmpty())) {
				contentType = "application/octet-stream";
			}
			
			outputStream.write(bcrlf);
			outputStream.write(("Content-Type: " + contentType).getBytes(ascii));
			
			outputStream.write(bcrlf);
			outputStream.write(bcrlf);
			// Each stream part but the last is followed by a boundary; the last part is closed by
			// the footer.
			HttpService._write_to_stream(streamParam.get_is(), outputStream, listener);
			if (it.hasNext()) {
				outputStream.write(bcrlf);
				outputStream.write(bBoundary);
				outputStream.write(bcrlf);
			}
		}
		
		// Write the content footer
		outputStream.write(bcrlf);
		// The final boundary ends with "--" and no CRLF follows it.
		outputStream.write(bBoundary);
		outputStream.write(btwoHyphens);
	}

    /**
     * Reduces the string to latin charset - basically replaces all non latin characters like japanese letter etc. with '_'.
     * @param orig  original string
     * @return  the reduced string, or an empty string for null
     */
    private static String reduceToLatin1(final String orig) {
        // A null name or filename becomes "", so the header then reads name="".
        if (orig == null) {
            return "";
        }

        // Replaces each code point outside U+0000–U+00FF with one '_'. For example, "Straße" stays
        // unchanged, while a three-character CJK name becomes "___".
        return matchOutsideOfLatinOne.matcher(orig).replaceAll("_");
    }
	
	private String _read_string_from_stream(InputStream is) throws IOException {
        // The charset comes from the configuration through Utilities, not from any charset the
        // reply declares.
        Reader reader = new InputStreamReader(is, Charset.forName(Utilities.charset_name_for_encoding(_configuration.get_server_to_search_service_encoding())));

        // Reads 1024 chars at a time until end of stream. Closing the reader also closes the
        // stream it wraps.
        char[] tmp = new char[1024];
        StringBuilder builder = new StringBuilder();
        int read = 0;
        while ((read = reader.read(tmp)) != -1) {
            builder.append(tmp, 0, read);
        }
        reader.close();
        
        return builder.toString();
	}
	
	private static void _write_to_stream(InputStream is, OutputStream os, IProgressUpdateListener listener) throws IOException {
        // available() is used as the total size of the stream. The buffer is that size capped at 1
        // MiB: for example, 300,000 available gives a 300,000-byte buffer, and 5,000,000 gives
        // 1,048,576.
        int bytesAvailable   = is.available();
        int bytesRead        = 0;
        int bufferSize       = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;
        byte[] buffer      = new byte[bufferSize];

        float fileByteUploaded = 0.f;
        // If available() is 0 the full-size buffer is used and no progress is reported.
        while ((bytesRead = is.read(buffer, 0 , bufferSize)) > 0) {
            os.write(buffer, 0, bytesRead); 
            if (listener != null && bytesAvailable > 0) {
            	fileByteUploaded += bytesRead;
            	// The percentage is measured against the first available() value. For example,
            	// 150,000 of 300,000 bytes gives 50. It can go above 100 if the stream holds more
            	// bytes than available() first reported.
            	listener.onProgressUpdate((int)(fileByteUploaded / bytesAvailable * 100.f));
            }
        }
	}
	


}

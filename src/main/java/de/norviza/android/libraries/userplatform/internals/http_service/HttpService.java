/*
 * Sends an IRequest to its server as an HTTP POST and turns the reply into a SearchResult.
 * _search_result picks the path by is_upload(). _download_request posts URL-encoded form fields
 * through Apache DefaultHttpClient. _upload_request writes a multipart/form-data body with
 * writeFormMultipartReq over HttpURLConnection and unpacks gzip replies. Both paths record the
 * target URL in ExceptionWithUrlFromThreadlocal and read the body with _read_string_from_stream in
 * the request's encoding. Failures are reported as a Status rather than thrown, and the request's
 * get_result runs only when that status is OK.
 */
package de.norviza.android.libraries.userplatform.internals.http_service;

import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import de.norviza.android.libraries.userplatform.Credentials;
import de.norviza.android.libraries.userplatform.internals.utilities.Utilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class HttpService {

    /**
     * Finds gzip as a whole comma-separated token of a Content-Encoding value. For example, "gzip"
     * and "deflate, gzip" match, but "x-gzip" does not, because gzip must follow the start of the
     * value or a comma.
     */
    public final static Pattern gzipPattern = Pattern.compile("(^|, *)gzip($| *,)");
    
    public final static Charset utf8 = StandardCharsets.UTF_8;
    public final static Charset ascii = StandardCharsets.US_ASCII;
    public final static Charset iso8859_1 = StandardCharsets.ISO_8859_1;
    /**
     * These are the multipart framing bytes. A boundary line is "--" plus the boundary, and the
     * closing delimiter appends a further "--".
     */
    public final static byte[] btwoHyphens = "--".getBytes(ascii);
    public final static byte[] bcrlf = "\r\n".getBytes(ascii);
    // matches every character outside of \p{InBasicLatin}\p{InLatin-1Supplement}
    // so that the remaining characters can be written as ISO-8859-1
    public static final Pattern matchOutsideOfLatinOne = Pattern.compile("[^\\p{InBasicLatin}\\p{InLatin-1Supplement}]");

    public HttpService() {
    }

    /**
     * Turns an UnsupportedEncodingException into a SearchResult with UNSUPPORTED_URL_ENCODING and
     * a null result instead of throwing it. user_data is passed through unchanged, so the caller
     * can match the reply to its request.
     */
    public <R extends IResult> SearchResult<R> wait_for_search(IRequest<R> request, Object user_data, IProgressUpdateListener progress_update_listener) {
        try {
            return _search_result(request, user_data, progress_update_listener);
        } catch(UnsupportedEncodingException e) {
            return new SearchResult<>(Status.UNSUPPORTED_URL_ENCODING, null, user_data);
        }
    }
    
    public final <R extends IResult> SearchResult<R> _search_result(IRequest<R> request, Object user_data, IProgressUpdateListener progress_update_listener) throws UnsupportedEncodingException {
        final RequestResult request_result;
        if(request.is_upload()) {
            request_result = _upload_request(request, progress_update_listener);
        } else {
            request_result = _download_request(request);
        }
        // The response is parsed only for Status.OK, where the body is known to be non-empty.
        // Every other status yields a null result.
        return new SearchResult<>(request_result.status,
            request_result.status == Status.OK 
                ? request.get_result(request_result.response) :
                null,
            user_data);
    }

    /**
     * Posts all request parameters as UTF-8 application/x-www-form-urlencoded to the base URL plus
     * the search page. A non-2xx status gives CONNECTION_ERROR, a missing entity gives
     * NULL_RESPONSE, and an empty body gives EMPTY_RESPONSE. Otherwise the result is OK with the
     * body. Protocol and IO errors are caught and become CONNECTION_ERROR.
     */
    public final <R extends IResult> RequestResult _download_request(IRequest<R> request) {
        final RequestResult result = new RequestResult();
        try {
            final DefaultHttpClient client = new DefaultHttpClient();
            final HttpPost httppost = new HttpPost(request.get_base_url() + request.get_search_page());
            // The URL is set before any network call, so an ExceptionWithUrlFromThreadlocal
            // created on this thread during the request records it. It is not cleared here.
            ExceptionWithUrlFromThreadlocal.setUrlThreadlocal("" + httppost.getURI());
            
            httppost.addHeader("User-Agent", String.format("Mozilla/5.0 (Linux; U; Android %s)", Build.VERSION.RELEASE));
            final Credentials credentials = request.get_credentials();
            // Credentials are supplied twice. They are registered for the base URL's host and port
            // so challenged requests can authenticate, and they are also sent up front as a Basic
            // Authorization header. Uri.getPort() returns -1 when the URL has no explicit port,
            // which AuthScope treats as any port.
            if(credentials != null && credentials.isSet()) {
                final UsernamePasswordCredentials nameAndPassword = new UsernamePasswordCredentials(credentials.userName(), credentials.password());
                final Uri baseURI = Uri.parse(request.get_base_url());
                client.getCredentialsProvider().setCredentials(
                    new AuthScope(baseURI.getHost(), baseURI.getPort(), AuthScope.ANY_SCHEME),
                    nameAndPassword);
                try {
                    final Header authHeader = new BasicScheme().authenticate(nameAndPassword, httppost);
                    httppost.addHeader(authHeader);
                } catch(AuthenticationException e) {
                    // If the header cannot be built, the request still goes out and relies on the
                    // credentials provider alone.
                    e.printStackTrace();
                }
            }

            // Null or empty identification values are left out instead of being sent as blank
            // headers.
            if(request.get_app_identification() != null) {
                final String param_api_key = request.get_app_identification().appAPIKey();
                if(param_api_key != null && !param_api_key.equals(""))
                    httppost.addHeader("X-golocal-api-key", param_api_key);
                final String param_api_ver = request.get_app_identification().appAPIVer();
                if(param_api_ver != null && !param_api_ver.equals(""))
                    httppost.addHeader("X-golocal-version", param_api_ver);
            }
            
            // Unlike the multipart path, this loop adds every parameter and does not filter out
            // blank values.
            final List<NameValuePair> formParams = new ArrayList<>();
            for(Parameter param : request.get_parameters()) {
                formParams.add(new BasicNameValuePair(param.get_name(), param.get_value()));
            }

            httppost.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));

            final HttpResponse response = client.execute(httppost);
            final int statusCode = response.getStatusLine().getStatusCode();
            // Only 2xx counts as success. A 204 passes and then meets the null-entity or
            // empty-body checks, while a 404 or 500 becomes CONNECTION_ERROR.
            if(statusCode < 200 || statusCode >= 300) {
                result.status = Status.CONNECTION_ERROR;
                return result;
            }
            final HttpEntity entity = response.getEntity();
            // A null entity, as with a response that has no body, is reported as NULL_RESPONSE.
            if(entity == null) {
                result.status = Status.NULL_RESPONSE;
                return result;
            }
            // This path neither asks for nor unpacks gzip. The body is decoded directly with the
            // request's charset.
            final String response_string = _read_string_from_stream(entity.getContent(), request.get_server_to_search_service_encoding());
            
            if(response_string.length() == 0) {
                result.status = Status.EMPTY_RESPONSE;
            } else {
                result.status = Status.OK;
                result.response = response_string;
            }
        } catch(UnsupportedEncodingException e) {
            result.status = Status.UNSUPPORTED_URL_ENCODING;
        } catch (ClientProtocolException e) {
            result.status = Status.CONNECTION_ERROR;
        }
        catch(IOException e)	{
            e.printStackTrace();
            result.status = Status.CONNECTION_ERROR;
        }
        return result;
    }

 	/**
 	 * Posts a multipart/form-data body built by writeFormMultipartReq over HttpURLConnection,
 	 * reporting stream-copy progress to the listener. The HTTP status is not checked directly. For
 	 * statuses of 400 and above, HttpURLConnection throws an IOException from getInputStream,
 	 * which becomes CONNECTION_ERROR.
 	 */
 	public final <R extends IResult> RequestResult _upload_request(IRequest<R> request, IProgressUpdateListener progress_update_listener) {
 		// The Content-Type header carries this boundary as it is, while writeFormMultipartReq
 		// prefixes it with "--" inside the body.
 		final String boundary		= "--------------------------251664413882370538293315";
 		HttpURLConnection con = null;
 		final RequestResult result = new RequestResult();
 		try { 
          	URL url;
			url = new URL(request.get_base_url() + request.get_search_page());
			ExceptionWithUrlFromThreadlocal.setUrlThreadlocal("" + url);

 			con = (HttpURLConnection) url.openConnection();

			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches (false);
			con.setRequestMethod("POST");
			final Credentials credentials = request.get_credentials();
			if ( credentials != null && credentials.isSet() ) {
				// Basic auth is built by hand as base64 of "user:password". NO_WRAP keeps the
				// value on one line so the header is not split.
				final String authStringBase64 = Base64.encodeToString(
					String.format("%s:%s", credentials.userName(), credentials.password()
					).getBytes(), Base64.NO_WRAP);
				con.setRequestProperty ("Authorization", "basic " + authStringBase64);
			}
			con.setRequestProperty("User-Agent",
				String.format("Mozilla/5.0 (Linux; U; Android %s)", Build.VERSION.RELEASE));

			con.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
			con.setRequestProperty("Accept", "*/*");
			// Because gzip is offered here, the reply's Content-Encoding is checked below before
			// the body is read.
			con.setRequestProperty("Accept-Encoding", "gzip");

			if(request.get_app_identification() != null) {
				final String param_api_key = request.get_app_identification().appAPIKey();
				if (param_api_key != null && !param_api_key.equals(""))
					con.setRequestProperty("X-golocal-api-key", param_api_key);
				final String param_api_ver = request.get_app_identification().appAPIVer();
				if (param_api_ver != null && !param_api_ver.equals(""))
					con.setRequestProperty("X-golocal-version", param_api_ver);
			}

			// The body must be fully written and the stream closed before getInputStream, which
			// completes the request and waits for the reply.
			final OutputStream out = new BufferedOutputStream(con.getOutputStream());
 			writeFormMultipartReq(request, progress_update_listener, out, boundary);
			out.flush();
			out.close();

            InputStream in = new BufferedInputStream(con.getInputStream());
            //Gzip decoding der Antwort
            final Map<String, List<String>> headers = con.getHeaderFields();
            // One Matcher is reused through reset for each header value. The stream is wrapped
            // once, at the first value that names gzip, and the loop then stops.
            final List<String> encodings = headers.get("Content-Encoding");
            if(encodings != null) {
				final Matcher gzipMatcher = gzipPattern.matcher("");
                for(String encoding : encodings) {
                    if(gzipMatcher.reset(encoding).find()) {
                        in = new GZIPInputStream(in);
                        break;
                    }
                }
            }
 			final String response_string = _read_string_from_stream(in, request.get_server_to_search_service_encoding());
 			
 			if(response_string.length() == 0) {
 				result.status = Status.EMPTY_RESPONSE;
 			} else {
 				result.status = Status.OK;
 				result.response = response_string;
 			}

 		} catch (ClientProtocolException e) {
 			result.status = Status.CONNECTION_ERROR;
 		} catch (IOException e1) {
            e1.printStackTrace();
            result.status = Status.CONNECTION_ERROR;
 		}
        finally
        {
        	// disconnect runs both after success and after a caught IOException.
        	if (con != null) {
				con.disconnect();
			}
        }
 		
 		return result;
 	}
 	
	/**
	 * Writes the whole multipart body in order: an opening boundary line, one text part per
	 * parameter with a non-blank value, one part per stream parameter, then the closing delimiter.
	 * Field names and filenames are reduced to Latin-1 and written as ISO-8859-1, text values are
	 * written as UTF-8, and header lines are written as ASCII. IOExceptions from out or from a
	 * source stream propagate, and out is neither flushed nor closed here.
	 */
	public static <R extends IResult> void writeFormMultipartReq(final IRequest<R> request, final IProgressUpdateListener progress_update_listener, final OutputStream out, final String boundary) throws IOException {
		final byte[] bboundary = ("--"+boundary).getBytes(ascii);
		
		out.write(bboundary);
		out.write(bcrlf);

		for(Parameter param : request.get_parameters()) {
			final String stringParamValue = param.get_value();
			// Null or whitespace-only values are dropped entirely, so the server sees the field as
			// absent rather than empty.
			if(stringParamValue == null || stringParamValue.trim().isEmpty())
				continue;
			out.write("Content-Disposition: form-data; name=\"".getBytes(ascii));
			out.write(reduceToLatin1(param.get_name()).getBytes(iso8859_1));
			out.write("\"".getBytes(ascii));
			out.write(bcrlf);
			out.write("Content-Type: text/plain; charset=utf-8".getBytes(ascii));
			out.write(bcrlf);
			out.write(bcrlf);
			out.write(stringParamValue.getBytes(utf8));
			out.write(bcrlf);
			// Each text part ends with CRLF, a boundary line and CRLF, which leaves the stream at
			// the start of the next part's headers.
			out.write(bboundary);
			out.write(bcrlf);
		}

		// Each stream part after the first is preceded by CRLF and a boundary; the final CRLF and
		// boundary after the loop close the last part.
		boolean first_stream = true;
		for(StreamParameter stream_param : request.get_stream_parameters()) {
			if(!first_stream) {
				out.write(bcrlf);
				out.write(bboundary);
				out.write(bcrlf);
			}
			first_stream = false;
			out.write("Content-Disposition: form-data; name=\"".getBytes(ascii));
			out.write(reduceToLatin1(stream_param.get_name()).getBytes(iso8859_1));
			out.write("\";".getBytes(ascii));

			final String filename = stream_param.get_filename();
			// The filename attribute is written only when it is non-blank, after the semicolon
			// that ends the name attribute.
			if(filename != null && !filename.trim().isEmpty()) {
				final String latin1FileName = reduceToLatin1(filename);
				out.write(" filename=\"".getBytes(ascii));
				out.write(latin1FileName.getBytes(iso8859_1));
				out.write("\"".getBytes(ascii));
			}

			final String contentType = stream_param.get_contentType();
			out.write(bcrlf);
			// A null or blank content type falls back to application/octet-stream.
			out.write(("Content-Type: " + (contentType != null && !contentType.trim().isEmpty() ?
					contentType :
					"application/octet-stream")
			).getBytes(ascii));
			out.write(bcrlf);
			out.write(bcrlf);

			// Copies the part's data in full. The source stream is not closed here.
			_write_to_stream(stream_param.get_is(), out, progress_update_listener);
		}
	
		//abschließende Boundary
	    out.write(bcrlf);
		out.write(bboundary);
		// The two hyphens after the last boundary mark the end of the body, and no CRLF follows
		// them.
		out.write(btwoHyphens);
	}

    /**
     * Replaces every character outside Basic Latin and Latin-1 Supplement with "_", so the result
     * encodes to ISO-8859-1 without loss. For example, "café" stays as it is, while a CJK
     * character becomes "_". A null input becomes the empty string.
     */
    public static String reduceToLatin1(final String string_param)
    {
		return (string_param == null) ? "" : matchOutsideOfLatinOne.matcher(string_param).replaceAll("_");
    }

    /**
     * The outcome returned to the caller: the status, the parsed result only for OK (null
     * otherwise), and the caller's user_data unchanged. The constructor is private, so only
     * HttpService creates instances.
     */
    public final class SearchResult<R extends IResult> {
        public Status get_status() {
            return _status;
        }

        public R get_result() {
            return _result;
        }

        private SearchResult(Status status, R result, Object user_data) {
            this._status = status;
            this._result = result;
            this._user_data = user_data;
        }

        public final Status _status;
        public final R _result;
        public final Object _user_data;
    }
    
    /**
     * UNKNOWN is the starting value of RequestResult.status. NULL_RESPONSE comes only from
     * _download_request when the entity is missing, while EMPTY_RESPONSE comes from a zero-length
     * body on either path.
     */
    public enum Status {
        UNKNOWN,
        UNSUPPORTED_URL_ENCODING,
        OK,
        CONNECTION_ERROR,
        NULL_RESPONSE,
        EMPTY_RESPONSE
    }
    
    /**
     * The internal outcome of one HTTP exchange. response is set only together with Status.OK and
     * stays null otherwise.
     */
    public final class RequestResult {
        public Status status = Status.UNKNOWN;
        public String response = null;

        private RequestResult() {}
    }

    /**
     * Decodes the whole stream using the charset that Utilities names for the request's encoding.
     * It reads up to 1024 chars at a time until end of stream, then closes the reader, and with it
     * the underlying stream.
     */
    public final String _read_string_from_stream(InputStream in_stream, Utilities.Encoding charset_encoding) throws IOException {
        final InputStreamReader sr = new InputStreamReader(in_stream, Charset.forName(Utilities.charset_name_for_encoding(charset_encoding)));
        
        final char[] buf = new char[1024];
        int num;
        final StringBuilder string_buffer = new StringBuilder();
        while ((num = sr.read(buf)) != -1 ) {
            string_buffer.append(buf, 0, num);
        }
        sr.close();
        
        return string_buffer.toString();
    }
    
	/**
	 * available() is only an estimate; a stream that reports 0 is still copied, but without
	 * progress reports.
	 */
	public static void _write_to_stream(InputStream in, OutputStream out, final IProgressUpdateListener listener) throws IOException {
		// The buffer is capped at 1 MiB. A positive available() estimate below the cap sizes the
		// buffer to match, so 300000 bytes available gives a 300000-byte buffer.
		final int maxBuffersize = 1048576;
		final int capacity = in.available();

		if(capacity >= 0) {
			final byte[] buf = new byte[capacity > 0 ? Math.min(capacity, maxBuffersize) : maxBuffersize];
			int read;
			float totalread = 0;
			while((read = in.read(buf, 0, buf.length)) > 0) {
				out.write(buf, 0, read);
				// Progress is the bytes copied divided by the initial available() estimate. With
				// capacity 300000, after 150000 bytes the listener receives 50.
				if(listener != null && capacity > 0) {
					totalread += read;
					listener.onProgressUpdate((int)(totalread/capacity * 100));
				}
			}
		}
	}
}

/*
 * Sends JSON HTTP requests through OkHttp and turns the replies into objects with Gson. The get,
 * post, put, delete and ...ForObject methods all funnel into execute(SimpleHttpRequest, Class,
 * HeaderField...). That method builds the client on first use, adds headers and hands the request
 * to RequestMapper for conversion. It then maps any status outside 200–299 to an exception and,
 * when a response class is given, parses the body. The configuration setters only take effect if
 * called before the first request, because the client is built once from the fields they fill.
 */
package de.evlavo.cdand.model.api.http;

import android.net.Uri;

import com.google.gson.Gson;

import de.evlavo.cdand.model.CacheConfig;
import de.evlavo.cdand.model.TimeSpan;
import de.evlavo.cdand.model.api.http.exception.BadRequestException;
import de.evlavo.cdand.model.api.http.exception.EntityNotFoundException;
import de.evlavo.cdand.model.api.http.exception.HttpClientErrorException;
import de.evlavo.cdand.model.api.http.exception.HttpServerErrorException;
import de.evlavo.cdand.model.api.http.exception.HttpStatusCodeException;
import de.evlavo.cdand.model.api.http.header.AcceptLanguage;
import de.evlavo.cdand.model.api.http.header.HeaderField;
import de.evlavo.cdand.model.mapper.RequestMapper;
import de.evlavo.cdand.util.GsonFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class SimpleRestTemplate {

	/**
	 * Shared by request serialization and response parsing, so both sides use the same Gson
	 * settings.
	 */
	private final Gson gson = GsonFactory.get();
	
	/**
	 * Stays null until the first execute call; setUpClient then builds it once and it is never
	 * rebuilt.
	 */
	private OkHttpClient					mClient;
	/**
	 * Added to the client in registration order when setUpClient runs.
	 */
	private List<Interceptor>				mInterceptors	 = new ArrayList<>();
	private RequestMapper					mReqMapper       = new RequestMapper();
	private TimeSpan						mRequestTimeout;
	private CacheConfig						mCacheConfig;
	private AcceptLanguage					mAcceptLanguageDefault;
	private CertificatePinner				mCertificatePinner;

	public SimpleRestTemplate() {
    }

	/**
	 * Methods without a response class discard the reply body but still throw on any non-2xx
	 * status.
	 */
	public void get(Uri uri) throws IOException {
		execute(HttpMethod.GET, uri);
	}

	public void post(Uri uri, Object body) throws IOException {
		execute(HttpMethod.POST, uri, null, body);
	}

	public void put(Uri uri, Object body) throws IOException {
		execute(HttpMethod.PUT, uri, null, body);
	}

	public void delete(Uri uri) throws IOException {
		execute(HttpMethod.DELETE, uri);
	}

	public <T> T getForObject(Uri uri, Class<T> responseClazz) throws IOException {
		return execute(HttpMethod.GET, uri, responseClazz, null);
	}
	
	public <T> T getForObject(Uri uri, Class<T> responseClazz, HeaderField... fields) throws IOException {
		return execute(HttpMethod.GET, uri, responseClazz, null, fields);
	}

	public <T> T postForObject(Uri uri, Class<T> responseClazz, Object body) throws IOException {
		return execute(HttpMethod.POST, uri, responseClazz, body);
	}
	
	public <T> T postForObject(Uri uri, Class<T> responseClazz, Object body, HeaderField... fields) throws IOException {
		return execute(HttpMethod.POST, uri, responseClazz, body, fields);
	}

	public <T> T putForObject(Uri uri, Class<T> responseClazz, Object body) throws IOException {
		return execute(HttpMethod.PUT, uri, responseClazz, body);
	}
	
	public <T> T putForObject(Uri uri, Class<T> responseClazz, Object body, HeaderField... fields) throws IOException {
		return execute(HttpMethod.PUT, uri, responseClazz, body, fields);
	}
	
	public <T> T deleteForObject(Uri uri, Class<T> responseClazz) throws IOException {
		return execute(HttpMethod.DELETE, uri, responseClazz, null);
	}
	
	public <T> T deleteForObject(Uri uri, Class<T> responseClazz, HeaderField... fields) throws IOException {
		return execute(HttpMethod.DELETE, uri, responseClazz, null, fields);
	}

	public <T> T execute(HttpMethod method, Uri uri) throws IOException {
		return execute(method, uri, null, null);
	}

	public <T> T execute(HttpMethod method, Uri uri, Class<T> responseClazz, Object body) throws IOException {
		// The cast passes a null array instead of a one-element array holding null; the header
		// loop skips a null array entirely.
		return execute(method, uri, responseClazz, body, (HeaderField[])null);
	}
	
	public <T> T execute(HttpMethod method, Uri uri, Class<T> responseClazz, Object body, HeaderField... fields) throws IOException {
		SimpleHttpRequest req = new SimpleHttpRequest(uri);
        req.setMethod(method);

        // A String body is sent unchanged, so already serialized JSON is not quoted a second time;
        // any other non-null object is converted by Gson, and a null body sends nothing.
        if (body	 != null) {
            if (body instanceof String) {
                req.setBody((String) body);
            } else {
                req.setBody(gson.toJson(body));
            }
        }
        
		return execute(req, responseClazz, fields);
	}

	public <T> T execute(SimpleHttpRequest request) throws IOException {
		return execute(request, null, (HeaderField[]) null);
	}

    public <T> T execute(SimpleHttpRequest request, Class<T> responseClass, HeaderField... fields) throws IOException {
        // Building the client here rather than in the constructor lets the setters be called after
        // construction.
        if (mClient == null) {
            setUpClient();
        }

        Response resp = null;
        try {
            T res = null;
            
            //Set the propper content type you server expects
            request.addHeader("Content-Type", "application/json");
            
            // Tracks whether the caller supplied its own Accept-Language so the default is not
            // added as well; null entries in fields are skipped.
            boolean isAcceptLangSet = false;
			if (fields != null) {
				for (HeaderField field : fields) {
					if (field != null) {
						if (field instanceof AcceptLanguage) {
							isAcceptLangSet = true;
						}
						request.addHeader(field.getName(), field.getValue());
					}
				}
			}
			
			// Set the accept-language, if not yet set
            if (!isAcceptLangSet && mAcceptLanguageDefault != null) {
                // Added only when no AcceptLanguage instance came in fields; another HeaderField
                // named Accept-Language does not count, because the check is by type.
                request.addHeader(mAcceptLanguageDefault.getName(), mAcceptLanguageDefault.getValue());
            }
            
            // Execute the request and receive the response
            resp = mClient.newCall(mReqMapper.map(request)).execute();

            if (resp == null) {
                throw new EntityNotFoundException("entity not found");
            }

            // Codes 200 to 299 count as success; 400 and 404 get their own exception types before
            // the remaining codes are classified.
            int status = resp.code();
            if (status < 200 || status > 299) {
                String msg = resp.message();
                // The message names method, URI, status and reason phrase, with "no message" when
                // the reason phrase is null.
                msg = String.format("%s request for \"%s\" resulted in %s (%s)", request.getMethod().name(), request.getUri(), status, msg == null ? "no message" : msg);

                if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                	throw new BadRequestException(msg);
                }
                
				if (status == HttpURLConnection.HTTP_NOT_FOUND) {
					throw new EntityNotFoundException(msg);
				}
				
				throw exceptionFrom(status, msg);
			}
            
            // Set the response to be casted to
            if (null != responseClass) {
                // The body is read only when a response class is requested; otherwise the method
                // returns null.
                res = gson.fromJson(resp.body().string(), responseClass);
            }
            
            return res;
            
        } finally {
			// Close and cleanup
			if (null != resp) {
                // Closing in finally releases the response on success, on a thrown status
                // exception and on a parse failure alike.
                resp.close();
            }
		}
		
    }

	/**
	 * Classifies by range: 400–499 becomes HttpClientErrorException, 500–599
	 * HttpServerErrorException, anything else, such as 302 or 600, the plain
	 * HttpStatusCodeException. Example: 503 is above 499 and below 600, so it is a server error.
	 */
	private HttpStatusCodeException exceptionFrom(int statusCode, String message) {
    	if (statusCode > HttpURLConnection.HTTP_BAD_REQUEST-1 && statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR) {
			return new HttpClientErrorException(statusCode, message);
		} else if (statusCode > HttpURLConnection.HTTP_INTERNAL_ERROR-1 && statusCode < 600) {
			return new HttpServerErrorException(statusCode, message);
		} 
		return new HttpStatusCodeException(statusCode, message);
	}

	/**
	 * Must be called before the first request; the client built then does not see later additions.
	 */
	public void registerInterceptor(Interceptor interceptor) {
		mInterceptors.add(interceptor);
	}

	public void setRequestTimeout(TimeSpan requestTimeout) {
        mRequestTimeout = requestTimeout;
    }

	public void setCacheConfig(CacheConfig cacheConfig) {
        mCacheConfig = cacheConfig;
    }

	public void setDefaultLanguageAccept(AcceptLanguage acceptLang) {
        mAcceptLanguageDefault = acceptLang;
    }
	
	public void setCertificatePinner(CertificatePinner certificatePinner) {
        mCertificatePinner = certificatePinner;
    }
	
	/**
	 * Reads the setter-filled fields once; a null timeout, pinner or cache config leaves OkHttp's
	 * own default for that setting.
	 */
	private void setUpClient() {
		
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
        
        if (null != mCertificatePinner) {
        	// Set certificate pinner
        	builder.certificatePinner(mCertificatePinner);
        }
        
		if (mRequestTimeout != null) {
            // The same span serves as both connect and read timeout.
            builder
            .connectTimeout(mRequestTimeout.getTimeSpan(), mRequestTimeout.getUnit())
            .readTimeout(mRequestTimeout.getTimeSpan(), mRequestTimeout.getUnit());
        }

        for (Interceptor i : mInterceptors) {
            builder.addInterceptor(i);
        }

        if (mCacheConfig != null) {
            builder.cache(new Cache(mCacheConfig.getCacheDir(), mCacheConfig.getCacheSize()));
        }

        mClient = builder.build();
		
	}
}

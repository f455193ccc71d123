/*
 * Maps failures from the GoUP API to the enum constants below. getFromException passes an
 * ApiException to getFromApiException and turns anything else into UNKNOWN_ERROR.
 * getFromApiException reads the error, errorcode and message keys of the JSON body, matching
 * errorcode by constant name and then error by text, or it uses the HTTP status when the body is
 * empty. desc, body and actionContext live on the constant itself, so each result overwrites what
 * earlier holders of the same constant see.
 */
package de.norviza.android.libraries.userplatform;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import de.cyrilin.app.androidlog.Log;
import de.norviza.android.libraries.utilities.StringFormatTool;
import de.mellalor.goupclient.ApiException;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Fehler-Typenliste zur Typisierung der Fehlermeldungen der GoUP API.
 */
public enum GoUPError {
	
	NO_ERROR,
	UNKNOWN_ERROR,
	BAD_REQUEST_ERROR,
	CONFLICT_ERROR,
	HTTP_401_UNAUTHORIZED,
	HTTP_403_FORBIDDEN,
	HTTP_404_NOT_FOUND,
	HTTP_CONNECTION_ERROR,
	IMAGE_EXISTS,
	MISSING_PROPERTY,
	MISSING_OBJECT,
	ERRONEOUS_PROPERTY,
	OBJECT_EXISTS,
	UNSUPPORTED_MIMETYPE,
	MISSING_PARAM,
	ERRONEOUS_PARAM,
	USER_NOT_OWNER, // User does not own an object (i.e. image) on the server
	USER_RIGHTS, // User with not enough rights to use an action
	USER_NOT_VALIDATED,
	USER_VALIDATED, // User is already validated
	USER_INACTIVE,
	FORBIDDEN,
	SERVER_ERROR;

	/**
	 * One shared Gson instance parses every error body.
	 */
	public static final Gson gson = new Gson();

	public String desc;
	public String body;
	public GoUPActionContext actionContext;

	public String getBody() {
		return body;
	}

	public GoUPError setBody(String body) {
		this.body = body;
		return this;
	}

	public String getErrorDescription() {
		return desc;
	}

	public final GoUPError setErrorDescription(String desc) {
		this.desc = desc;

		return this;
	}

	public GoUPActionContext getActionContext() {
		return actionContext;
	}

	public GoUPError setActionContext(GoUPActionContext actionContext) {
		this.actionContext = actionContext;
		return this;
	}

	/**
	 * e must not be null: null fails the instanceof test, and getMessage then throws
	 * NullPointerException.
	 */
	public static GoUPError getFromException(final Exception e, final GoUPActionContext ctx) {
		if (e instanceof ApiException) {
			return getFromApiException((ApiException) e, ctx);
		} else {
			// The action context passed in by the caller is set on this constant.
			return UNKNOWN_ERROR.setErrorDescription(e.getMessage()).setActionContext(ctx);
		}
	}

	public static GoUPError getFromApiException(ApiException e, GoUPActionContext ctx) {
		if (e == null) {
			return null;
		} else {
			String body = e.getResponseBody();
			GoUPError res = null;
			if (StringFormatTool.hasText(body)) {
				String err, errCode, errMsg;
				Log.debug("GoUPError", "ApiException: " + body);

				try {
					// Gson reads JSON numbers as Double, so a numeric errorcode or message fails
					// the instanceof checks; errCode then becomes empty and errMsg falls back to
					// err.
					HashMap<String, Object> errorMap = gson.fromJson(body, new TypeToken<HashMap<String, Object>>(){}.getType());
					err = (String) errorMap.get("error");
					Object code = errorMap.get("errorcode");
					errCode = (code instanceof String) ? (String) code : "";
					Object message = errorMap.get("message");
					errMsg = (message instanceof String) ? (String) message : err;

                } catch (JsonSyntaxException ex) {
                    // Malformed JSON keeps the raw body as the description.
                    return UNKNOWN_ERROR.setErrorDescription(body).setActionContext(ctx);
                }
                try {
                    // An empty or unmatched errorcode makes valueOf throw
                    // IllegalArgumentException. For example,
                    // {"error":"Conflict","errorcode":"object_exists"} gives OBJECT_EXISTS, while
                    // {"error":"Conflict"} gives CONFLICT_ERROR.
                    res = GoUPError.valueOf(errCode.toUpperCase());
                    // an already existing object is reported as ERRONEOUS_PROPERTY
                    if (res == ERRONEOUS_PROPERTY && StringFormatTool.hasText(errMsg) && errMsg.contains("already exists")) {
                        res = OBJECT_EXISTS;
                    }
                    return res.setErrorDescription(errMsg).setBody(body).setActionContext(ctx);
                } catch (IllegalArgumentException iae) {
                    // A missing error key leaves err null, and equalsIgnoreCase(null) is false, so
                    // that case ends in UNKNOWN_ERROR.
                    if ("conflict".equalsIgnoreCase(err)) {
                        return CONFLICT_ERROR.setErrorDescription(errMsg).setBody(body).setActionContext(ctx);
                    } else if ("bad request".equalsIgnoreCase(err)) {
                        return BAD_REQUEST_ERROR.setErrorDescription(errMsg).setBody(body).setActionContext(ctx);
                    } else if ("unauthorized".equalsIgnoreCase(err)) {
                        return HTTP_401_UNAUTHORIZED.setErrorDescription(errMsg).setBody(body).setActionContext(ctx);
                    } else {
                        // fall back to UNKNOWN_ERROR
                        return UNKNOWN_ERROR.setErrorDescription(errMsg).setBody(body).setActionContext(ctx);
                    }
                }
            } else if (e.getCode() != HttpURLConnection.HTTP_OK) {
				// Only 401, 403 and 404 have their own constants; all codes get the HTTP description
				// and the current context.
				switch (e.getCode()) {
					case HttpURLConnection.HTTP_UNAUTHORIZED:
						res = HTTP_401_UNAUTHORIZED;
						break;
					case HttpURLConnection.HTTP_FORBIDDEN:
						res = HTTP_403_FORBIDDEN;
						break;
					case HttpURLConnection.HTTP_NOT_FOUND:
						res = HTTP_404_NOT_FOUND;
						break;
					default:
						res = HTTP_CONNECTION_ERROR;
				}
				// E.g. code 500 becomes HTTP_CONNECTION_ERROR with description "HTTP 500: " plus
				// the exception message; body is left as it was.
				return res.setErrorDescription("HTTP " + e.getCode() + ": " + e.getMessage()).setActionContext(ctx);
			} else {
				// An empty body with status 200 changes only the context, so desc and body keep
				// their earlier values.
				res = UNKNOWN_ERROR.setActionContext(ctx);
			}
			return res;
		}
	}
}

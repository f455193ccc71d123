package de.norviza.android.libraries.userplatform.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.norviza.android.libraries.userplatform.internals.golocal_lib.responses.json_objects.ReportSpamResponseJson;
import de.norviza.android.libraries.userplatform.internals.http_service.IResult;

public final class ReportSpamResult implements IResult {
	
	public String getMessage() {
		return message;
	}
	
	public enum ResponseResult {
		/** Constant identifying that an unknown error occured. */
		UNKNOWN_ERROR,
		/** Constant identifying that server error occured. */
		SERVER_ERROR,
		/** Constant identifying that everything went fine. */
		OK,
		/** Constant identifying that parameter refid is missing. */
		NO_REFID,
		/** Constant identifying that parameter spamreason is missing. */
		NO_SPAMREASON,
		/** Constant identifying that parameter type is missing. */
		NO_TYPE,
		/** Constant identifying that parameter email is missing. */
		NO_EMAIL,
		/** Constant identifying that parameter email is not a valid email adress. */
		EMAIL_INVALID,
		/** There was no fitting entry in the database, no further info available */
		NO_ENTRY,		
	}
	
	public ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	public String message = "";
	
	public ReportSpamResult(){}
	
	public ReportSpamResult(String response_string) {
		init_from_string(response_string);
	}
	
	/**
	 * Any responseCode that names no ResponseResult constant falls back to UNKNOWN_ERROR. A null
	 * or malformed response_string makes Gson return null or throw, and result is then
	 * dereferenced without a check.
	 */
	public void init_from_string(String response_string) {
		Gson gson = new Gson();
		ReportSpamResponseJson result = gson.fromJson(response_string, ReportSpamResponseJson.class);
		final String responseCodeString =  result.getResponseCode();
		if(responseCodeString.equals("OK")) {
			responseResult = ResponseResult.OK;
		} else {
			try {
				// valueOf is case-sensitive, so the server code must match a constant name
				// exactly.
				responseResult = ResponseResult.valueOf(responseCodeString);
			} catch (IllegalArgumentException e) {
				responseResult = ResponseResult.UNKNOWN_ERROR;
			}
		}
		// getResponse never returns null, so this check always passes; message becomes null when
		// the server sends no spam field.
		final ReportSpamResponseJson.Response response = result.getResponse();
		if ( response != null ) {
			message = response.getSpam();
		}
	}
		
	public ResponseResult getResponseResult() {
		return responseResult;
	}
}

package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.UploadPhotoResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

/**
 * This result contains the success that the upload publication request
 * was successful.
 * It can further return a success reason response.
 * 
 * @note {@link ResponseResult} enum for all possible success results.
 */
public final class UploadPhotoResult implements IResult {
	/** Enum for possible result reasons */
	public static enum ResponseResult {
		/** Unknown Error */
		UNKNOWN_ERROR,
		/** Server signalled an Error */
		SERVER_ERROR,
		/** Result of API request was no session */
		NO_SESSION,
		/** Session is invalid for API request */
		SESSION_INVALID,
		/** Session expired for API request */
		SESSION_EXPIRED,
		/** Request OK */
		OK,
		/** API request went wrong */
		FAILURE,
		/** API request result was location not allowed */
		LOCATION_NOT_ALLOWED,
	}

	/**
	 * Stays UNKNOWN_ERROR until a response is parsed, so the no-arg constructor yields a failed
	 * result.
	 */
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	/**
	 * Empty rather than null so callers can iterate thumbnails even when the upload failed or no
	 * response block came back.
	 */
	private String[] thumbnails = new String[0];

	/**
	 * Standard constructor
	 */
	public UploadPhotoResult(){
	}

	/**
	 * Constructor that sets the result reason accordingly to the json string
	 * @param json  api response as json string
	 */
	public UploadPhotoResult(String json) {
		init_from_string(json);
	}

	/**
	 * Get to know th result reason for a api request
	 * @return result reason
	 */
	public final ResponseResult getResponseResult() {
		return this.responseResult;
	}

	/**
	 * Get the thumbnails of a uploaded image in different size formats
	 * @return  array of urls for a uploaded image in different size formats
	 */
	public final String[] getThumbnails(){
		return this.thumbnails;
	}

	@Override
	public void init_from_string(String json) {
		//Process the data in json
		Gson gson = new Gson();
		UploadPhotoResponseJson uploadPhotoResponse = gson.fromJson(json, UploadPhotoResponseJson.class);

		String responseCode = uploadPhotoResponse.getResponseCode();

		//set accordingly all getresponseresult() states
		if(responseCode.equals("OK")){
			this.responseResult = ResponseResult.OK;

			//set thumbnail urls
			UploadPhotoResponseJson.Response response = uploadPhotoResponse.getResponse();
			// An OK code without a response body keeps the empty thumbnail array.
			if(response != null){
				this.thumbnails = response.getThumbnails();
			}

		}else{
			try{
				// Codes other than OK are mapped by enum name, so the server code must match a
				// constant exactly, case included.
				this.responseResult = ResponseResult.valueOf(responseCode);
			}catch (IllegalArgumentException e){
				// Any unrecognised code collapses to UNKNOWN_ERROR instead of propagating the
				// exception.
				this.responseResult = ResponseResult.UNKNOWN_ERROR;
			}
		}

	}
}

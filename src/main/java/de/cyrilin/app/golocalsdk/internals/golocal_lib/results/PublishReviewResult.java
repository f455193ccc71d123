/*
 * Interprets the JSON reply to publishing a review on an existing location for a logged-in
 * session. init_from_string parses with Gson, keeps the reply for getReviewDraftId and sets one
 * status: session codes collapse to NO_SESSION, and an "INPUT" code is refined from the first
 * input error's fields in a fixed order.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.PublishReviewResponseJson;

import java.util.List;

public final class PublishReviewResult implements IResultWithDraftId
{
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		INVALID_KEY,
		EXPIRED_KEY,
		OK,
		NO_SESSION,
		MISSING_LOCATION_ID,
		MISSING_REVIEW_STARS_COUNT,
		MISSING_REVIEW_TEXT,
		LOCATION_NOT_ALLOWED
	}
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	private PublishReviewResponseJson publishReviewResponseJson = new PublishReviewResponseJson();
	private final Gson _gson = new Gson();

	
	public PublishReviewResult()
	{
	}


	public PublishReviewResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		publishReviewResponseJson = _gson.fromJson(json, PublishReviewResponseJson.class);

		// "NO_SESSION", "SESSION_INVALID" and "SESSION_EXPIRED" share the NO_SESSION status below.
		if(publishReviewResponseJson.getResponseCode().equals("OK"))
			responseResult = ResponseResult.OK;
		else if(publishReviewResponseJson.getResponseCode().equals("NO_SESSION") ||
				publishReviewResponseJson.getResponseCode().equals("SESSION_INVALID") ||
				publishReviewResponseJson.getResponseCode().equals("SESSION_EXPIRED"))
			responseResult = ResponseResult.NO_SESSION;
		else if(publishReviewResponseJson.getResponseCode().equals("INPUT"))
		{
			// An empty error list gives UNKNOWN_ERROR.
			List<PublishReviewResponseJson.Response.InputError> inputErrors = publishReviewResponseJson.getResponse().getErrors();
			
			if(inputErrors.size() > 0)
			{
				// Only the first error entry decides the status.
				PublishReviewResponseJson.Response.InputError inputError = inputErrors.get(0);

				// Earlier tests win: an entry with LOCATIONID "MANDATORY" and LOCATION
				// "NOT_ALLOWED" gives MISSING_LOCATION_ID, and an entry matching none of the four
				// gives UNKNOWN_ERROR.
				if(inputError.getLOCATIONID().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_LOCATION_ID;
				else if(inputError.getSTARS().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_STARS_COUNT;
				else if(inputError.getTEXT().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_TEXT;
				else if(inputError.getLOCATION().equals("NOT_ALLOWED"))
					responseResult = ResponseResult.LOCATION_NOT_ALLOWED;
				else
					responseResult = ResponseResult.UNKNOWN_ERROR;
			}
			else
				responseResult = ResponseResult.UNKNOWN_ERROR;
		}
		else if(publishReviewResponseJson.getResponseCode().equals("SERVER-ERROR"))
			responseResult = ResponseResult.SERVER_ERROR;
		else if(publishReviewResponseJson.getResponseCode().equals("INVALID_KEY"))
			responseResult = ResponseResult.INVALID_KEY;
		else if(publishReviewResponseJson.getResponseCode().equals("EXPIRED_KEY"))
			responseResult = ResponseResult.EXPIRED_KEY;
		else
			responseResult = ResponseResult.UNKNOWN_ERROR;
	}
	

	public final ResponseResult getResponseResult()
	{
		return responseResult;
	}


	@Override
	public String getReviewDraftId()
	{
		// Taken from the last parsed reply body regardless of responseResult.
		return publishReviewResponseJson.getResponse().getReviewDraftId();
	}
}

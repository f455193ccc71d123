/*
 * Interprets the JSON reply to publishing a review for a new location, reducing it to one status
 * and keeping the parsed reply so the draft id can be read through IResultWithDraftId.
 * init_from_string checks the top-level code first; the three session codes collapse to
 * NO_SESSION, and an "INPUT" code is refined from the first reported input error only.
 * getReviewDraftId reads from whatever reply the last parse stored.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.PublishReviewForNewLocationResponseJson;

import java.util.List;

public final class PublishReviewForNewLocationResult implements IResultWithDraftId
{
	/**
	 * The statuses after NO_SESSION arise only from an "INPUT" reply; the others map from
	 * top-level codes.
	 */
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		INVALID_KEY,
		EXPIRED_KEY,
		OK,
		NO_SESSION,
		INVALID_INPUT_DATA_APP_IDENTIFICATION,
		MISSING_INPUT_DATA_APP_IDENTIFICATION,
		MISSING_REVIEW_TEXT,
		MISSING_REVIEW_STARS_COUNT,
		MISSING_INPUT_DATA_INTERNAL_ERROR
	}
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	private PublishReviewForNewLocationResponseJson publishReviewForNewLocationResponseJson = new PublishReviewForNewLocationResponseJson();
	private final Gson _gson = new Gson();

	
	public PublishReviewForNewLocationResult()
	{
	}


	public PublishReviewForNewLocationResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		publishReviewForNewLocationResponseJson = _gson.fromJson(json, PublishReviewForNewLocationResponseJson.class);

		// "NO_SESSION", "SESSION_INVALID" and "SESSION_EXPIRED" all become NO_SESSION, since this
		// enum has no separate session states.
		if(publishReviewForNewLocationResponseJson.getResponseCode().equals("OK"))
			responseResult = ResponseResult.OK;
		else if(publishReviewForNewLocationResponseJson.getResponseCode().equals("NO_SESSION") ||
				publishReviewForNewLocationResponseJson.getResponseCode().equals("SESSION_INVALID") ||
				publishReviewForNewLocationResponseJson.getResponseCode().equals("SESSION_EXPIRED"))
			responseResult = ResponseResult.NO_SESSION;
		else if(publishReviewForNewLocationResponseJson.getResponseCode().equals("INPUT"))
		{
			// An "INPUT" reply carries a list of per-field errors; an empty list falls through to
			// UNKNOWN_ERROR.
			List<PublishReviewForNewLocationResponseJson.Response.InputError> inputErrors = publishReviewForNewLocationResponseJson.getResponse().getErrors();
			
			if(inputErrors.size() > 0)
			{
				// Only the first entry is examined; any later ones are ignored.
				PublishReviewForNewLocationResponseJson.Response.InputError inputError = inputErrors.get(0);

				// The order of tests sets priority: an entry with IDS "INVALID" and STARS
				// "MANDATORY" yields INVALID_INPUT_DATA_APP_IDENTIFICATION, and TEXT is only
				// looked at when IDS, INTERN and STARS matched nothing.
				if(inputError.getIDS().equals("INVALID"))
					responseResult = ResponseResult.INVALID_INPUT_DATA_APP_IDENTIFICATION;
				else if(inputError.getIDS().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_INPUT_DATA_APP_IDENTIFICATION;
				else if(inputError.getINTERN().equals("INVALID"))
					responseResult = ResponseResult.MISSING_INPUT_DATA_INTERNAL_ERROR;
				else if(inputError.getSTARS().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_STARS_COUNT;
				else if(inputError.getTEXT().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_TEXT;
				else
					responseResult = ResponseResult.UNKNOWN_ERROR;
			}
			else
				responseResult = ResponseResult.UNKNOWN_ERROR;
		}
		else if(publishReviewForNewLocationResponseJson.getResponseCode().equals("SERVER-ERROR"))
			responseResult = ResponseResult.SERVER_ERROR;
		else if(publishReviewForNewLocationResponseJson.getResponseCode().equals("INVALID_KEY"))
			responseResult = ResponseResult.INVALID_KEY;
		else if(publishReviewForNewLocationResponseJson.getResponseCode().equals("EXPIRED_KEY"))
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
		// Returns the draft id from the body of the last parsed reply regardless of
		// responseResult.
		return publishReviewForNewLocationResponseJson.getResponse().getReviewDraftId();
	}
}

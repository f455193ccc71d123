/*
 * Interprets the JSON reply to publishing a review on an existing location by a user who is not
 * yet validated. init_from_string parses with Gson, keeps the reply for getReviewDraftId, and sets
 * one status from the top-level code; an "INPUT" code is refined from the first input error,
 * walking its fields in a fixed order.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.PublishReviewForNotValidatedUserResponseJson;

import java.util.List;

public final class PublishReviewForNotValidatedUserResult implements IResultWithDraftId
{
	/**
	 * LOCATION_NOT_ALLOWED comes from a LOCATION value of "NOT_ALLOWED"; the other input statuses
	 * come from "MANDATORY" or "INVALID" values.
	 */
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		INVALID_KEY,
		EXPIRED_KEY,
		OK,
		MISSING_USER_ID,
		MISSING_LOCATION_ID,
		MISSING_REVIEW_TEXT,
		MISSING_REVIEW_STARS_COUNT,
		LOCATION_NOT_ALLOWED,
		REVIEW_ALREADY_SENT,
		USER_ALREADY_VALIDATED
	}
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	private PublishReviewForNotValidatedUserResponseJson publishReviewForNotValidatedUserResponseJson = new PublishReviewForNotValidatedUserResponseJson();
	private final Gson _gson = new Gson();

	
	public PublishReviewForNotValidatedUserResult()
	{
	}


	public PublishReviewForNotValidatedUserResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		publishReviewForNotValidatedUserResponseJson = _gson.fromJson(json, PublishReviewForNotValidatedUserResponseJson.class);

		// Session codes have no branch here and end in UNKNOWN_ERROR.
		if(publishReviewForNotValidatedUserResponseJson.getResponseCode().equals("OK"))
			responseResult = ResponseResult.OK;
		else if(publishReviewForNotValidatedUserResponseJson.getResponseCode().equals("INPUT"))
		{
			// An empty list falls to UNKNOWN_ERROR; otherwise only the first entry counts.
			List<PublishReviewForNotValidatedUserResponseJson.Response.InputError> inputErrors = publishReviewForNotValidatedUserResponseJson.getResponse().getErrors();
			
			if(inputErrors.size() > 0)
			{
				PublishReviewForNotValidatedUserResponseJson.Response.InputError inputError = inputErrors.get(0);

				// Test order is the priority: an entry with USER "INVALID" and LOCATION
				// "NOT_ALLOWED" gives LOCATION_NOT_ALLOWED, and one with LOCATIONID "MANDATORY"
				// and TEXT "MANDATORY" gives MISSING_LOCATION_ID, because earlier tests win.
				if(inputError.getUSER().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_USER_ID;
				else if(inputError.getLOCATIONID().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_LOCATION_ID;
				else if(inputError.getSTARS().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_STARS_COUNT;
				else if(inputError.getTEXT().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_TEXT;
				else if(inputError.getLOCATION().equals("NOT_ALLOWED"))
					responseResult = ResponseResult.LOCATION_NOT_ALLOWED;
				else if(inputError.getREVIEW().equals("INVALID"))
					responseResult = ResponseResult.REVIEW_ALREADY_SENT;
				else if(inputError.getUSER().equals("INVALID"))
					responseResult = ResponseResult.USER_ALREADY_VALIDATED;
				else
					responseResult = ResponseResult.UNKNOWN_ERROR;
			}
			else
				responseResult = ResponseResult.UNKNOWN_ERROR;
		}
		else if(publishReviewForNotValidatedUserResponseJson.getResponseCode().equals("SERVER-ERROR"))
			responseResult = ResponseResult.SERVER_ERROR;
		else if(publishReviewForNotValidatedUserResponseJson.getResponseCode().equals("INVALID_KEY"))
			responseResult = ResponseResult.INVALID_KEY;
		else if(publishReviewForNotValidatedUserResponseJson.getResponseCode().equals("EXPIRED_KEY"))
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
		// Reads the draft id from the kept reply body whatever the status.
		return publishReviewForNotValidatedUserResponseJson.getResponse().getReviewDraftId();
	}
}

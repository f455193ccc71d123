/*
 * Interprets the JSON reply to publishing a review for a new location by a user who is not yet
 * validated, reducing it to one status and keeping the parsed reply for getReviewDraftId.
 * init_from_string checks the top-level code; an "INPUT" code is refined from the first input
 * error, where the order of field tests decides which status wins. Unlike the session-based
 * variants, there is no session branch.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.PublishReviewForNotValidatedUserForNewLocationResponseJson;

import java.util.List;

public final class PublishReviewForNotValidatedUserForNewLocationResult implements IResultWithDraftId
{
	/**
	 * REVIEW_ALREADY_SENT and USER_ALREADY_VALIDATED come from "INVALID" values on the REVIEW and
	 * USER fields of an input error.
	 */
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		INVALID_KEY,
		EXPIRED_KEY,
		OK,
		MISSING_USER_ID,
		INVALID_INPUT_DATA_APP_IDENTIFICATION,
		MISSING_INPUT_DATA_APP_IDENTIFICATION,
		MISSING_REVIEW_TEXT,
		MISSING_REVIEW_STARS_COUNT,
		MISSING_INPUT_DATA_INTERNAL_ERROR,
		REVIEW_ALREADY_SENT,
		USER_ALREADY_VALIDATED
	}
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	private PublishReviewForNotValidatedUserForNewLocationResponseJson publishReviewForNotValidatedUserForNewLocationResponseJson = new PublishReviewForNotValidatedUserForNewLocationResponseJson();
	private final Gson _gson = new Gson();

	
	public PublishReviewForNotValidatedUserForNewLocationResult()
	{
	}


	public PublishReviewForNotValidatedUserForNewLocationResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		publishReviewForNotValidatedUserForNewLocationResponseJson = _gson.fromJson(json, PublishReviewForNotValidatedUserForNewLocationResponseJson.class);

		// With no session branch, a code such as "NO_SESSION" reaches the final else and gives
		// UNKNOWN_ERROR.
		if(publishReviewForNotValidatedUserForNewLocationResponseJson.getResponseCode().equals("OK"))
			responseResult = ResponseResult.OK;
		else if(publishReviewForNotValidatedUserForNewLocationResponseJson.getResponseCode().equals("INPUT"))
		{
			// An empty error list gives UNKNOWN_ERROR rather than any specific input status.
			List<PublishReviewForNotValidatedUserForNewLocationResponseJson.Response.InputError> inputErrors = publishReviewForNotValidatedUserForNewLocationResponseJson.getResponse().getErrors();
			
			if(inputErrors.size() > 0)
			{
				// Only the first entry is examined.
				PublishReviewForNotValidatedUserForNewLocationResponseJson.Response.InputError inputError = inputErrors.get(0);

				// USER is tested twice: "MANDATORY" early, "INVALID" late. So an entry with USER
				// "MANDATORY" and STARS "MANDATORY" gives MISSING_USER_ID, while one with REVIEW
				// "INVALID" and USER "INVALID" gives REVIEW_ALREADY_SENT, and INTERN is checked
				// only after all of these.
				if(inputError.getIDS().equals("INVALID"))
					responseResult = ResponseResult.INVALID_INPUT_DATA_APP_IDENTIFICATION;
				else if(inputError.getIDS().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_INPUT_DATA_APP_IDENTIFICATION;
				else if(inputError.getUSER().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_USER_ID;
				else if(inputError.getSTARS().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_STARS_COUNT;
				else if(inputError.getTEXT().equals("MANDATORY"))
					responseResult = ResponseResult.MISSING_REVIEW_TEXT;
				else if(inputError.getREVIEW().equals("INVALID"))
					responseResult = ResponseResult.REVIEW_ALREADY_SENT;
				else if(inputError.getUSER().equals("INVALID"))
					responseResult = ResponseResult.USER_ALREADY_VALIDATED;
				else if(inputError.getINTERN().equals("INVALID"))
					responseResult = ResponseResult.MISSING_INPUT_DATA_INTERNAL_ERROR;
				else
					responseResult = ResponseResult.UNKNOWN_ERROR;
			}
			else
				responseResult = ResponseResult.UNKNOWN_ERROR;
		}
		else if(publishReviewForNotValidatedUserForNewLocationResponseJson.getResponseCode().equals("SERVER-ERROR"))
			responseResult = ResponseResult.SERVER_ERROR;
		else if(publishReviewForNotValidatedUserForNewLocationResponseJson.getResponseCode().equals("INVALID_KEY"))
			responseResult = ResponseResult.INVALID_KEY;
		else if(publishReviewForNotValidatedUserForNewLocationResponseJson.getResponseCode().equals("EXPIRED_KEY"))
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
		// Returns the draft id from the last parsed reply body without consulting responseResult.
		return publishReviewForNotValidatedUserForNewLocationResponseJson.getResponse().getReviewDraftId();
	}
}

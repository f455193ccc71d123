/*
 * Turns the JSON reply to a get-review-for-user request into a status enum plus access to the
 * review it reports. Both constructor paths can reach init_from_string, which parses with Gson,
 * keeps the parsed object and derives responseResult from the reply code and, on "OK", from the
 * review's logged-in-user marker. getUserReview later copies id, text and stars out of that same
 * kept object, so it reflects whichever reply was parsed last.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.GetReviewForUserResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class GetReviewForUserResult implements IResult
{
	/**
	 * UNKNOWN_ERROR is both the state before any parse and the fallback for any code or marker not
	 * matched in init_from_string.
	 */
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		INVALID_KEY,
		EXPIRED_KEY,
		OK,
		NO_REVIEW
	}
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	private GetReviewForUserResponseJson getReviewForUserResponseJson = new GetReviewForUserResponseJson();
	private final Gson _gson = new Gson();

	
	/**
	 * Holder for the three values copied out by getUserReview; as a non-static inner class, each
	 * instance keeps a reference to the result that created it.
	 */
	public final class UserReviewInternal
	{
		public String id;
		public String text;
		public int starsCount;
	}
	

	public GetReviewForUserResult()
	{
	}


	public GetReviewForUserResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		getReviewForUserResponseJson = _gson.fromJson(json, GetReviewForUserResponseJson.class);

		// A top-level "OK" is not enough: the marker decides, so "hasReview" gives OK,
		// "noReviewFound" gives NO_REVIEW and any other marker UNKNOWN_ERROR.
		if(getReviewForUserResponseJson.getResponseCode().equals("OK"))
		{
			if(getReviewForUserResponseJson.getResponse().getReview().getLoggedInUser().equals("hasReview"))
				responseResult = ResponseResult.OK;
			else if(getReviewForUserResponseJson.getResponse().getReview().getLoggedInUser().equals("noReviewFound"))
				responseResult = ResponseResult.NO_REVIEW;
			else
				responseResult = ResponseResult.UNKNOWN_ERROR;
		}
		else if(getReviewForUserResponseJson.getResponseCode().equals("SERVER-ERROR"))
			responseResult = ResponseResult.SERVER_ERROR;
		else if(getReviewForUserResponseJson.getResponseCode().equals("INVALID_KEY"))
			responseResult = ResponseResult.INVALID_KEY;
		else if(getReviewForUserResponseJson.getResponseCode().equals("EXPIRED_KEY"))
			responseResult = ResponseResult.EXPIRED_KEY;
		else
			responseResult = ResponseResult.UNKNOWN_ERROR;
	}


	public final ResponseResult getResponseResult()
	{
		return responseResult;
	}


	/**
	 * Builds a fresh holder on each call from the kept reply without looking at responseResult;
	 * only an OK status comes from a "hasReview" marker.
	 */
	public final UserReviewInternal getUserReview()
	{
		UserReviewInternal userReview = new UserReviewInternal();
		userReview.id = this.getReviewForUserResponseJson.getResponse().getReview().getReviewId();
		userReview.text = this.getReviewForUserResponseJson.getResponse().getReview().getReviewText();
		userReview.starsCount = this.getReviewForUserResponseJson.getResponse().getReview().getStars();
		
		return userReview;
	}
}

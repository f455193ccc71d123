/*
 * Parses a JSON reply about a missing location into a status and, on "OK", its response payload.
 * Unlike the other results it keeps only the payload, and it maps error codes by enum constant
 * name instead of a chain of string tests.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.MissingLocationResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class MissingLocationResult implements IResult
{
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		NO_SESSION,
		SESSION_INVALID,
		SESSION_EXPIRED,
		OK
	}
	
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	/**
	 * Set only by an "OK" parse and not cleared by a later error parse; before any OK it is null,
	 * and getResponseData returns it as is.
	 */
	private MissingLocationResponseJson.Response response = null;
	
	
	public MissingLocationResult()
	{
	}


	public MissingLocationResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		MissingLocationResponseJson missingLocationResponseJson = new Gson().fromJson(json, MissingLocationResponseJson.class);
		
		String responseCode = missingLocationResponseJson.getResponseCode();

		if(responseCode.equals("OK"))
		{
		    responseResult = ResponseResult.OK;
			response = missingLocationResponseJson.getResponse();
		}
		else // error case
		{
		    try
            {
                // A code that spells a constant exactly maps to it, e.g. "SESSION_EXPIRED" gives
                // SESSION_EXPIRED; any other string, even one differing only in case, makes
                // valueOf throw and lands in the catch.
                responseResult = ResponseResult.valueOf(responseCode);
            }
            catch(IllegalArgumentException e)
            {
                responseResult = ResponseResult.UNKNOWN_ERROR;
            }
		}
	
	}
	

	public final ResponseResult getResponseResult()
	{
        return responseResult;
	}

	
	public final MissingLocationResponseJson.Response getResponseData()
	{
		return response;
	}
}

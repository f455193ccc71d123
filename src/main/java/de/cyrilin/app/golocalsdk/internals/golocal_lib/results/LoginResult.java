/*
 * Maps a JSON login reply to a status and exposes the session data it carries. init_from_string,
 * reached from the String constructor or called later, parses with Gson, keeps the parsed object
 * and compares its code against a fixed set of strings. The user id, session key and time getters
 * all read from that kept object, so they follow the latest parse.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.results;

import com.google.gson.Gson;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.responses.json_objects.LoginResponseJson;
import de.cyrilin.app.golocalsdk.internals.http_service.IResult;

public final class LoginResult implements IResult
{
	/**
	 * LOGIN_FAILED and USER_NOT_VALIDATED are the login-specific statuses; the rest match the
	 * shared set used by the other result classes here.
	 */
	public enum ResponseResult
	{
		UNKNOWN_ERROR,
		SERVER_ERROR,
		INVALID_KEY,
		EXPIRED_KEY,
		OK,
		LOGIN_FAILED,
		USER_NOT_VALIDATED
	}
	
	private ResponseResult responseResult = ResponseResult.UNKNOWN_ERROR;
	private LoginResponseJson loginResponseJson = new LoginResponseJson();
	private final Gson _gson = new Gson();
	
    
    public LoginResult()
	{
	}


    public LoginResult(String json)
	{
		init_from_string(json);
	}


	@Override
	public void init_from_string(String json)
	{
		loginResponseJson = _gson.fromJson(json, LoginResponseJson.class);
		
		// Codes are compared exactly and case-sensitively; the server error is matched as
		// "SERVER-ERROR" with a hyphen, and anything unmatched, such as "ok", gives UNKNOWN_ERROR.
		if(loginResponseJson.getResponseCode().equals("OK"))
			responseResult = ResponseResult.OK;
		else if(loginResponseJson.getResponseCode().equals("LOGIN_FAILED"))
			responseResult = ResponseResult.LOGIN_FAILED;
		else if(loginResponseJson.getResponseCode().equals("USER_NOT_VALIDATED"))
			responseResult = ResponseResult.USER_NOT_VALIDATED;
        else if(loginResponseJson.getResponseCode().equals("SERVER-ERROR"))
	        responseResult = ResponseResult.SERVER_ERROR;
		else if(loginResponseJson.getResponseCode().equals("INVALID_KEY"))
			responseResult = ResponseResult.INVALID_KEY;
		else if(loginResponseJson.getResponseCode().equals("EXPIRED_KEY"))
			responseResult = ResponseResult.EXPIRED_KEY;
		else
			responseResult = ResponseResult.UNKNOWN_ERROR;
	}
	

	public final ResponseResult getResponseResult()
	{
		return responseResult;
	}

	
	/**
	 * Reads straight from the last parsed reply body, with no check of responseResult.
	 */
	public final String getUserId()
	{
		return loginResponseJson.getResponse().getUserId();
	}


	public final String getSessionKey()
	{
		return loginResponseJson.getResponse().getSessionKey();
	}


	/**
	 * Both times are returned as the long values the reply holds; no unit conversion happens here.
	 */
	public final long getCreationTime()
	{
		return loginResponseJson.getResponse().getCreationTime();
	}


	public final long getExpirationTime()
	{
		return loginResponseJson.getResponse().getExpirationTime();
	}
}

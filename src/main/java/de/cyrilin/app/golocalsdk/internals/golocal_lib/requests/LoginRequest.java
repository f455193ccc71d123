/*
 * Describes the login call for the SDK's HTTP layer. It posts to the login/ page with userName and
 * password as form fields, sends no streams, and parses the reply into a LoginResult. Both fields
 * start empty and are read only when get_parameters runs, so the setters must be called before the
 * request is sent.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.LoginResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs a registered user in with user name and password.
 */
public final class LoginRequest implements IRequest<LoginResult> {
    private String userName = "";
    private String password = "";

    @Override
    public String get_search_page() {
        return "login/";
    }

    @Override
    public List<Parameter> get_parameters() {
        // A new list on every call, with the fields in a fixed order; empty strings are sent as
        // they are, not left out.
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("userName", userName));
        result.add(new Parameter("password", password));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // Null rather than an empty list, because is_upload is false.
        return null;
    }

    @Override
    public LoginResult get_result(String result_raw) {
        return new LoginResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

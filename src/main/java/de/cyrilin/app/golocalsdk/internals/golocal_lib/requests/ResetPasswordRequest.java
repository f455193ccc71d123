/*
 * Builds the password-reset request for "newUserPassword/", whose only parameter is the email set
 * through setEmail. get_result wraps the raw response, and nothing is streamed.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.ResetPasswordResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class ResetPasswordRequest implements IRequest<ResetPasswordResult> {

    @Override
    public String get_search_page() {
        return "newUserPassword/";
    }

    /**
     * A single email parameter is sent. It is "" if setEmail was never called.
     */
    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("email", email));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    @Override
    public ResetPasswordResult get_result(String result_raw) {
        return new ResetPasswordResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    /**
     * The default is "" rather than null, so an untouched request still yields a well-formed
     * parameter list.
     */
    private String email = "";
    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }
}

/*
 * Builds the account-registration request for "register/", sending the app's coop id with the
 * email, user name and password exactly as set. The setters must be called before get_parameters
 * reads the fields, and get_result wraps the raw response text. No file parts are sent.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.RegisterResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class RegisterRequest implements IRequest<RegisterResult> {

    @Override
    public String get_search_page() {
        return "register/";
    }

    /**
     * Four parameters are sent in a fixed order. None is checked or trimmed here, so unset fields
     * go out as "".
     */
    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("coop", appIdentification.appId()));
        result.add(new Parameter("email", email));
        result.add(new Parameter("userName", userName));
        result.add(new Parameter("password", password));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    @Override
    public RegisterResult get_result(String result_raw) {
        return new RegisterResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    /**
     * A default identification is created per request. A replacement set to null makes appId()
     * throw inside get_parameters.
     */
    private AppIdentification appIdentification = new AppIdentification();

    public final AppIdentification getAppIdentification() {
        return appIdentification;
    }

    public final void setAppIdentification(AppIdentification appIdentification) {
        this.appIdentification = appIdentification;
    }


    private String email = "";

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    private String userName = "";

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The password is stored and sent as given, and getPassword returns the same string.
     */
    private String password = "";

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }
}

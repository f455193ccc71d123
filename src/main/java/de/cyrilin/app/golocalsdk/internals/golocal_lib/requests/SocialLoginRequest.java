/*
 * Builds a login request for "socialLogin/" from an access token and a login type string, plus the
 * app's coop id from AppIdentification. The setters fill the fields before get_parameters reads
 * them, and get_result wraps the raw response.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.AppIdentification;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SocialLoginResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class SocialLoginRequest implements IRequest<SocialLoginResult> {

    @Override
    public String get_search_page() {
        return "socialLogin/";
    }

    /**
     * Three parameters are sent: coop, accessToken from the token field, and loginType from the
     * type field.
     */
    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        result.add(new Parameter("coop", appIdentification.appId()));
        result.add(new Parameter("accessToken", token));
        result.add(new Parameter("loginType", type));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    @Override
    public SocialLoginResult get_result(String result_raw) {
        return new SocialLoginResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    private AppIdentification appIdentification = new AppIdentification();

    public final AppIdentification getAppIdentification() {
        return appIdentification;
    }

    public final void setAppIdentification(AppIdentification appIdentification) {
        this.appIdentification = appIdentification;
    }

    /**
     * The access token is kept as given and sent unchanged. It defaults to "".
     */
    private String token = "";

    public final String getToken() {
        return token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * A free-form string passed straight through as loginType. Nothing here checks it against
     * known values.
     */
    private String type = "";

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}

/*
 * Builds the socialLink/ call, which sends four form fields and parses the reply into a
 * SocialLinkResult. It is not an upload, so it has no streams. Values are read only when
 * get_parameters runs, so every setter must be called before sending; any unset field goes out as
 * an empty string.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SocialLinkResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Links a social login (token and network) to an existing user, given by user name and password.
 */
public final class SocialLinkRequest implements IRequest<SocialLinkResult> {
    private String token = "";
    private String type = "";
    private String userName = "";
    private String password = "";

    @Override
    public String get_search_page() {
        return "socialLink/";
    }

    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        // The keys on the wire differ from the Java names: token is sent as accessToken and type
        // as loginType. Renaming a Java field changes nothing the server sees, but changing a key
        // string does.
        result.add(new Parameter("accessToken", token));
        result.add(new Parameter("loginType", type));
        result.add(new Parameter("userName", userName));
        result.add(new Parameter("password", password));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // Null, since is_upload returns false and the interface allows streams only for uploads.
        return null;
    }

    @Override
    public SocialLinkResult get_result(String result_raw) {
        // The raw reply text is handed to the result's constructor unchanged, and parsing happens
        // there.
        return new SocialLinkResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

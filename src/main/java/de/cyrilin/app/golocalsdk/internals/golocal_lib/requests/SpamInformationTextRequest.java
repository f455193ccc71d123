/*
 * Builds the request for "getSpamInformationText/", keyed by a content type fixed at construction.
 * It parses the response by calling init_from_string on a new result object instead of passing the
 * raw text to a constructor.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.SpamInformationTextResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class SpamInformationTextRequest implements IRequest<SpamInformationTextResult> {

    @Override
    public String get_search_page() {
        return "getSpamInformationText/";
    }

    @Override
    public List<Parameter> get_parameters() {
        List<Parameter> result = new ArrayList<Parameter>();
        // name() gives the enum constant's declared name, not toString(). A null type is sent as
        // "" instead of throwing.
        result.add(new Parameter("type", type == null ? "" : type.name()));
        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    /**
     * The result is built empty and then filled by init_from_string, so parsing happens here,
     * inside get_result.
     */
    @Override
    public SpamInformationTextResult get_result(String result_raw) {
        final SpamInformationTextResult result = new SpamInformationTextResult();
        result.init_from_string(result_raw);
        return result;
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    /**
     * A public final field, set only by the constructor and readable directly by callers.
     */
    public final GolocalContentType type;

    public SpamInformationTextRequest(GolocalContentType type) {
        this.type = type;
    }
}

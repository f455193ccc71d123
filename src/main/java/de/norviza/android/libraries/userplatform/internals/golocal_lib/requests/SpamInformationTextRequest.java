/*
 * Describes the call that fetches the spam information text for a content type: a single type
 * parameter, the getSpamInformationText/ page, no uploads, and a result built from the raw
 * response.
 */
package de.norviza.android.libraries.userplatform.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.Configuration;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.results.SpamInformationTextResult;
import de.norviza.android.libraries.userplatform.internals.http_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.norviza.android.libraries.userplatform.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class SpamInformationTextRequest extends IRequest<SpamInformationTextResult> {

    public final GolocalContentType type;

    public SpamInformationTextRequest(GolocalContentType type, Configuration configuration) {
        super(configuration);
        this.type = type;
    }

    @Override
    public List<Parameter> get_parameters() {
        final List<Parameter> params = new ArrayList<>();
        // A null type is sent as an empty string; any other type is sent as the value of its
        // name().
        params.add(new Parameter("type", type == null ? "" : type.name()));
        return params;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    @Override
    public String get_search_page() {
        return "getSpamInformationText/";
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    @Override
    public SpamInformationTextResult get_result(String result) {
        // Parsing takes two steps, construction with no arguments and then init_from_string,
        // unlike ReportSpamResult, which receives the text in its constructor.
        final SpamInformationTextResult spamInformationTextResult = new SpamInformationTextResult();
        spamInformationTextResult.init_from_string(result);
        return spamInformationTextResult;
    }
}

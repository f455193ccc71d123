/*
 * Builds the spam-report request for "getSpamConfirm/" from values fixed at construction. The
 * constructor is the only place they are set, so one instance always produces the same parameter
 * list. The user id and reporter email are optional and are left out when null. get_result wraps
 * the raw response text.
 */
package de.cyrilin.app.golocalsdk.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.cyrilin.app.golocalsdk.internals.golocal_lib.results.ReportSpamResult;
import de.cyrilin.app.golocalsdk.internals.http_service.IRequest;
import de.cyrilin.app.golocalsdk.internals.http_service.Parameter;
import de.cyrilin.app.golocalsdk.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class ReportSpamRequest implements IRequest<ReportSpamResult> {

    /**
     * All eight fields are final and assigned once in the constructor. There are no setters, so a
     * changed report needs a new instance.
     */
    private final String refid;
    private final GolocalContentType type;
    private final String spamInformationReasonType;
    private final String spamUserType;
    private final String spamReasonText;
    private final String coop;
    private final String loggedInUserId;
    private final String spamReporterEmail;

    public ReportSpamRequest(String refid, GolocalContentType type,
                             String spamInformationReasonType, String spamUserType,
                             String spamReasonText, String coop,
                             String loggedInUserId, String spamReporterEmail) {

        this.refid = refid;
        this.type = type;
        this.spamInformationReasonType = spamInformationReasonType;
        this.spamUserType = spamUserType;
        this.spamReasonText = spamReasonText;
        this.coop = coop;
        this.loggedInUserId = loggedInUserId;
        this.spamReporterEmail = spamReporterEmail;

    }

    @Override
    public String get_search_page() {
        return "getSpamConfirm/";
    }

    @Override
    public List<Parameter> get_parameters() {

        List<Parameter> result = new ArrayList<Parameter>();

        result.add(new Parameter("refId", refid));

        // Concatenation with "" turns the content type into its toString() text, so a null type is
        // sent as the text "null".
        result.add(new Parameter("type", type + ""));

        // The parameter is added only when the value is non-null, so the server may get either a
        // user id, a reporter email, both, or neither.
        if(loggedInUserId != null)
            result.add(new Parameter("loggedInUserId", loggedInUserId));

        result.add(new Parameter("spamReason", spamReasonText));

        if(spamReporterEmail != null)
            result.add(new Parameter("spamReporterEmail", spamReporterEmail));

        // spamInformationReasonType is sent under the key "spamReviewtype", and spamUserType under
        // "spamUsertype".
        result.add(new Parameter("spamReviewtype", spamInformationReasonType));

        result.add(new Parameter("spamUsertype", spamUserType));

        result.add(new Parameter("coop", coop));

        return result;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        return null;
    }

    @Override
    public ReportSpamResult get_result(String result_raw) {
        return new ReportSpamResult(result_raw);
    }

    @Override
    public boolean is_upload() {
        return false;
    }
}

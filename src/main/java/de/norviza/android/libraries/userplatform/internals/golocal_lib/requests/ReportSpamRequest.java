/*
 * Describes the report-spam call for the HTTP layer. It stores the report fields and, when asked,
 * turns them into the form parameters, the target page and the parser that the HTTP service uses.
 * The request is not an upload, so it supplies no stream parameters.
 */
package de.norviza.android.libraries.userplatform.internals.golocal_lib.requests;

import de.norviza.android.libraries.userplatform.Configuration;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.results.ReportSpamResult;
import de.norviza.android.libraries.userplatform.internals.http_service.IRequest;
import de.norviza.android.libraries.userplatform.internals.http_service.Parameter;
import de.norviza.android.libraries.userplatform.internals.http_service.StreamParameter;

import java.util.ArrayList;
import java.util.List;

public final class ReportSpamRequest extends IRequest<ReportSpamResult> {

    public final String refid;
    public final GolocalContentType type;
    public final String spamInformationReasonType;
    public final String spamUserType;
    public final String spamReasonText;
    public final String coop;
    public final String loggedInUserId;
    public final String spamReporterEmail;

    public ReportSpamRequest(Configuration configuration,
                             String refid,
                             GolocalContentType type,
                             String spamInformationReasonType,
                             String spamUserType,
                             String spamReasonText,
                             String coop,
                             String loggedInUserId,
                             String spamReporterEmail) {
        super(configuration);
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
    public List<Parameter> get_parameters() {
        final List<Parameter> params = new ArrayList<>();

        params.add(new Parameter("refId", refid));
        // Concatenating with an empty string turns a null type into the text "null" instead of
        // throwing, unlike SpamInformationTextRequest, which sends an empty value.
        params.add(new Parameter("type", type + ""));
        // The logged-in user id and the reporter email are added only when non-null; the other
        // values are always added, even when null.
        if (loggedInUserId != null) {
            params.add(new Parameter("loggedInUserId", loggedInUserId));
        }
        params.add(new Parameter("spamReason", spamReasonText));
        if (spamReporterEmail != null) {
            params.add(new Parameter("spamReporterEmail", spamReporterEmail));
        }
        params.add(new Parameter("spamReviewtype", spamInformationReasonType));
        params.add(new Parameter("spamUsertype", spamUserType));
        params.add(new Parameter("coop", coop));

        return params;
    }

    @Override
    public List<StreamParameter> get_stream_parameters() {
        // Null here, paired with is_upload() returning false, because this request carries no
        // stream data.
        return null;
    }

    @Override
    public String get_search_page() {
        // Server endpoint path for this request, trailing slash included.
        return "getSpamConfirm/";
    }

    @Override
    public boolean is_upload() {
        return false;
    }

    @Override
    public ReportSpamResult get_result(String data) {
        // The raw response text goes straight to the ReportSpamResult constructor for parsing.
        return new ReportSpamResult(data);
    }
}

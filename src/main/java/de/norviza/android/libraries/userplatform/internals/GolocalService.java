/*
 * Runs the two spam-related server calls synchronously and wraps their outcome in Result. Each
 * method builds a request from the shared Configuration, hands it to the single HttpService that
 * this instance creates, and blocks on wait_for_search. A status other than OK becomes the shared
 * error Result; otherwise the payload is cast to the expected result type.
 */
package de.norviza.android.libraries.userplatform.internals;

import de.norviza.android.libraries.userplatform.Configuration;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.requests.ReportSpamRequest;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.requests.SpamInformationTextRequest;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.results.ReportSpamResult;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.results.SpamInformationTextResult;
import de.norviza.android.libraries.userplatform.internals.http_service.HttpService;

public final class GolocalService {
    public final Configuration glConfiguration;
    public final HttpService httpService;

    public GolocalService(Configuration configuration) {
        this.glConfiguration = configuration;
        this.httpService = new HttpService();
    }

    public Result<SpamInformationTextResult> getSpamInformationText(GolocalContentType type) {
        // Blocks until the HTTP call finishes; both trailing arguments are passed as null.
        final HttpService.SearchResult httpResult = httpService.wait_for_search(
                new SpamInformationTextRequest(type, glConfiguration),
                null,
                null);
        // Any non-OK status collapses into Result.error(), so callers see CONNECTION_ERROR and
        // lose the specific status.
        if (httpResult.get_status() != HttpService.Status.OK) {
            return Result.error();
        }
        return Result.success((SpamInformationTextResult) httpResult.get_result());
    }

    public Result<ReportSpamResult> reportSpam(String refId, GolocalContentType type, String reviewtype, String usertype, String spamReason, String loggedInUserId, String email) {
        // The coop value sent to the server comes from the configured app id, not from a caller
        // argument.
        final String coop = glConfiguration.appIdentification().appId();
        // reviewtype and usertype are stored as spamInformationReasonType and spamUserType, and
        // are sent as spamReviewtype and spamUsertype.
        final ReportSpamRequest request = new ReportSpamRequest(glConfiguration, refId, type, reviewtype, usertype, spamReason, coop, loggedInUserId, email);
        final HttpService.SearchResult httpResult = httpService.wait_for_search(request, null, null);
        if (httpResult.get_status() != HttpService.Status.OK) {
            return Result.error();
        }
        return Result.success((ReportSpamResult) httpResult.get_result());
    }

}

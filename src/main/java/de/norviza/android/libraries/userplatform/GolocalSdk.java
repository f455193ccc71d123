/*
 * Keeps one process-wide SDK instance, which init builds from a validated Configuration and
 * getInstance returns, throwing until init has run. Each instance pairs a PersistenceService,
 * which supplies the current session's user id, with a GolocalService that makes the server calls.
 * Spam-information texts are fetched per content type and cached once a fetch succeeds, and the
 * reason and user type maps are read from them. reportSpam checks the reporter and the reason
 * locally, sends the report, and turns a failed connection or each server response code into a
 * specific exception, or returns the server's message.
 */
package de.norviza.android.libraries.userplatform;

import de.norviza.android.libraries.userplatform.exceptions.ConfigurationException;
import de.norviza.android.libraries.userplatform.exceptions.ConnectionException;
import de.norviza.android.libraries.userplatform.exceptions.InvalidParameterException;
import de.norviza.android.libraries.userplatform.exceptions.MissingParameterException;
import de.norviza.android.libraries.userplatform.exceptions.NotInitializedException;
import de.norviza.android.libraries.userplatform.exceptions.NotLoggedInException;
import de.norviza.android.libraries.userplatform.exceptions.ReportSpamEmailInvalidException;
import de.norviza.android.libraries.userplatform.exceptions.ReportSpamMissingParameterException;
import de.norviza.android.libraries.userplatform.exceptions.ReportSpamNoEntryException;
import de.norviza.android.libraries.userplatform.exceptions.ServerErrorException;
import de.norviza.android.libraries.userplatform.exceptions.UnknownErrorException;
import de.norviza.android.libraries.userplatform.internals.ConnectionResult;
import de.norviza.android.libraries.userplatform.internals.GolocalService;
import de.norviza.android.libraries.userplatform.internals.PersistenceService;
import de.norviza.android.libraries.userplatform.internals.Result;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.results.ReportSpamResult;
import de.norviza.android.libraries.userplatform.internals.golocal_lib.results.SpamInformationTextResult;
import de.norviza.android.libraries.userplatform.internals.http_service.ExceptionWithUrlFromThreadlocal;

import java.util.HashMap;
import java.util.Map;

/**
 * Top-level golocal Android SDK class.
 *
 * <p>Initialized by init method passing the SDK's configuration</p>
 */
public final class GolocalSdk {
	/**
	 * Shared singleton: init sets it only while it is null, deinit clears it, and getInstance and
	 * isInitialized read it.
	 */
	public static GolocalSdk golocalSdk;

	public final PersistenceService persistenceService;

	public final GolocalService golocalService;

	/**
	 * Cache keyed by content type; only results from a request whose connection result was OK are
	 * stored, so failed fetches are retried on the next call.
	 */
	public final Map<GolocalContentType, SpamInformationTextResult> spamInformationTexts = new HashMap<>();

	/**
	 * Builds both services straight from the configuration, without the checks init performs.
	 */
	public GolocalSdk(final Configuration configuration) {
		persistenceService = new PersistenceService(configuration.applicationContext());
		golocalService = new GolocalService(configuration);
	}

	/**
	 * Init the SDK object.
	 *
	 * <p>Further calls are ignored while an SDK object exists</p>
	 *
	 * @param configuration Configuration of the new SDK object
	 * @throws ConfigurationException Thrown if configuration is an invalid state
	 */
	public static void init(final Configuration configuration)
			throws ConfigurationException {
		// Runs before the early return, so the thread-local URL is cleared even when an instance
		// already exists.
		ExceptionWithUrlFromThreadlocal.clearUrlThreadlocal();

		// A second init with a different configuration is ignored until deinit is called.
		if (golocalSdk != null) {
			return;
		}

		if (configuration.applicationContext() == null) {
			throw new ConfigurationException("Android Application Context is not set.");
		}
		if (configuration.appIdentification() == null) {
			throw new ConfigurationException("AppIdentification is not set.");
		}
		if (configuration.serverUrl() == null) {
			throw new ConfigurationException("Server URL is not set.");
		}
		if (configuration.serverUrl().length() <= 0) {
			throw new ConfigurationException("Server URL has a length of zero.");
		}
		// Null credentials are accepted, but a non-null Credentials object must report itself as
		// set.
		if (configuration.serverCredentials() != null && !configuration.serverCredentials().isSet()) {
			throw new ConfigurationException("Server Credentials are not set. " +
					"Use an empty Credentials or don't change the default value if no credentials are needed.");
		}

		golocalSdk = new GolocalSdk(configuration);
	}

	/**
	 * Deinit the SDK object
	 */
	public static void deinit() {
		golocalSdk = null;
	}

	/**
	 * Check if an SDK object is initialized
	 */
	public static boolean isInitialized() {
		return golocalSdk != null;
	}

	public static GolocalSdk getInstance()
			throws NotInitializedException {
		// Cleared before the null check, so it also happens when the call throws.
		ExceptionWithUrlFromThreadlocal.clearUrlThreadlocal();

		if (golocalSdk == null) {
			throw new NotInitializedException("You must first initialize the golocal SDK.");
		}
		return golocalSdk;
	}

	public final SpamInformationTextResult getSpamInformationTexts(final GolocalContentType contentType) {
		// A cache hit returns without any server request.
		final SpamInformationTextResult spamInformationTextResult = spamInformationTexts.get(contentType);
		if (spamInformationTextResult != null) {
			return spamInformationTextResult;
		}
		final Result<SpamInformationTextResult> result = golocalService.getSpamInformationText(contentType);
		final SpamInformationTextResult requestResult = result.getRequestResult();
		// The request result is cached and returned only when the connection succeeded.
		if (result.getConnectionResult() == ConnectionResult.OK) {
			spamInformationTexts.put(contentType, requestResult);
			return requestResult;
		}
		// On failure an empty result is returned and not cached, so callers read its default
		// reason and user type maps.
		return new SpamInformationTextResult();
	}

	public Map<String, String> getSpamInformationReasonTypes(final GolocalContentType contentType) {
		return getSpamInformationTexts(contentType).getReasonTypes();
	}

	public Map<String, String> getSpamInformationUserTypes(final GolocalContentType contentType) {
		return getSpamInformationTexts(contentType).getUserTypes();
	}

	public String reportSpam(final String refId, final GolocalContentType contentType, final String spamReviewType,
							 final String spamUserType, final String spamReason, final String spamReporterEmail)
			throws InvalidParameterException, MissingParameterException, NotLoggedInException,
			ReportSpamMissingParameterException, ReportSpamEmailInvalidException,
			ReportSpamNoEntryException, ServerErrorException, UnknownErrorException, ConnectionException {
		final String userId = persistenceService.getSession().userId();
		// A report needs a logged-in session user or a non-blank reporter email, and either one is
		// enough.
		if (isBlank(userId) && isBlank(spamReporterEmail)) {
			throw new NotLoggedInException("need logged in user or email");
		}
		// A reason made only of spaces counts as missing, because isBlank trims it; a
		// 513-character reason passes this check and fails the next.
		if (isBlank(spamReason)) {
			throw new MissingParameterException("spam reason text missing");
		}
		if (spamReason.length() > 512) {
			throw new InvalidParameterException("spam reason text too long");
		}
		final Result<ReportSpamResult> result =
				golocalService.reportSpam(refId, contentType, spamReviewType, spamUserType, spamReason, userId, spamReporterEmail);
		// The response code is only read once the connection result is OK.
		if (result.getConnectionResult() != ConnectionResult.OK) {
			throw new ConnectionException();
		}
		// Each known response code becomes its own exception, the missing-field codes name the
		// parameter concerned, and any other code falls to UnknownErrorException.
		switch (result.getRequestResult().getResponseResult()) {
			case OK:
				return result.getRequestResult().getMessage();
			case EMAIL_INVALID:
				throw new ReportSpamEmailInvalidException();
			case NO_REFID:
				throw new ReportSpamMissingParameterException("refId");
			case NO_SPAMREASON:
				throw new ReportSpamMissingParameterException("spamReason");
			case NO_TYPE:
				throw new ReportSpamMissingParameterException("spamReviewType");
			case NO_EMAIL:
				throw new ReportSpamMissingParameterException("spamReporterEmail");
			case NO_ENTRY:
				throw new ReportSpamNoEntryException();
			case SERVER_ERROR:
				throw new ServerErrorException();
			default:
				throw new UnknownErrorException();
		}
	}

	/**
	 * True for null, for "" and for strings of only whitespace such as "  ".
	 */
	public static boolean isBlank(final String s) {
		return s == null || s.trim().length() == 0;
	}
}

/*
 * Tests GolocalSdk with Robolectric against the stub servers. Each test starts from a singleton
 * that has been deinitialised, reinitialised and pointed at the stub, and it logs in only when
 * needed. The checks cover the seeded review, published drafts read back, spam reasons and
 * reports, and the exceptions the SDK throws for server verdicts, an HTTP error page, bad input
 * and a missing configuration.
 */
package de.cyrilin.app.golocalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.cyrilin.app.golocalsdk.exceptions.ConfigurationException;
import de.cyrilin.app.golocalsdk.exceptions.ConnectionException;
import de.cyrilin.app.golocalsdk.exceptions.InvalidParameterException;
import de.cyrilin.app.golocalsdk.exceptions.LoginFailedWrongCredentialsException;
import de.cyrilin.app.golocalsdk.exceptions.NotLoggedInException;
import de.cyrilin.app.golocalsdk.exceptions.ReportSpamMissingParameterException;
import de.cyrilin.app.golocalsdk.exceptions.ReportSpamNoEntryException;
import de.cyrilin.app.golocalsdk.exceptions.ReviewNotFoundException;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.ConfigurationBuilder;
import de.norviza.android.libraries.userplatform.Credentials;
import de.norviza.android.libraries.userplatform.GolocalContentType;
import de.norviza.stubs.StubServers;
import de.norviza.stubs.golocal.GolocalServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The golocal SDK against the golocal stand-in of stubs/, configured as ReviewsMainFragment.initGoLocal does. */
@RunWith(RobolectricTestRunner.class)
public class GolocalSdkTest {

    /**
     * Started once for the whole class; the stub keeps serving every test.
     */
    @BeforeClass
    public static void startServers() {
        StubServers.start();
    }

    @Before
    public void initSdk() throws Exception {
        // Deinitialises first, so the singleton left by the previous test is dropped before init,
        // together with its login and any other server URL.
        GolocalSdk.deinit();
        // The address comes from ConfigurationsModel.serverUrl, given the stub's path and a
        // default base.
        GolocalSdk.init(configuration(ConfigurationsModel.serverUrl("golocal/", "https://www.golocal.de/api/v2.0/")));
    }

    private static de.norviza.android.libraries.userplatform.Configuration configuration(String serverUrl) {
        return new ConfigurationBuilder().setApplicationContext(RuntimeEnvironment.getApplication())
                .setAppIdentification(new AppIdentification("norviza", "")).setServerUrl(serverUrl).getConfiguration();
    }

    private static GolocalSdk loggedIn() throws Exception {
        GolocalSdk sdk = GolocalSdk.getInstance();
        // Logs in with the stub's known user name and password; the returned instance is the same
        // singleton, now logged in.
        sdk.login(new Credentials(GolocalServer.USER_NAME, GolocalServer.PASSWORD));
        return sdk;
    }

    @Test
    public void readsTheUsersRatingOfALocationBackFromTheServer() throws Exception {
        GolocalSdk sdk = loggedIn();
        // The stub already holds this user's review for this location, so the review can be read
        // before anything is published.
        UserReview seeded = sdk.getUserReview(GolocalServer.REVIEWED_LOCATION);
        assertEquals(4, seeded.getStarsCount());
        assertEquals("Freundliche Beratung, faire Preise.", seeded.getText());

        ReviewDraft draft = sdk.createReviewDraft();
        draft.setLocationId("gl-0815");
        draft.setStarsCount(2);
        draft.setText("Lange Wartezeit.");
        // Publishing and then reading back proves the review went through the server's state and
        // not just through the draft object.
        sdk.publishReview(draft);
        UserReview published = sdk.getUserReview("gl-0815");
        assertEquals(2, published.getStarsCount());
        assertEquals("Lange Wartezeit.", published.getText());
    }

    @Test
    public void reportsSpamOnAReview() throws Exception {
        GolocalSdk sdk = GolocalSdk.getInstance();
        // Reason types are keyed by an id string, and id 3 is the one reported below. No login
        // happens in this test, so the report runs logged out, with an email address given.
        Map<String, String> reasons = sdk.getSpamInformationReasonTypes(GolocalContentType.review);
        assertEquals("Werbung", reasons.get("3"));
        String message = sdk.reportSpam("r501", GolocalContentType.review, "3", "1", "Nur Werbung für ein anderes Geschäft.", "melder@example.org");
        assertTrue(message, message.contains("Meldung"));
    }

    @Test
    public void aSpamReportWithoutReferenceGivesTheMissingParameter() throws Exception {
        try {
            // An empty reference id is refused, and the message names the refId parameter.
            GolocalSdk.getInstance().reportSpam("", GolocalContentType.review, "3", "1", "Werbung", "melder@example.org");
            fail();
        } catch (ReportSpamMissingParameterException e) {
            assertEquals("missing parameter refId", e.getMessage());
        }
    }

    @Test
    public void serverVerdictsBecomeTheSdksExceptions() throws Exception {
        GolocalSdk sdk = GolocalSdk.getInstance();
        try {
            // A wrong password ends in the credentials exception and leaves the SDK logged out.
            sdk.login(new Credentials(GolocalServer.USER_NAME, "falsch"));
            fail();
        } catch (LoginFailedWrongCredentialsException expected) {
            assertFalse(sdk.isLoggedIn());
        }
        try {
            // The stub has no entry for this review id, and the SDK turns that answer into its
            // no-entry exception.
            sdk.reportSpam("r999", GolocalContentType.review, "3", "1", "Werbung", "melder@example.org");
            fail();
        } catch (ReportSpamNoEntryException expected) {
        }
        loggedIn();
        try {
            // A location this user has not reviewed gives ReviewNotFoundException.
            sdk.getUserReview("gl-unbewertet");
            fail();
        } catch (ReviewNotFoundException expected) {
        }
    }

    @Test
    public void aServerErrorPageIsAConnectionError() throws Exception {
        // Port 0 lets the system pick a free port; every request gets status 500 with an HTML page
        // instead of API data.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            byte[] page = "<html><body>Wartungsarbeiten</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        down.start();
        try {
            GolocalSdk.deinit();
            // Points the SDK at that server; the next test's setup reinitialises the SDK for the
            // stub.
            GolocalSdk.init(configuration("http://127.0.0.1:" + down.getAddress().getPort() + "/"));
            GolocalSdk.getInstance().login(new Credentials(GolocalServer.USER_NAME, GolocalServer.PASSWORD));
            fail();
        } catch (ConnectionException expected) {
        } finally {
            down.stop(0);
        }
    }

    @Test
    public void checksItsInputBeforeAskingTheServer() throws Exception {
        GolocalSdk sdk = GolocalSdk.getInstance();
        try {
            // Right after setup the SDK is not logged in, so reading a review fails.
            sdk.getUserReview(GolocalServer.REVIEWED_LOCATION);
            fail();
        } catch (NotLoggedInException expected) {
        }
        try {
            // A report made while logged out with a null email is refused as not logged in.
            sdk.reportSpam("r501", GolocalContentType.review, "3", "1", "Werbung", null);
            fail();
        } catch (NotLoggedInException expected) {
        }
        // Builds a description of 513 characters, more than the SDK accepts.
        StringBuilder tooLong = new StringBuilder();
        while (tooLong.length() < 513) tooLong.append('x');
        try {
            sdk.reportSpam("r501", GolocalContentType.review, "3", "1", tooLong.toString(), "melder@example.org");
            fail();
        } catch (InvalidParameterException expected) {
        }
        // Logs in first, so the SDK rejects the draft for its missing star count and not for the
        // missing login.
        ReviewDraft noStars = loggedIn().createReviewDraft();
        noStars.setLocationId("gl-0815");
        noStars.setText("Ohne Sterne");
        try {
            sdk.publishReview(noStars);
            fail();
        } catch (InvalidParameterException expected) {
        }
        GolocalSdk.deinit();
        try {
            // An empty server URL makes init fail with ConfigurationException and leaves the SDK
            // uninitialised.
            GolocalSdk.init(configuration(""));
            fail();
        } catch (ConfigurationException expected) {
            assertFalse(GolocalSdk.isInitialized());
        }
    }
}

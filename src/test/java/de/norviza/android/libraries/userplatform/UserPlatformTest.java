/*
 * Drives the review and photo client and the account client through their async and blocking calls
 * against servers started once for the class, and checks results and the mapping of refusals to
 * GoUPError and MOeTBError. Each test rebuilds both clients in initClients and makes a fresh
 * account through register. That account gets its password from the code read with
 * MoetbServer.lastMailedCode. Because server state outlives each test, emails and entry ids are
 * random UUIDs, so one test's data never shows up in another's queries. GoUPOutcome and
 * MOeTBOutcome turn each callback into a value the test waits for, with a 10 s limit.
 */
package de.norviza.android.libraries.userplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import de.mellalor.goupclient.model.ImageResponse;
import de.mellalor.goupclient.model.PagedImageResponse;
import de.mellalor.goupclient.model.PagedReviewResponse;
import de.mellalor.goupclient.model.ReviewResponse;
import de.mellalor.goupclient.model.SpamRequest;
import de.mellalor.goupclient.model.SpamResponse;
import de.mellalor.moetbclient.model.PasswordHelperResult;
import de.mellalor.moetbclient.model.ResetPasswordResult;
import de.mellalor.moetbclient.model.UserInfo;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.stubs.StubServers;
import de.norviza.stubs.moetb.MoetbServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The review/photo platform (GoUPClient) and the account platform (MOeTBClient) as the app calls
 * them, configured like golocal/UserplatformHelper does, against the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPlatformTest {
    /**
     * Every account gets this password. The server accepts it, while "kurz" is refused as too
     * short in accountErrorsBecomeTheClientsOwnErrors.
     */
    private static final String PASSWORD = "geheim-123";

    private Context context;
    private MOeTBClient moetb;
    private GoUPClient goup;

    /**
     * Runs once for the class, so everything the servers store stays there for all tests in it.
     */
    @BeforeClass
    public static void startServers() {
        StubServers.start();
    }

    /** Both clients built from the app's configuration, as UserplatformHelper.initGoUP / initMOeTB do. */
    @Before
    public void initClients() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ConfigurationsModel.State state = new ConfigurationsModel.State(false);
        // The singletons are cleared, so each test gets clients built by the init calls below and
        // not ones left by an earlier test.
        GoUPClient.instance = null;
        MOeTBClient.instance = null;
        ConfigurationBuilder goupBuilder = new ConfigurationBuilder().setApplicationContext(context)
                .setAppIdentification(new AppIdentification());
        GoUPClient.init(context, state.getGoUPConfig().configure(goupBuilder, context).getConfiguration());
        goup = GoUPClient.getInstance();
        // Uploads start as the configuration state says. reviewRulesGiveTheClientsOwnErrors
        // switches this off and back on within one test.
        goup.setPublishOrUploadDisabled(state.isReviewPlatformUploadDeactivated());
        ConfigurationBuilder moetbBuilder = new ConfigurationBuilder().setApplicationContext(context)
                .setAppIdentification(new AppIdentification());
        MOeTBClient.init(context, state.getMoetbConfig().configure(moetbBuilder, context).getConfiguration());
        moetb = MOeTBClient.getInstance();
    }

    @Test
    public void registerSetPasswordAndLogIn() throws Exception {
        String email = newEmail();
        // registerAsync takes only the email. The password is set afterwards with the code the
        // server mailed for this address under "reset_password".
        MOeTBUserSession registered = register(email);
        assertTrue(registered.isAlive());
        assertEquals(email, registered.getEmail());

        MOeTBOutcome<PasswordHelperResult> set = new MOeTBOutcome<>();
        moetb.setNewPasswordAsync(email, MoetbServer.lastMailedCode(email, "reset_password"), PASSWORD, set);
        assertEquals("OK", set.await().result.getSTATUS());
        moetb.logout(null);
        // After logout the login below must reach the server with the credentials, not reuse a
        // session.
        assertFalse(moetb.isLoggedIn());

        MOeTBOutcome<MOeTBUserSession> login = new MOeTBOutcome<>();
        moetb.loginAsync(new Credentials(email, PASSWORD), login);
        MOeTBUserSession session = login.await().result;
        assertTrue(moetb.isLoggedIn());
        // Logging in again yields the same user id as the registration, so both calls refer to one
        // account.
        assertEquals(registered.getUserId(), session.getUserId());
        assertEquals(PASSWORD, session.getCredentials().password());
        // the session is stored: a client built later starts logged in
        assertEquals(session.getUserId(), moetb.loadSessionFromStorage().getUserId());
    }

    /** The server's refusals reach the app as the client's own MOeTBError kinds. */
    @Test
    public void accountErrorsBecomeTheClientsOwnErrors() throws Exception {
        String email = newEmail();
        register(email);
        MOeTBOutcome<PasswordHelperResult> set = new MOeTBOutcome<>();
        moetb.setNewPasswordAsync(email, MoetbServer.lastMailedCode(email, "reset_password"), PASSWORD, set);
        set.await();

        // The account has a password from the step above, so a login with a different password
        // reaches the password check.
        MOeTBOutcome<MOeTBUserSession> wrongPassword = new MOeTBOutcome<>();
        moetb.loginAsync(new Credentials(email, "falsch-123"), wrongPassword);
        assertNull(wrongPassword.await().result);
        // A failed login leaves the result null, and the exception maps to the
        // wrong-user-or-password kind.
        assertEquals(MOeTBError.WRONG_USER_OR_PASSWORD_ERROR, MOeTBError.getFromException(wrongPassword.error));

        MOeTBOutcome<MOeTBUserSession> again = new MOeTBOutcome<>();
        // The same email was registered at the start of this test, so this call must be refused.
        moetb.registerAsync(email, again);
        assertEquals(MOeTBError.EMAIL_ALREADY_EXISTS_ERROR, MOeTBError.getFromException(again.await().error));

        MOeTBOutcome<ResetPasswordResult> reset = new MOeTBOutcome<>();
        // Reading the mailed code only after this reset makes the set-password call below use a
        // code from the reset request.
        moetb.resetPasswordAsync(email, reset);
        assertNotNull(reset.await().result);
        MOeTBOutcome<PasswordHelperResult> tooShort = new MOeTBOutcome<>();
        moetb.setNewPasswordAsync(email, MoetbServer.lastMailedCode(email, "reset_password"), "kurz", tooShort);
        assertEquals(MOeTBError.INVALID_PASSWORD_TOO_SHORT, MOeTBError.getFromException(tooShort.await().error));

        // a token the server no longer knows logs the user out
        assertTrue(moetb.isLoggedIn());
        MOeTBOutcome<UserInfo> info = new MOeTBOutcome<>();
        // The call uses a literal token the server never issued. The refusal maps to
        // INVALID_TOKEN, and the client drops its login as a result.
        moetb.getUserDetailsAsync("unknown-token", info);
        assertEquals(MOeTBError.INVALID_TOKEN, MOeTBError.getFromException(info.await().error));
        assertFalse(moetb.isLoggedIn());
    }

    @Test
    public void publishAReviewAndReadItBackForTheEntry() throws Exception {
        MOeTBUserSession session = register(newEmail());
        // A random entry id means the query below can only return this test's review, which is why
        // get(0) is the one just published.
        String entry = UUID.randomUUID().toString();

        GoUPOutcome<ReviewResponse> published = new GoUPOutcome<>();
        goup.publishReviewAsync(draft(entry, 4, "Freundlich und schnell."), session, published);
        ReviewResponse review = published.await().result;
        assertNotNull(review.getId());

        GoUPOutcome<PagedReviewResponse> forEntry = new GoUPOutcome<>();
        goup.getReviewForLocation(entry, session, forEntry);
        ReviewResponse read = forEntry.await().result.getContent().get(0);
        assertEquals(review.getId(), read.getId());
        assertEquals("Freundlich und schnell.", read.getReviewtext());
        assertEquals(4f, read.getRating(), 0f);
        // extractRecuid reads back the entry id that draft stored under "recuid", so the review
        // stays linked to its entry.
        assertEquals(entry, GoUPClient.extractRecuid(read));
    }

    /** Rules the review screens rest on: one review per entry, changes only by its author, deletion. */
    @Test
    public void reviewRulesGiveTheClientsOwnErrors() throws Exception {
        MOeTBUserSession author = register(newEmail());
        String entry = UUID.randomUUID().toString();
        GoUPOutcome<ReviewResponse> published = new GoUPOutcome<>();
        goup.publishReviewAsync(draft(entry, 5, "Gut."), author, published);
        String reviewId = published.await().result.getId();

        GoUPOutcome<ReviewResponse> second = new GoUPOutcome<>();
        // Same author, same entry: the second publish is refused. The error is mapped with the
        // REVIEW context.
        goup.publishReviewAsync(draft(entry, 1, "Nochmal."), author, second);
        assertEquals(GoUPError.OBJECT_EXISTS, GoUPError.getFromApiException(second.await().error, GoUPActionContext.REVIEW));

        ReviewDraft change = draft(entry, 2, "Doch nicht so gut.");
        // draft builds with a null id. An update needs the existing review's id, so the changed
        // fields are copied into a draft built with that id.
        ReviewDraft byId = new ReviewDraft(reviewId);
        byId.setStarsCount(change.getStarsCount());
        byId.setText(change.getText());
        byId.setExternalLocationIds(change.getExternalLocationIds());
        // This session has only a user id and was never registered. Its id differs from the
        // author's, which is enough for the owner check to refuse.
        MOeTBUserSession other = new MOeTBUserSession();
        other.setUserId("someone-else");
        GoUPOutcome<ReviewResponse> byOther = new GoUPOutcome<>();
        goup.updateReviewAsync(byId, other, byOther);
        assertEquals(GoUPError.USER_NOT_OWNER, GoUPError.getFromApiException(byOther.await().error, GoUPActionContext.REVIEW));

        GoUPOutcome<ReviewResponse> updated = new GoUPOutcome<>();
        goup.updateReviewAsync(byId, author, updated);
        assertEquals("Doch nicht so gut.", updated.await().result.getReviewtext());

        GoUPOutcome<ReviewResponse> deleted = new GoUPOutcome<>();
        goup.deleteReviewAsync(reviewId, author, deleted);
        assertNotNull(deleted.await().result);
        GoUPOutcome<PagedReviewResponse> latest = new GoUPOutcome<>();
        // The author was made for this test and published only the deleted review, so an empty
        // list shows the deletion took effect.
        goup.getLatestReviewsAsync(10, author, latest);
        assertTrue(latest.await().result.getContent().isEmpty());

        // with uploads deactivated the answer is made locally and nothing reaches the server
        goup.setPublishOrUploadDisabled(true);
        GoUPOutcome<ReviewResponse> local = new GoUPOutcome<>();
        // The entry has no review after the deletion above, so the answer echoing the text can
        // only come from the client itself.
        goup.publishReviewAsync(draft(entry, 3, "Nur lokal."), author, local);
        assertEquals("Nur lokal.", local.await().result.getReviewtext());
        goup.setPublishOrUploadDisabled(false);
        // After uploads are switched back on, the entry still has no reviews. The local publish
        // never reached the server, and the earlier review was deleted.
        GoUPOutcome<PagedReviewResponse> none = new GoUPOutcome<>();
        goup.getReviewForLocation(entry, author, none);
        assertTrue(none.await().result.getContent().isEmpty());
    }

    @Test
    public void uploadAPhotoAndListIt() throws Exception {
        MOeTBUserSession session = register(newEmail());
        File photo = File.createTempFile("photo", ".jpg");
        // Fixed file content means the second upload below sends exactly the same bytes.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        // The request body holds the remark "Eingang" and a random recuid, and is serialized to a
        // JSON string with Gson. The same string is reused for both uploads.
        String json = new Gson().toJson(GoUPClient.createImageRequestBody("Eingang",
                Collections.singletonMap("recuid", UUID.randomUUID().toString()), session));

        // Runs before the blocking upload so that it goes out with a current GoUP session.
        goup.renewGoUPSessionIfNecessaryBlocking();
        ImageResponse uploaded = goup.uploadImageBlocking(photo, json, null).getData();

        GoUPOutcome<PagedImageResponse> latest = new GoUPOutcome<>();
        goup.getLatestPhotosAsync(10, true, session, latest);
        ImageResponse listed = latest.await().result.getContent().get(0);
        assertEquals(uploaded.getId(), listed.getId());
        assertEquals("Eingang", listed.getRemark());
        // The listed photo is expected to carry two image URLs for the one upload.
        assertEquals(2, listed.getImageurls().size());

        try {
            goup.uploadImageBlocking(photo, json, null);
            // This AssertionError is not caught below, because the catch takes only the goup
            // ApiException, so a successful second upload fails the test.
            throw new AssertionError("the same photo was taken twice");
        } catch (de.mellalor.goupclient.ApiException e) {
            // Same bytes and same body give the IMAGE_EXISTS kind when mapped with the
            // PHOTO_UPLOAD context.
            assertEquals(GoUPError.IMAGE_EXISTS, GoUPError.getFromApiException(e, GoUPActionContext.PHOTO_UPLOAD));
        }
    }

    @Test
    public void reportAReviewAsSpam() throws Exception {
        MOeTBUserSession author = register(newEmail());
        GoUPOutcome<ReviewResponse> published = new GoUPOutcome<>();
        goup.publishReviewAsync(draft(UUID.randomUUID().toString(), 1, "Werbung!"), author, published);
        Map<String, String> params = new HashMap<>();
        // The report names the review by its id under "reviewid", and "comment" carries the reason
        // text.
        params.put("reviewid", published.await().result.getId());
        params.put("comment", "Das ist Werbung.");

        GoUPOutcome<SpamResponse> report = new GoUPOutcome<>();
        goup.reportSpamAsync(params, SpamRequest.ReporterroleEnum.USER, null, report);
        assertNotNull(report.await().result);

        // The map is reused, so only the review id changes. Reporting a review the server does not
        // have maps to MISSING_OBJECT.
        params.put("reviewid", "no-such-review");
        GoUPOutcome<SpamResponse> missing = new GoUPOutcome<>();
        goup.reportSpamAsync(params, SpamRequest.ReporterroleEnum.USER, null, missing);
        assertEquals(GoUPError.MISSING_OBJECT, GoUPError.getFromApiException(missing.await().error, GoUPActionContext.REVIEW));
    }

    /**
     * Blocks until the server answers. On a refusal the result is null and the error is ignored,
     * so the caller fails where it uses the session.
     */
    private MOeTBUserSession register(String email) throws Exception {
        MOeTBOutcome<MOeTBUserSession> registration = new MOeTBOutcome<>();
        moetb.registerAsync(email, registration);
        return registration.await().result;
    }

    /**
     * The draft has a null id, so it can only be published, not updated. The same entry id goes in
     * as location id and under "recuid".
     */
    private static ReviewDraft draft(String entry, int stars, String text) {
        ReviewDraft draft = new ReviewDraft(null);
        draft.setLocationId(entry);
        draft.setStarsCount(stars);
        draft.setText(text);
        draft.setExternalLocationIds(Collections.singletonMap("recuid", entry));
        return draft;
    }

    private static String newEmail() {
        // A random local part gives every call an address the shared server has not seen, so
        // registration never meets EMAIL_ALREADY_EXISTS by accident.
        return UUID.randomUUID() + "@example.org";
    }

    /**
     * Collects one goup callback: onEither stores result and error, then releases the latch. The
     * countDown/await pair makes values written on the callback thread visible to the test thread
     * after await returns.
     */
    private static final class GoUPOutcome<T> extends GoUPApiCallback<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        T result;
        de.mellalor.goupclient.ApiException error;

        @Override
        public void onEither(T result, de.mellalor.goupclient.ApiException e) {
            this.result = result;
            this.error = e;
            done.countDown();
        }

        GoUPOutcome<T> await() throws InterruptedException {
            // Fails with "no answer" if onEither was not called within 10 s. A second call to
            // await returns at once with the same values.
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    /**
     * Same pattern as GoUPOutcome, kept separate because the account client has its own callback
     * base class and its own ApiException type.
     */
    private static final class MOeTBOutcome<T> extends MOeTBApiCallBack<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        T result;
        de.mellalor.moetbclient.ApiException error;

        @Override
        public void onEither(T result, de.mellalor.moetbclient.ApiException e) {
            this.result = result;
            this.error = e;
            done.countDown();
        }

        MOeTBOutcome<T> await() throws InterruptedException {
            assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}

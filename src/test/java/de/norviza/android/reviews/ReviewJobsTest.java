/*
 * Drives the app's review, photo, account and dialog flows under Robolectric, each screen opened
 * the way the app opens it. start() builds a throwaway home activity and lets the app's
 * ActivityHelper start the target screen. next() then builds that screen from the recorded Intent
 * and adds its controller to screens, which closeScreens tears down after each test. Asynchronous
 * work is awaited by polling: fragment(), reviewForm(), dialog() and the client helpers wait with
 * awaitTrue, and click() and idle() drain the main looper after each interaction. Helpers that
 * call the MOeTB or goUP clients keep the callback's result in a one-element array and wait until
 * it is non-null.
 */
package de.norviza.android.reviews;

import static de.norviza.android.features.FeatureTestSupport.awaitTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import de.norviza.android.R;
import de.norviza.android.activities.ActivityHelper;
import de.norviza.android.activities.NorviZaActivity;
import de.norviza.android.activities.smartphone.MyFavActivityPhone;
import de.norviza.android.activities.smartphone.PhotoReportActivity;
import de.norviza.android.activities.smartphone.PhotoUploadActivityPhone;
import de.norviza.android.fragments.PhotosUploadFragment;
import de.norviza.android.fragments.ReportPhotoGolocalFragment;
import de.norviza.android.golocal.PhotoUploadJobService;
import de.norviza.android.golocal.PhotoUploadService;
import de.norviza.android.golocal.ReviewsPlatformMediator;
import de.norviza.android.activities.smartphone.ReviewActivityPhone;
import de.norviza.android.activities.smartphone.ReviewsListActivity;
import de.norviza.android.data.BundleHelper;
import de.norviza.android.data.DataLoadingStatus;
import de.norviza.android.data.hititems.HitItem;
import de.norviza.android.data.hitlists.SubscriberDetailHitList;
import de.mellalor.oetb_search.results.support.xml_objects.SubscriberDetails;
import de.norviza.android.fragments.ReportSpamNorviZaFragment;
import de.norviza.android.fragments.ReviewsAfterPublishFragment;
import de.norviza.android.fragments.ReviewsDetailFragment;
import de.norviza.android.fragments.ReviewsMainFragment;
import de.norviza.android.debug.ConfigurationsModel;
import de.norviza.android.libraries.userplatform.AppIdentification;
import de.norviza.android.libraries.userplatform.ConfigurationBuilder;
import de.norviza.android.libraries.userplatform.EEditMode;
import de.norviza.android.libraries.userplatform.GoUPApiCallback;
import de.norviza.android.libraries.userplatform.GoUPClient;
import de.norviza.android.libraries.userplatform.ReviewDraft;
import de.norviza.android.libraries.userplatform.MOeTBUserSession;
import de.norviza.android.searchtools.SearchCollection;
import de.mellalor.goupclient.model.PagedReviewResponse;
import de.mellalor.goupclient.model.ReviewResponse;
import de.mellalor.oetb_search.results.support.reviews.ReviewInfo;
import de.norviza.android.features.FeatureTestSupport;
import de.norviza.android.fragments.MyFavFragment;
import de.norviza.android.fragments.RegisterLoginFragment;
import de.norviza.android.golocal.UserplatformHelper;
import de.norviza.android.libraries.userplatform.MOeTBApiCallBack;
import de.norviza.android.libraries.userplatform.MOeTBClient;
import de.mellalor.moetbclient.model.PasswordHelperResult;
import de.mellalor.moetbclient.model.UserInfo;
import de.norviza.android.localtops.EDDatasource;
import de.cyrilin.localtops.client.model.Conspicuity;
import de.norviza.stubs.golocal.GolocalServer;
import de.norviza.stubs.moetb.MoetbServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The review, photo and account jobs, each from the screen the app opens for it, against the
 * goUP, MOeTB and search stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewJobsTest {
    /**
     * Set through the mailed reset code in setPassword, then typed into the login form, so the two
     * must agree for the login to succeed.
     */
    private static final String PASSWORD = "geheim-123";
    private Application app;
    /**
     * Filled by next() and by the dialog tests in the order screens are opened, so tests reach the
     * newest screen with size() - 1, the one before it with size() - 2, and the first one opened
     * with 0; the throwaway home activities built by start() are not in it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Used for resources, system services, preferences and as the context of the user-platform
        // clients.
        app = RuntimeEnvironment.getApplication();
        FeatureTestSupport.startLocalTops(app);
        // what the Facebook SDK's init provider (in the manifest) does on a device; under Robolectric it fails
        FacebookSdk.sdkInitialize(app);
        // Logs out with a null callback so every test starts without a session, whatever an
        // earlier test left in the client.
        UserplatformHelper.haveMOeTBClient(app).logout(null);
    }

    /** the screens end as on a device, leaving no observers on the platform mediator (a process-wide singleton) */
    @After
    public void closeScreens() {
        // Screens a test has already destroyed are skipped, so closeScreens can run mid-test and
        // again from @After without destroying a controller twice.
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // Runs main-looper work posted while the screens were shutting down, so it cannot leak
        // into the next test.
        idle();
    }

    /** Register by e-mail from the profile tab's register screen, log out there, and log in again. */
    @Test
    public void registerLogOutAndLogInFromTheProfile() throws Exception {
        // The register-screen extras make the profile activity open with the register/login form
        // instead of the plain profile tab.
        MyFavActivityPhone profile = start(MyFavActivityPhone.class, home ->
                ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeUPTabRegisterScreenExtras()));
        RegisterLoginFragment form = fragment(profile, RegisterLoginFragment.Companion.getTAG());
        // A random address gives a fresh account on each run; an address that already has an
        // account is refused, as registeringAKnownAddressIsRefused shows.
        String email = UUID.randomUUID() + "@example.org";
        // Switches the form to its e-mail registration page, where the address field and the
        // register button sit.
        click(form.getView(), R.id.btn_reg_via_gl);
        ((EditText) form.getView().findViewById(R.id.reg_email)).setText(email);
        click(form.getView(), R.id.btn_register_gl);
        MOeTBClient client = UserplatformHelper.haveMOeTBClient(app);
        // Registration alone leaves a live session, so the client is logged in before any password
        // exists.
        awaitTrue(client::isLoggedIn);
        assertEquals(email, client.getSession().getEmail());
        // the password is set through the link of the mail the registration sent (outside the app)
        setPassword(email);

        // The tab fragment's root view is kept because later finds of the logout row and texts use
        // it after the login form has come and gone.
        View tabs = fragment(profile, MyFavFragment.Companion.getTAG()).getView();
        click(tabs, R.id.iv_profile_logout);
        awaitTrue(() -> !client.isLoggedIn());
        // the profile row turns into the invitation to register or log in
        awaitTrue(() -> tabs.findViewById(R.id.rl_myusr_profile_logged_out).isShown());
        assertEquals("Registrieren oder anmelden", ((TextView) tabs.findViewById(R.id.my_usr_logged_out_text1)).getText().toString());
        assertEquals("Bewerten Sie Betriebe und laden Sie eigene Fotos hoch.", ((TextView) tabs.findViewById(R.id.my_usr_logged_out_text2)).getText().toString());

        // The logged-out row reopens the register/login form; the form is looked up by its tag
        // again after the tap instead of reusing the earlier reference.
        click(tabs, R.id.rl_myusr_profile_logged_out);
        form = fragment(profile, RegisterLoginFragment.Companion.getTAG());
        // Switches the form to its login page for members who already have an account.
        click(form.getView(), R.id.tv_already_gl_member);
        ((EditText) form.getView().findViewById(R.id.et_username_gl)).setText(email);
        ((EditText) form.getView().findViewById(R.id.et_passwort_gl)).setText(PASSWORD);
        // Succeeds only because setPassword stored PASSWORD for this address before the logout.
        click(form.getView(), R.id.btn_login);
        awaitTrue(client::isLoggedIn);
        assertEquals(email, client.getSession().getEmail());

        // the user's details and the login's merge, answered when the profile has just been closed, change nothing
        MyFavFragment myFav = (MyFavFragment) fragment(profile, MyFavFragment.Companion.getTAG());
        // The answer is delivered from a second thread and joined, so it is handed over before the
        // profile screen is destroyed and refreshAllTabs runs on the destroyed screen.
        Thread answer = new Thread(() -> myFav.getUsrPrfTab().notifyResult(new UserInfo(), EDDatasource.of("", Conspicuity.InterfaceEnum.MEINTB)));
        answer.start();
        answer.join();
        // Index 0 is the profile screen, since it was the first screen opened through next() in
        // this test.
        screens.get(0).pause().stop().destroy();
        myFav.refreshAllTabs();
        // Runs whatever the late answer and the refresh posted; the test passes if nothing here
        // throws.
        idle();
    }

    /** An address that has an account already is refused with the register screen's own message. */
    @Test
    public void registeringAKnownAddressIsRefused() throws Exception {
        // registered() leaves a logged-in session; the logout below keeps the account but drops
        // the session, which is the state of a user registering again.
        String email = registered().getEmail();
        UserplatformHelper.haveMOeTBClient(app).logout(null);
        MyFavActivityPhone profile = start(MyFavActivityPhone.class, home ->
                ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeUPTabRegisterScreenExtras()));
        RegisterLoginFragment form = fragment(profile, RegisterLoginFragment.Companion.getTAG());
        click(form.getView(), R.id.btn_reg_via_gl);
        ((EditText) form.getView().findViewById(R.id.reg_email)).setText(email);
        click(form.getView(), R.id.btn_register_gl);
        // dialogTexts waits for the fragment tagged "dialog" and collects every TextView text in
        // its window, so the message is matched among titles and button labels.
        assertTrue(dialogTexts(profile).contains(app.getString(R.string.msg_email_already_registered)));
        // The flipper still shows the register page, so the user can correct the address without
        // navigating back.
        assertEquals(RegisterLoginFragment.IDX_REGISTER_GL, ((ViewFlipper) form.getView().findViewById(R.id.vf_gl_login)).getDisplayedChild());
        assertFalse(UserplatformHelper.haveMOeTBClient(app).isLoggedIn());
    }

    /**
     * Sets PASSWORD with the code the mail server last recorded for this address under
     * "reset_password", the way the link in the registration mail would.
     */
    private static void setPassword(String email) throws Exception {
        boolean[] done = new boolean[1];
        MOeTBClient.getInstance().setNewPasswordAsync(email, MoetbServer.lastMailedCode(email, "reset_password"), PASSWORD,
                new MOeTBApiCallBack<PasswordHelperResult>() {
                    @Override
                    public void onEither(PasswordHelperResult result, de.mellalor.moetbclient.ApiException e) {
                        // Only a non-null result counts as done; when the call fails, the flag
                        // stays false and awaitTrue keeps waiting.
                        done[0] = result != null;
                    }
                });
        awaitTrue(() -> done[0]);
    }

    /** A review with stars and text from the review screen, seen in the entry's review list, edited, then deleted from the profile tab through its edit switch. */
    @Test
    public void writeAReviewSeeItListedEditAndDeleteIt() throws Exception {
        MOeTBUserSession session = registered();
        // Opens the review screen from the entry's review link, not from a details screen.
        ReviewActivityPhone<?, ?, ?> screen = reviewScreen(ENTRY);
        // Waits until the review fragment has its rating bar and the shared loading flag is false,
        // so the fields set next are not overwritten by loading.
        View form = reviewForm(screen);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) form.findViewById(R.id.reviewText)).setText("Gemütlich, der Teig ist hausgemacht.");
        click(form, R.id.submitreview_button);
        // Used as a wait: it returns only once the after-publish fragment exists with a view,
        // which is when the publish has gone through.
        fragment(screen, ReviewsAfterPublishFragment.Companion.getTAG());
        // Opens a fresh review list for the entry through a new detail search, so the text comes
        // from the server, not from the review screen's own state.
        assertEquals(List.of("Gemütlich, der Teig ist hausgemacht."), reviewListTexts(screen, ENTRY));

        // the own review, opened for editing from the user's contributions
        ReviewResponse own = latestReview(session);
        ReviewActivityPhone<?, ?, ?> edit = start(ReviewActivityPhone.class, home -> ActivityHelper.startReviewEditActivity(home,
                BundleHelper.getExistingRatingBundle(own, EEditMode.EDIT_OR_DELETE)));
        form = reviewForm(edit);
        // The four stars from the first submit come back, so the screen was filled from the stored
        // review.
        assertEquals(4f, ((RatingBar) form.findViewById(R.id.ratingBar)).getRating(), 0f);
        ((EditText) form.findViewById(R.id.reviewText)).setText("Gemütlich, aber laut.");
        click(form, R.id.submitreview_button);
        fragment(edit, ReviewsAfterPublishFragment.Companion.getTAG());
        // A single text in the list shows the edit replaced the review rather than adding a second
        // one.
        assertEquals(List.of("Gemütlich, aber laut."), reviewListTexts(edit, ENTRY));

        // deleted from the profile tab through its edit switch
        MyFavActivityPhone profile = start(MyFavActivityPhone.class,
                home -> ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeUserProfileTabExtras()));
        ViewGroup reviews = fragment(profile, MyFavFragment.Companion.getTAG()).getView().findViewById(R.id.container_ratings);
        // One group holding one row means the user's single review has been loaded into the tab.
        awaitTrue(() -> reviews.getChildCount() == 1 && ((ViewGroup) reviews.getChildAt(0)).getChildCount() == 1);
        List<View> bar = new ArrayList<>();
        // Collects every TextView of the whole window, because the edit switch lives outside the
        // tab fragment's view.
        collectTexts(profile.getWindow().getDecorView(), new ArrayList<>(), bar);
        // isShown skips views carrying the same label that are not visible, so only the switch the
        // user can tap is clicked.
        bar.stream().filter(v -> app.getString(R.string.myfav_edit).equals(((TextView) v).getText().toString()) && v.isShown())
                .findFirst().orElseThrow().performClick();
        idle();
        View row = ((ViewGroup) reviews.getChildAt(0)).getChildAt(0);
        // Edit mode lays an overlay over each row; its visibility shows the switch took effect
        // before the row is tapped.
        assertTrue(row.findViewById(R.id.rl_frame_overlay).isShown());
        row.performClick();
        // The row tap starts the review screen from the profile activity, so next() builds it from
        // the Intent the profile started.
        ReviewActivityPhone<?, ?, ?> delete = next(profile, ReviewActivityPhone.class);
        click(reviewForm(delete), R.id.iv_review_delete);
        // The delete icon asks for confirmation first; the review is deleted only after the
        // dialog's delete button.
        clickDialogButton(delete, app.getString(R.string.delete));
        // The review screen finishes itself once the deletion is done, which is what the test
        // waits for.
        awaitTrue(delete::isFinishing);
        // back on the profile tab
        screens.get(screens.size() - 2).pause().resume();
        awaitTrue(() -> profile.findViewById(R.id.view_default_ratings).isShown());
        // An empty list confirms the server no longer holds the review for the entry.
        assertEquals(List.of(), reviewListTexts(delete, ENTRY));
    }

    /** A review sent just before the user leaves the screen: back on it, the screen shows the thanks for it. */
    @Test
    public void aReviewPublishedWhileTheScreenIsAwayShowsTheThanksOnReturn() throws Exception {
        registered();
        ReviewActivityPhone<?, ?, ?> screen = reviewScreen("b1003");
        View form = reviewForm(screen);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(5);
        ((EditText) form.findViewById(R.id.reviewText)).setText("Schneller Service, gute Pasta.");
        // Clicked without idle(), unlike click(), so the screen is paused and stopped before the
        // main looper handles the publish.
        form.findViewById(R.id.submitreview_button).performClick();
        // The newest controller is the review screen just opened.
        ActivityController<?> away = screens.get(screens.size() - 1);
        away.pause().stop();
        // While the screen is stopped, the wait is on the platform mediator's live data, which
        // receives the publish result regardless of the screen.
        awaitTrue(() -> ReviewsPlatformMediator.Companion.getInstance().lastReviewPublishLiveData().getValue().hasResult());
        away.start().resume();
        // On return the stored result switches the screen to the thanks fragment; fragment() waits
        // for it.
        fragment(screen, ReviewsAfterPublishFragment.Companion.getTAG());
    }

    /** Submitting without text, or with text and no stars, gives the review screen's own messages. */
    @Test
    public void aReviewWithoutTextOrStarsIsRefused() throws Exception {
        registered();
        ReviewActivityPhone<?, ?, ?> screen = reviewScreen("b1002");
        View form = reviewForm(screen);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(3);
        // Three stars and no text gives the missing-text message.
        click(form, R.id.submitreview_button);
        assertTrue(dialogTexts(screen).contains(app.getString(R.string.review_missing_error)));
        // Dismisses the first dialog so the next dialogTexts cannot find it under the same
        // "dialog" tag instead of the second.
        closeDialog(screen);

        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(0);
        ((EditText) form.findViewById(R.id.reviewText)).setText("Ohne Sterne.");
        click(form, R.id.submitreview_button);
        assertTrue(dialogTexts(screen).contains(app.getString(R.string.review_for_location_stars_value_missing_error)));
        // Neither refused submit stored a review for the entry.
        assertEquals(List.of(), reviewListTexts(screen, "b1002"));
    }

    /**
     * Two photos picked for an entry and uploaded by the upload job (scheduled as the manifest registers
     * it) with progress notifications, then seen in the user's contributions on the profile tab.
     */
    @Test
    public void uploadTwoPhotosAndSeeThemInTheContributions() throws Exception {
        registered();
        // a start with nothing to upload ends the service (the system then destroys it), so it takes the next start
        org.robolectric.android.controller.ServiceController<PhotoUploadService> nothingToDo =
                Robolectric.buildService(PhotoUploadService.class, new Intent(app, PhotoUploadService.class)).create().startCommand(0, 1);
        // The service stops itself when it has nothing to upload.
        assertTrue(shadowOf(nothingToDo.get()).isStoppedBySelf());
        // Destroying the stopped service leaves the next start to create a new one, as the system
        // does.
        nothingToDo.destroy();
        // The media permission lets the picker step go ahead, and the notification permission is
        // needed for the progress notifications checked below.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", Manifest.permission.POST_NOTIFICATIONS);
        MyFavActivityPhone profile = start(MyFavActivityPhone.class,
                home -> ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeUserProfileTabExtras()));
        // The entry is fetched by a detail search from the profile screen, giving the same object
        // a details screen would hand to the upload screen.
        HitItem.WithSubscriberDetails entry = entry(profile, "b1007");
        PhotoUploadActivityPhone<?, ?, ?> upload = start(PhotoUploadActivityPhone.class,
                home -> ActivityHelper.startPhotoUploadActivity(home, BundleHelper.INSTANCE.putHitItemQuery(new Bundle(), entry)));
        PhotosUploadFragment form = fragment(upload, PhotosUploadFragment.Companion.getTAG());
        click(form.getView(), R.id.ll_select_photo);
        // Selecting a photo first shows a dialog, and only its OK leads on to the chooser.
        clickDialogButton(upload, app.getString(R.string.ok));
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());

        // the picker hands back two images (served here by the app's FileProvider)
        ClipData picked = ClipData.newRawUri("", picture("eingang.jpg", Color.RED));
        picked.addItem(new ClipData.Item(picture("theke.jpg", Color.BLUE)));
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivers the picker's result to the upload screen as the system would.
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, result);
        // Pausing and resuming the newest controller, the upload screen, runs its resume after the
        // result, as when returning from the picker.
        screens.get(screens.size() - 1).pause().resume();
        // The upload button appears and the loading flag clears once both images have been read
        // in.
        awaitTrue(() -> form.getView().findViewById(R.id.ll_upload_photo) != null
                && !DataLoadingStatus.Companion.getFlowLoading().getValue());
        click(form.getView(), R.id.ll_upload_photo);
        // the user leaves the screen: the upload goes on in the background, its progress in notifications
        closeScreens();

        // the system runs the scheduled job
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The first pending job is taken as the upload job, and the next assertion checks that it
        // targets the upload job service.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(PhotoUploadJobService.class.getName(), job.getService().getClassName());
        // Checks the job service's manifest entry carries the permission the system requires of a
        // job service.
        assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager().getServiceInfo(job.getService(), 0).permission);
        // The job is run by hand with JobParameters built from its JobInfo; onStartJob starts the
        // upload service, whose Intent is taken next.
        Robolectric.buildService(PhotoUploadJobService.class).create().get().onStartJob(jobParameters(job));
        Intent started = shadowOf(app).getNextStartedService();
        // The upload service is built with the very Intent the job started, so it sees the job's
        // data.
        Robolectric.buildService(PhotoUploadService.class, started).create().startCommand(0, 1);

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Titles for the first and the second of the two photos, e.g. uploading_x_of_y with 1, 2
        // and with 2, 2.
        List<String> progress = List.of(app.getString(R.string.uploading_x_of_y, 1, 2), app.getString(R.string.uploading_x_of_y, 2, 2));
        // Appending "" turns a missing title or text into the string "null" instead of failing;
        // the wait passes once any progress notification shows the success text.
        awaitTrue(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> progress.contains(n.extras.getCharSequence(Notification.EXTRA_TITLE) + "")
                && app.getString(R.string.upload_success).equals(n.extras.getCharSequence(Notification.EXTRA_TEXT) + "")));

        // the profile tab lists the two photos
        MyFavActivityPhone contributions = start(MyFavActivityPhone.class,
                home -> ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeUserProfileTabExtras()));
        ViewGroup photos = fragment(contributions, MyFavFragment.Companion.getTAG()).getView().findViewById(R.id.container_photos);
        // One group with two children means both uploaded photos are listed under the user's
        // contributions.
        awaitTrue(() -> photos.getChildCount() == 1 && ((ViewGroup) photos.getChildAt(0)).getChildCount() == 2);
    }

    /** A photo whose upload job cannot be stored (its file name is taken by a directory) is not reported as pending: the form says so and stays. */
    @Test
    public void aPhotoUploadThatCannotBeStoredIsReportedAndTheFormStays() throws Exception {
        registered();
        // A directory with the name of the pending-uploads file means the upload job cannot be
        // written to that name.
        assertTrue(new File(app.getFilesDir(), "PendingPhotoUploads").mkdirs());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        MyFavActivityPhone profile = start(MyFavActivityPhone.class,
                home -> ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeUserProfileTabExtras()));
        HitItem.WithSubscriberDetails entry = entry(profile, "b1007");
        PhotoUploadActivityPhone<?, ?, ?> upload = start(PhotoUploadActivityPhone.class,
                home -> ActivityHelper.startPhotoUploadActivity(home, BundleHelper.INSTANCE.putHitItemQuery(new Bundle(), entry)));
        PhotosUploadFragment form = fragment(upload, PhotosUploadFragment.Companion.getTAG());
        click(form.getView(), R.id.ll_select_photo);
        clickDialogButton(upload, app.getString(R.string.ok));
        Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
        Intent result = new Intent();
        result.setClipData(ClipData.newRawUri("", picture("eingang.jpg", Color.RED)));
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, result);
        screens.get(screens.size() - 1).pause().resume();
        awaitTrue(() -> form.getView().findViewById(R.id.ll_upload_photo) != null
                && !DataLoadingStatus.Companion.getFlowLoading().getValue());
        ViewFlipper pages = form.getView().findViewById(R.id.vf_pu_main);
        // The page shown before the upload is kept to check the form did not move on after the
        // failure.
        int formPage = pages.getDisplayedChild();
        click(form.getView(), R.id.ll_upload_photo);

        // No pending flag and no scheduled job, so nothing reports the photo as pending.
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pending_uploads_exist", false));
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        // The failure is shown in a dialog on the form itself.
        assertTrue(dialogTexts(upload).contains(app.getString(R.string.upload_failed)));
        assertEquals(formPage, pages.getDisplayedChild());
    }

    /** A goUP review reported from its detail in the entry's review list, and a goUP photo from the photo report screen. */
    @Test
    public void reportAReviewAndAPhotoAsSpam() throws Exception {
        MOeTBUserSession session = registered();
        // The review is published straight through the goUP client, so only the reporting is done
        // through the screens.
        publishedReview(session, "b1006", "Werbung für einen anderen Laden.");

        // A null screen makes reviewList open a favourites profile screen for the detail search
        // first.
        ReviewsListActivity<?, ?, ?> list = reviewList(null, "b1006");
        // A tap on position 0 of the list opens the review detail for that review.
        list.onItemClick(null, null, 0, 0);
        idle();
        ReviewsDetailFragment<?, ?, ?> detail = fragment(list, ReviewsDetailFragment.Companion.getTAG());
        click(detail.getView(), R.id.ratingitemcell_report);
        // The report fragment is found by its literal tag, which differs from the photo report's
        // fragment tag.
        ReportSpamNorviZaFragment report = fragment(list, "ReportReviewFragment");
        // Role 1 is a different position from the spinner's first one, so the pick is reported as
        // a change.
        fillAndSendReport(report, "Das ist Werbung.", 1);
        // The output group appears once the report has been taken.
        awaitTrue(() -> report.getView().findViewById(R.id.outputgroup).getVisibility() == View.VISIBLE);

        // The list screen serves as the activity for the detail search of the entry.
        HitItem.WithSubscriberDetails entry = entry(list, "b1006");
        String photoId = uploadedPhoto(session, entry);
        // Closes the list and profile screens before the photo report screen opens on its own.
        closeScreens();
        PhotoReportActivity photoReport = start(PhotoReportActivity.class, home ->
                ActivityHelper.startPhotoReport(home, PhotoReportActivity.ESpamReportPlatform.GOUP, photoId, entry));
        ReportSpamNorviZaFragment photo = fragment(photoReport, ReportSpamNorviZaFragment.Companion.getTAG());
        // The same report fragment, opened for a photo, labels its send button for a photo.
        assertEquals("Foto melden", ((TextView) photo.getView().findViewById(R.id.detailreview_review_button)).getText().toString());
        // Role 0 is where the closed spinner already stands, so no pick is reported.
        fillAndSendReport(photo, "Das Foto zeigt etwas anderes.", 0);
        awaitTrue(() -> photo.getView().findViewById(R.id.outputgroup).getVisibility() == View.VISIBLE);
    }

    /** A golocal photo reported from the photo report screen by a user logged in at golocal: the e-mail may stay empty. */
    @Test
    public void reportAGolocalPhotoWithoutEMail() throws Exception {
        // Uploading first re-inits the golocal SDK, which the report screen then uses.
        String photoId = golocalPhoto();
        // A favourites profile screen is opened only to run the detail search for the entry.
        HitItem.WithSubscriberDetails entry = entry(start(MyFavActivityPhone.class,
                home -> ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeFavoritesTabExtras())), "b1006");
        PhotoReportActivity photoReport = start(PhotoReportActivity.class, home ->
                ActivityHelper.startPhotoReport(home, PhotoReportActivity.ESpamReportPlatform.GOLOCAL, photoId, entry));
        View form = fragment(photoReport, ReportPhotoGolocalFragment.Companion.getTAG()).getView();
        ((EditText) form.findViewById(R.id.et_report)).setText("Das Foto zeigt einen anderen Laden.");
        // not logged in at golocal: the SDK takes no report without an e-mail
        assertFalse(form.findViewById(R.id.btn_report).isEnabled());
        // logged in at golocal: the session as the golocal SDK keeps it
        SharedPreferences golocal = UserplatformHelper.INSTANCE.haveGolocal(app).persistenceService.prefs;
        // The session JSON names the user seeded on the golocal server, in the shape the golocal
        // SDK reads from its preferences.
        golocal.edit().putString("session", "{\"userName\":\"" + GolocalServer.USER_NAME + "\",\"userId\":\"u1001\"}").commit();
        ((EditText) form.findViewById(R.id.et_report)).setText("Das Foto zeigt einen anderen Laden.");
        assertTrue(form.findViewById(R.id.btn_report).isEnabled());
        // With the session in place, the report goes out without an e-mail.
        click(form, R.id.btn_report);
        // the thank-you page, shown once the stand-in has taken the report
        awaitTrue(() -> ((ViewFlipper) form.findViewById(R.id.vf_pages)).getDisplayedChild() == 1);
        // logged out again: the SDK, and with it the session, lives on for the process
        golocal.edit().remove("session").commit();
    }

    /** A goUP review paged to in the review detail and reported: back from the report, the detail shows it again. */
    @Test
    public void aReviewPagedToIsShownAgainBackFromItsReport() throws Exception {
        MOeTBUserSession session = registered();
        String text = "Nur Werbung, keine Pizza.";
        publishedReview(session, "b1010", text);

        // opened on the entry's other review, then paged to the written one
        ReviewsListActivity<?, ?, ?> list = reviewList(null, "b1010");
        List<ReviewInfo> infos = list.getRatingsDataModel().getRatingInfosList();
        // The entry holds two reviews: another one and the one just written.
        assertEquals(2, infos.size());
        // For example, own = 1 when the written review is second: position 0 is opened and
        // menu_next then pages to position 1.
        int own = text.equals(infos.get(0).get_text()) ? 0 : 1;
        // 1 - own is the other review's position, so the detail opens on the review not written
        // here.
        list.onItemClick(null, null, 1 - own, 0);
        idle();
        ReviewsDetailFragment<?, ?, ?> detail = fragment(list, ReviewsDetailFragment.Companion.getTAG());
        // If the written review is first, it lies before the opened one, so the detail pages back;
        // otherwise it pages forward.
        detail.onOptionsItemSelected(new RoboMenuItem(own == 0 ? R.id.menu_previous : R.id.menu_next));
        click(detail.getView(), R.id.ratingitemcell_report);
        fragment(list, "ReportReviewFragment");
        // Back pops the report fragment and returns to the detail.
        list.onBackPressed();
        idle();
        // The detail is looked up again after Back and must show the written text, not the review
        // it was first opened on.
        View shown = fragment(list, ReviewsDetailFragment.Companion.getTAG()).getView();
        assertEquals(text, ((TextView) shown.findViewById(R.id.ratingitemcell_txt)).getText().toString());
    }

    // ---------------------------------------------------------------------------------------------

    private static final String ENTRY = "b1004";

    /**
     * The review screens' dialogs (both dialog copies): a custom view is shown in the dialog, Back reports the
     * dismissal to the listener once, and a dialog recreated without its data (the process was killed) shows nothing.
     */
    @Test
    public void theReviewDialogsShowACustomViewReportBackOnceAndSurviveARestore() {
        List<String> calls = new ArrayList<>();
        // One local class implements both dialog copies' listener interfaces, so the same record
        // of calls serves both loops.
        class Listener implements de.cyrilin.app.guihelper.dialog.CustomDialogFragment.DialogEventListener,
                de.norviza.android.libraries.utilities.CustomDialogFragment.DialogEventListener {
            public void onPositiveClicked() { calls.add("ja"); }
            public void onNegativeClicked() { calls.add("nein"); }
            public void onDismiss(DialogInterface dialog) { calls.add("zu"); }
        }
        de.cyrilin.app.guihelper.dialog.DialogData guiData = new de.cyrilin.app.guihelper.dialog.DialogData().title("Melden")
                .positiveButton("OK").listener(new Listener());
        de.norviza.android.libraries.utilities.DialogData appData = new de.norviza.android.libraries.utilities.DialogData()
                .title("Melden").positiveButton("OK").listener(new Listener());
        // Both copies get the same custom layout, which holds the message view checked below.
        guiData.customViewId = de.cyrilin.app.guihelper.R.layout.dialog_alert;
        appData.customViewId = de.cyrilin.app.guihelper.R.layout.dialog_alert;
        // Each pass shows the same dialog data through one of the two copies of the dialog code.
        for (java.util.function.Consumer<FragmentActivity> show : List.<java.util.function.Consumer<FragmentActivity>>of(
                a -> de.cyrilin.app.guihelper.dialog.CustomDialogFragment.show(a, guiData),
                a -> de.norviza.android.libraries.utilities.CustomDialogFragment.show(a, appData))) {
            // Cleared per pass, so each copy must report its own single dismissal.
            calls.clear();
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class);
            // Added to screens so @After tears it down.
            screens.add(screen);
            show.accept(screen.setup().get());
            idle();
            android.app.Dialog shown = dialog(screen.get()).getDialog();
            // The message view comes from the custom layout, which shows the layout was inflated
            // into the dialog.
            assertNotNull(shown.findViewById(de.cyrilin.app.guihelper.R.id.textViewMessage));
            shown.onBackPressed();
            idle();
            // Back yields exactly one dismissal call and no button calls; a second "zu" would mean
            // the dismissal was reported twice.
            assertEquals(List.of("zu"), calls);
        }

        // Not added to screens, because the test destroys this screen itself below.
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class);
        de.cyrilin.app.guihelper.dialog.CustomDialogFragment.show(screen.setup().get(), guiData);
        idle();
        Bundle saved = new Bundle();
        // Saves the state first, so the restored screen gets the dialog fragment back from the
        // bundle.
        screen.saveInstanceState(saved).pause().stop().destroy();
        // Clearing the static field leaves the recreated fragment with the saved bundle alone, as
        // after the process was killed.
        de.cyrilin.app.guihelper.dialog.CustomDialogFragment.staticData = null;
        ActivityController<FragmentActivity> restored = Robolectric.buildActivity(FragmentActivity.class);
        screens.add(restored);
        // Setup with the saved bundle recreates the fragment under the "dialog" tag.
        restored.setup(saved);
        idle();
        // The recreated fragment exists but shows no dialog, having no data to show.
        assertEquals(null, ((DialogFragment) restored.get().getSupportFragmentManager().findFragmentByTag("dialog")).getDialog());
    }

    /** Two dialogs shown in turn, then the screen rotated: the newer one comes back with its own title, the older one not with the newer one's. */
    @Test
    public void aRotationGivesNoOlderDialogTheTitleOfTheLastOne() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class);
        screens.add(screen);
        FragmentActivity activity = screen.setup().get();
        // Both dialogs are shown through the library copy on the same screen, the second after the
        // first.
        de.cyrilin.app.guihelper.dialog.CustomDialogFragment.show(activity,
                new de.cyrilin.app.guihelper.dialog.DialogData().title("Erster Hinweis").positiveButton("OK"));
        de.cyrilin.app.guihelper.dialog.CustomDialogFragment.show(activity,
                new de.cyrilin.app.guihelper.dialog.DialogData().title("Zweiter Hinweis").positiveButton("OK"));
        idle();
        // Recreating replaces the activity and restores both fragments from saved state.
        screen.recreate();
        idle();
        List<String> titles = new ArrayList<>();
        // Every restored fragment is cast to DialogFragment, since only the two dialogs were shown
        // on this screen.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            android.app.Dialog shown = ((DialogFragment) f).getDialog();
            // A fragment without a dialog is recorded as null, keeping its place in the fragment
            // order.
            titles.add(shown == null ? null : ((TextView) shown.findViewById(de.cyrilin.app.guihelper.R.id.textViewTitle)).getText().toString());
        }
        // The older fragment comes back without a dialog and the newer one with its own title,
        // never the older one showing the newer title.
        assertEquals(java.util.Arrays.asList(null, "Zweiter Hinweis"), titles);

        // the app's own copy: the older dialog closes itself instead
        de.norviza.android.libraries.utilities.CustomDialogFragment.show(activity = screen.get(),
                new de.norviza.android.libraries.utilities.DialogData().title("Erster Hinweis").positiveButton("OK"));
        de.norviza.android.libraries.utilities.CustomDialogFragment.show(activity,
                new de.norviza.android.libraries.utilities.DialogData().title("Zweiter Hinweis").positiveButton("OK"));
        idle();
        screen.recreate();
        idle();
        titles.clear();
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // Only the app's copy is counted, because the library's two fragments from the first
            // half are still in the fragment manager.
            if (f instanceof de.norviza.android.libraries.utilities.CustomDialogFragment) {
                titles.add(((TextView) ((DialogFragment) f).getDialog().findViewById(de.cyrilin.app.guihelper.R.id.textViewTitle)).getText().toString());
            }
        }
        // A single app-copy dialog, the newer one, remains after the rotation.
        assertEquals(java.util.Arrays.asList("Zweiter Hinweis"), titles);
    }

    /** a new account, logged in (registration leaves the session alive) */
    private MOeTBUserSession registered() throws Exception {
        MOeTBClient client = UserplatformHelper.haveMOeTBClient(app);
        // Logs out first, so the registration below creates a new session and not a second one
        // beside an old one.
        client.logout(null);
        String email = UUID.randomUUID() + "@example.org";
        MOeTBUserSession[] session = new MOeTBUserSession[1];
        // Registration needs only the address; the password stays unset, as setPassword handles it
        // separately.
        client.registerAsync(email, new MOeTBApiCallBack<MOeTBUserSession>() {
            @Override
            public void onEither(MOeTBUserSession result, de.mellalor.moetbclient.ApiException e) {
                // The error is ignored; on failure session[0] stays null and awaitTrue keeps
                // waiting.
                session[0] = result;
            }
        });
        awaitTrue(() -> session[0] != null);
        // Registration itself logs the client in, which the callers rely on.
        assertTrue(client.isLoggedIn());
        return session[0];
    }

    /** a one-star goUP review of the entry, published with the session */
    private void publishedReview(MOeTBUserSession session, String recuid, String text) {
        ReviewDraft draft = new ReviewDraft(null);
        // One star, the same for every review published here.
        draft.setStarsCount(1);
        draft.setText(text);
        // The entry is named by its recuid under the key "recuid", which is how the review is tied
        // to that entry.
        draft.setExternalLocationIds(Collections.singletonMap("recuid", recuid));
        ReviewResponse[] published = new ReviewResponse[1];
        UserplatformHelper.haveGoUPClient(app).publishReviewAsync(draft, session, new GoUPApiCallback<ReviewResponse>() {
            @Override
            public void onEither(ReviewResponse result, de.mellalor.goupclient.ApiException e) {
                published[0] = result;
            }
        });
        // Waits until the server has returned the published review, so the callers' review lists
        // already include it.
        awaitTrue(() -> published[0] != null);
    }

    /** the review screen of an entry as the app's link to it (bewerten/<recuid>) opens it */
    private ReviewActivityPhone<?, ?, ?> reviewScreen(String recuid) {
        // The link URL ends in the recuid, so the screen opens for that entry.
        return start(ReviewActivityPhone.class,
                home -> ActivityHelper.startReviewEditActivity(home, "https://www.norviza.de/bewerten/" + recuid));
    }

    private static View reviewForm(ReviewActivityPhone<?, ?, ?> screen) {
        awaitTrue(() -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(ReviewsMainFragment.Companion.getTAG());
            // All three checks are needed: the fragment, its view and the rating bar can appear
            // before loading has finished.
            return f != null && f.getView() != null && f.getView().findViewById(R.id.ratingBar) != null
                    && !DataLoadingStatus.Companion.getFlowLoading().getValue();
        });
        // The fragment is looked up again after the wait and its view returned.
        return screen.getSupportFragmentManager().findFragmentByTag(ReviewsMainFragment.Companion.getTAG()).getView();
    }

    /** an image file in the app's cache, as a content URI of the app's FileProvider */
    private Uri picture(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // A 64 by 48 bitmap filled with one color, enough for a valid image file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written as JPEG at quality 90, since the picker result stands for camera images.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The authority must match the FileProvider declared in the manifest, and the file's
        // directory must be among its configured paths, or getUriForFile throws.
        return FileProvider.getUriForFile(app, "de.norviza.android.fileprovider", file);
    }

    /** the parameters the system hands a job service for this job */
    private static JobParameters jobParameters(JobInfo job) throws Exception {
        // The constructor with the most parameters is chosen; among constructors with the same
        // count, the first one found stays.
        java.lang.reflect.Constructor<?> widest = null;
        for (java.lang.reflect.Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) widest = c;
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Arguments are filled by type: extras for the bundle, the job id for every int, false
            // and 0 for booleans and longs; any other type, such as a binder, stays null.
            if (types[i] == PersistableBundle.class) args[i] = job.getExtras();
            else if (types[i] == int.class) args[i] = job.getId();
            else if (types[i] == boolean.class) args[i] = false;
            else if (types[i] == long.class) args[i] = 0L;
        }
        // The constructor is not public, so it must be made accessible before use.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    /** the report form filled as the user does: text, e-mail (sending stays unavailable without a role), and a role picked from the opened list (0: the first, where the closed spinner already stands) */
    private static void fillAndSendReport(ReportSpamNorviZaFragment report, String text, int role) {
        // The form as the fragment's view, where all fields and buttons are looked up.
        View form = report.getView();
        ((EditText) form.findViewById(R.id.reportText)).setText(text);
        ((EditText) form.findViewById(R.id.reportEmail)).setText("melder@example.org");
        // With text and e-mail but no role yet, sending is still disabled.
        assertFalse(form.findViewById(R.id.detailreview_review_button).isEnabled());
        // A tap on the disabled button must leave the input group in view, so the form is not sent
        // early.
        click(form, R.id.detailreview_review_button);
        assertEquals(View.VISIBLE, form.findViewById(R.id.inputgroup).getVisibility());
        Spinner who = form.findViewById(R.id.spReportWho);
        // The picked view is taken from the adapter's drop-down row, as the opened list would show
        // it.
        View picked = who.getAdapter().getDropDownView(role, null, who);
        // Compared before setSelection, because afterwards the position already equals role.
        boolean changed = role != who.getSelectedItemPosition();
        // the pick as the platform's spinner reports it, once, after its layout, and only when it changes the position
        // (Robolectric's reports every pick, with no selected view)
        AdapterView.OnItemSelectedListener listener = who.getOnItemSelectedListener();
        // The listener is removed during setSelection and idle, so Robolectric's own report of the
        // pick does not reach it.
        who.setOnItemSelectedListener(null);
        who.setSelection(role);
        idle();
        who.setOnItemSelectedListener(listener);
        // The single report comes with the picked view, and only for a changed position; role 0 on
        // a spinner already at 0 reports nothing.
        if (changed) listener.onItemSelected(who, picked, role, role);
        idle();
        assertNotNull(who.getSelectedItem());
        // With a role picked the send button is enabled, and the second tap sends the report.
        assertTrue(form.findViewById(R.id.detailreview_review_button).isEnabled());
        click(form, R.id.detailreview_review_button);
    }

    /** the entry as the details screen holds it (a detail search by its recuid) */
    private static HitItem.WithSubscriberDetails entry(NorviZaActivity from, String recuid) {
        Object[] item = new Object[1];
        // The callback keeps the first hit of the result list, the entry found by its recuid.
        SearchCollection.startDetailSearchById(recuid, from, (query, result, list, status, e) -> item[0] = list.getByIndex(0));
        awaitTrue(() -> item[0] != null);
        // The cast holds because a detail search by id yields an entry with subscriber details.
        return (HitItem.WithSubscriberDetails) item[0];
    }

    /** the entry's review list (ReviewsListActivity, as the details screen opens it) */
    private ReviewsListActivity<?, ?, ?> reviewList(NorviZaActivity from, String recuid) {
        // Without a screen to start from, a favourites profile screen is opened for the detail
        // search.
        if (from == null) from = start(MyFavActivityPhone.class, home -> ActivityHelper.startMyFavActivity(home, MyFavFragment.Companion.makeFavoritesTabExtras()));
        HitItem.WithSubscriberDetails entry = entry(from, recuid);
        // The bundle carries the entry's detail reviews and the entry itself, with -1 as its last
        // argument.
        return start(ReviewsListActivity.class,
                home -> ReviewsListActivity.Companion.start(home, BundleHelper.INSTANCE.<SubscriberDetailHitList, HitItem.WithSubscriberDetails, SubscriberDetails>getRatingsListBundle(entry.detailReviews(), entry, -1)));
    }

    /** a photo of the entry on the platform, uploaded by the user */
    private String uploadedPhoto(MOeTBUserSession session, HitItem.WithSubscriberDetails entry) throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        // A few bytes written to a temporary file serve as the photo sent to the server.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9});
        // The request body names the entry by its goUP external location ids and carries the
        // session, serialized to JSON with Gson.
        String json = new Gson().toJson(GoUPClient.createImageRequestBody("Eingang", entry.generateExternalLocationIDsForGoUP(), session));
        String[] id = new String[1];
        // The blocking calls run on a thread of their own; an exception there ends that thread
        // only, leaving id[0] null for the assertion below.
        Thread upload = new Thread(() -> {
            try {
                GoUPClient goup = UserplatformHelper.haveGoUPClient(app);
                // Renews the goUP session when needed before the upload, on the same thread.
                goup.renewGoUPSessionIfNecessaryBlocking();
                id[0] = goup.uploadImageBlocking(photo, json, null).getData().getId();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        upload.start();
        // Waits at most ten seconds; after that id[0] is still null and assertNotNull fails.
        upload.join(10_000);
        assertNotNull(id[0]);
        return id[0];
    }

    /** a photo of a location on golocal, uploaded there for its seeded user */
    private String golocalPhoto() throws Exception {
        // Deinit before init, so the SDK runs with the configuration built here, not with one from
        // an earlier test.
        de.cyrilin.app.golocalsdk.GolocalSdk.deinit();
        // The golocal configuration comes from ConfigurationsModel.State(false), combined with the
        // application context and the app identification.
        de.cyrilin.app.golocalsdk.GolocalSdk.init(new ConfigurationsModel.State(false).getGolocalConfig().configure(
                new ConfigurationBuilder().setApplicationContext(app).setAppIdentification(new AppIdentification("norviza", "")), app).getConfiguration());
        // The photo is uploaded for user u1001 at the seeded location, and its first thumbnail is
        // returned as the id the report screen takes.
        return de.cyrilin.app.golocalsdk.GolocalSdk.getInstance().uploadPhotoNotValidated("u1001", GolocalServer.REVIEWED_LOCATION, null, null, false, "image/jpeg",
                "eingang.jpg", new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9}), "Eingang", null)
                .getRequestResult().getThumbnails()[0];
    }

    /** the texts of the entry's review list (ReviewsListActivity, as the details screen opens it) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> reviewListTexts(NorviZaActivity from, String recuid) {
        ReviewsListActivity<?, ?, ?> list = reviewList(from, recuid);
        List<String> texts = new ArrayList<>();
        // Keeps only the texts, in the order the list's data model holds them.
        for (ReviewInfo info : list.getRatingsDataModel().getRatingInfosList()) {
            texts.add(info.get_text());
        }
        return texts;
    }

    private ReviewResponse latestReview(MOeTBUserSession session) {
        ReviewResponse[] latest = new ReviewResponse[1];
        // Asks for the user's ten latest reviews; the callback keeps the first item of the page.
        UserplatformHelper.haveGoUPClient(app).getLatestReviewsAsync(10, session, new GoUPApiCallback<PagedReviewResponse>() {
            @Override
            public void onEither(PagedReviewResponse result, de.mellalor.goupclient.ApiException e) {
                latest[0] = result.getContent().get(0);
            }
        });
        awaitTrue(() -> latest[0] != null);
        return latest[0];
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        Object[] found = new Object[1];
        // The assignment inside the condition keeps the fragment found, and the wait goes on until
        // it also has a dialog.
        awaitTrue(() -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && ((DialogFragment) found[0]).getDialog() != null);
        return (DialogFragment) found[0];
    }

    private static List<String> dialogTexts(FragmentActivity activity) {
        List<String> texts = new ArrayList<>();
        // Collects from the dialog window's decor view, so titles, messages and button labels are
        // all included.
        collectTexts(dialog(activity).getDialog().getWindow().getDecorView(), texts, null);
        return texts;
    }

    private static void clickDialogButton(FragmentActivity activity, String label) {
        List<View> views = new ArrayList<>();
        collectTexts(dialog(activity).getDialog().getWindow().getDecorView(), new ArrayList<>(), views);
        for (View v : views) {
            // Matches the label case-insensitively among clickable TextViews only, so a message
            // containing the same word is not clicked.
            if (v.isClickable() && label.equalsIgnoreCase(((TextView) v).getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        // Fails the test at once when no button has the label.
        throw new AssertionError("no button " + label);
    }

    private static void closeDialog(FragmentActivity activity) {
        // Allows state loss, so the dismissal also works on a screen whose state has already been
        // saved.
        dialog(activity).dismissAllowingStateLoss();
        idle();
    }

    /**
     * Walks the tree depth-first, adding each TextView's text to texts and the view itself to
     * views, which may be null when only texts are needed.
     */
    private static void collectTexts(View view, List<String> texts, List<View> views) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) views.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts, views);
        }
    }

    /**
     * Lets each test pass the app's own starter call as a lambda that receives the home activity.
     */
    interface Starter {
        void startFrom(Activity home);
    }

    /** the screen as the app's own starter opens it */
    private <A extends Activity> A start(Class<A> type, Starter starter) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper is initialized with the home activity before the starter uses it.
        ActivityHelper.INSTANCE.init(home);
        starter.startFrom(home);
        // The target screen is taken from what home started, so the app's own Intent and extras
        // are used.
        return next(home, type);
    }

    /** the screen the activity started, built with the Intent the app built */
    private <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once when the starter or tap started no activity.
        assertNotNull("nothing started", intent);
        ActivityController<A> controller = Robolectric.buildActivity(type, intent);
        screens.add(controller);
        // Setup runs create, start and resume, and idle() then handles what those posted.
        A activity = controller.setup().get();
        idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity activity, String tag) {
        Object[] found = new Object[1];
        // The assignment inside the condition keeps the fragment found; waiting also for its view
        // means callers can use getView() at once.
        awaitTrue(() -> (found[0] = activity.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && ((Fragment) found[0]).getView() != null);
        return (F) found[0];
    }

    private static void click(View root, int id) {
        View v = root.findViewById(id);
        // The message names the missing id, so a layout without the view fails here rather than
        // with a NullPointerException.
        assertNotNull("no view " + id, v);
        v.performClick();
        // Runs the work the click posted, so the next assertion sees its effect.
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including ones posted while it runs, before
        // returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

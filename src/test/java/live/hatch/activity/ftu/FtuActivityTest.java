/*
 * Walks the first-run flow under Robolectric against a stub backend that serves a config allowing
 * phone sign-up and answers token requests. The helpers poll by idling the main looper and
 * sleeping 20 ms, up to 250 times. await takes the first value of an Observable, currentPage waits
 * for the flow's content view to show a fragment, and sentCode reads back the code the
 * verification service logged as sent. The tests cover a new user and an existing user signing in
 * by phone, token refresh, the avatar list before sign-in, a wrong code, refused call permissions
 * and back navigation. Because the stub records every request, some tests skip requests by path or
 * body until they find the one they check.
 */
package live.hatch.activity.ftu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.paging.PartialList2;
import app.signin.auth.AuthController;
import app.result.Result;
import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;
import live.hatch.base.PermissionNotGrantedException;
import live.hatch.data.ContentReference;
import live.hatch.service.IUserVerificationService;
import live.hatch.service.impl.authentication.AuthenticationService;
import live.hatch.viewmodel.FtuViewModel;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first run: a new user's main screen opens the sign-up flow, the phone option leads to the
 * phone pages, the SMS code the verification service sent signs the user in through the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FtuActivityTest {
    private static final String NUMBER = "15551234567";
    /**
     * Matches the line the verification service logs after sending a code to NUMBER. Group 1
     * captures the four digits.
     */
    private static final Pattern SENT_CODE = Pattern.compile("Verification code (\\d{4}) sent to \\+" + NUMBER);

    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // By default only the config and the token are answered. Some tests add profile,
        // subscription or avatar answers before building activities.
        backend = new TestBackend()
                .answer("POST /configs", "{\"priorityAuths\":[{\"type\":\"PHONE\",\"allowSignUp\":true}],\"signInRequired\":true}")
                .answer("POST /auth/token", "{\"token\":\"access-1\",\"refreshToken\":\"refresh-1\",\"profileId\":\"profile-1\"}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /**
     * Returns null if no value arrives within the polling budget. Errors are only printed, so a
     * failing source also yields null.
     */
    private static <T> T await(Observable<T> source) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        // take(1) ends the subscription after the first item, so a later emission cannot replace
        // it.
        source.take(1).subscribe(value::set, Throwable::printStackTrace);
        for (int i = 0; i < 250 && value.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return value.get();
    }

    /**
     * Returns null if no page appears in time, so callers then fail on the null page.
     */
    private static Fragment currentPage(FtuActivity ftu) throws InterruptedException {
        for (int i = 0; i < 250 && ftu.contentView.getCurrentFragment() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ftu.contentView.getCurrentFragment();
    }

    /**
     * Returns the code from the first matching entry under the tag, or null if none matches yet.
     */
    private static String sentCode() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SinchVerification")) {
            Matcher matcher = SENT_CODE.matcher(item.msg);
            if (matcher.find()) return matcher.group(1);
        }
        return null;
    }

    /**
     * The number is prefixed with "+", matching the form in SENT_CODE.
     */
    private static Observable<Result<String>> sendCode(IUserVerificationService verification) {
        return verification.sendVerificationCode("+" + NUMBER, IUserVerificationService.VerificationMethod.SMS, false);
    }

    @Test
    public void newUserSignsInWithPhoneNumberAndSmsCode() throws Exception {
        // A new user's main activity starts the first-run activity at once, and its intent is
        // taken from the shadow.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(FtuActivity.class.getName(), start.getComponent().getClassName());
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, start).setup().get();

        SignUpFragment signUp = (SignUpFragment) currentPage(ftu);
        // Choosing the phone option starts a second first-run activity. The extra defaults to
        // true, so the check fails unless the intent explicitly says to skip the start screen.
        signUp.signInHandler.onPhoneSelected();
        Intent phoneFlow = shadowOf(ftu).getNextStartedActivity();
        assertFalse(phoneFlow.getBooleanExtra(FtuActivity.SHOW_START_SCREEN_KEY, true));
        FtuActivity phone = Robolectric.buildActivity(FtuActivity.class, phoneFlow).setup().get();
        PhoneNumberEntryFragment phonePage = (PhoneNumberEntryFragment) currentPage(phone);
        assertNotNull(phonePage.phoneView);

        FtuViewModel viewModel = phone.getViewModel();
        // Sends an SMS code through the view model, and the loop waits until the service has
        // logged the code.
        viewModel.sendVerificationCode(NUMBER, IUserVerificationService.VerificationMethod.SMS, false).subscribe();
        for (int i = 0; i < 250 && sentCode() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The logged code is exchanged for a verification id. An error here would mean the service
        // refused the very code it sent.
        Result<String> verified = await(viewModel.requestVerification(sentCode()));
        assertNull(verified.getError());
        // Takes as many recorded requests as the server has counted, each waiting at most a
        // second, so the search below only sees requests made after this point.
        for (int i = backend.server.getRequestCount(); i > 0; i--) backend.server.takeRequest(1, TimeUnit.SECONDS);
        // Runs the verify step on the verification id. Both callbacks are empty because the
        // outcome is checked through the backend and the auth controller instead.
        Observable.just(verified.getData()).compose(viewModel.verifyStepTransformer(NUMBER)).subscribe(r -> { }, e -> { });

        RecordedRequest login;
        int seen = 0;
        // Reads requests until /auth/token shows up, none arrives within 5 s (null), or 100 have
        // been seen. Idling first lets main-looper work send its next request.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            login = backend.server.takeRequest(5, TimeUnit.SECONDS);
        } while (login != null && ++seen < 100 && !login.getPath().equals("/auth/token"));
        assertNotNull(login);
        AuthController auth = ((HatchApplication) RuntimeEnvironment.getApplication()).getAuthenticationService();
        // Sign-in can complete after the token request is read, so its state is polled before the
        // assertion.
        for (int i = 0; i < 250 && !auth.isSignedIn(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(auth.isSignedIn());
        // The token request must carry a phoneNumber field, which shows it came from the phone
        // path.
        assertTrue(login.getBody().readUtf8().contains("\"phoneNumber\""));

        // The phone flow's success ends the sign-up page's flow on the home screen, privacy notice seen.
        shadowOf(ftu).receiveResult(phoneFlow, Activity.RESULT_OK, phoneFlow);
        // RESULT_OK from the phone flow must make the sign-up activity start the main activity and
        // leave that sign-out service flag unset.
        assertEquals(MainActivity.class.getName(), shadowOf(ftu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((HatchApplication) RuntimeEnvironment.getApplication()).getSignOutService().isFlagSet("ftu_privacy_policy_notice_1"));
    }

    @Test
    public void existingUserPhoneSignInEndsTheFlow() throws Exception {
        // The extra answers mark the profile as not anonymous and list one available subscription
        // plan, as an existing account would have.
        backend.answer("GET /profiles/my", "{\"_id\":\"profile-1\",\"name\":\"Ann\",\"anonymous\":false}")
                .answer("GET /client/subscriptions/available", "[{\"platform\":\"GOOGLE\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SignUpFragment) currentPage(ftu)).signInHandler.onPhoneSelected();
        FtuActivity phone = Robolectric.buildActivity(FtuActivity.class, shadowOf(ftu).getNextStartedActivity()).setup().get();
        PhoneNumberEntryFragment phonePage = (PhoneNumberEntryFragment) currentPage(phone);

        // A known number's code signs in (auth/token 200): no bundle, a Google plan on offer, a profile.
        phonePage.subscribeToVerification(NUMBER, IUserVerificationService.VerificationMethod.SMS,
                Observable.just(new Result<>("verification-1", true)));
        // A ready verification result is passed in, so no code is sent. Each pass advances the
        // looper 20 ms until the phone activity finishes.
        for (int i = 0; i < 250 && !phone.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(phone.isFinishing());
        // RESULT_OK is the result that the sign-up activity treats as the phone flow's success, as
        // the first test shows.
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
    }

    @Test
    public void returningUserRefreshSendsRefreshToken() throws Exception {
        TestBackend.signIn();
        // The kept token expired (1970); the app renews it with the refresh token it was given.
        RuntimeEnvironment.getApplication().getSharedPreferences(AuthenticationService.AUTH_STORE_NAME, 0).edit()
                .putString(AuthenticationService.AUTH_TOKEN_KEY, "e30.eyJleHAiOjF9.sig")
                .putString(AuthenticationService.REFRESH_TOKEN_KEY, "refresh-0").commit();
        // Building the main activity makes the app read the stored tokens and ask the backend for
        // a new token.
        Robolectric.buildActivity(MainActivity.class).setup();

        // An earlier test's app may still renew its own token here, so its requests are passed over.
        RecordedRequest refresh;
        // Each request's body is read only once and kept here, because readUtf8 drains the buffer.
        String body = "";
        do {
            shadowOf(Looper.getMainLooper()).idle();
            refresh = backend.server.takeRequest(5, TimeUnit.SECONDS);
            body = refresh == null ? "" : refresh.getBody().readUtf8();
        } while (refresh != null && !(refresh.getPath().equals("/auth/token") && body.contains("\"refreshToken\":\"refresh-0\"")));
        // Null means no matching refresh request arrived within 5 s of the previous request.
        assertNotNull(refresh);
    }

    @Test
    public void picturePageListsTheAvatarsBeforeAnyoneSignedIn() throws Exception {
        // One avatar, av-1, on a single page, with hasMore set to false.
        backend.answer("GET /avatars", "{\"results\":[{\"_id\":\"av-1\",\"type\":\"AVATAR\",\"url\":\"http://127.0.0.1:8080/art/av-1.png\"}],"
                + "\"metadata\":{\"skip\":0,\"limit\":20,\"hasMore\":false,\"totalCount\":1}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // What the picture step binds (PictureFragment): the served avatars, with no token yet.
        PartialList2<ContentReference> avatars = await(ftu.getViewModel().getContentReferences());

        assertNotNull(avatars);
        assertEquals("av-1", avatars.get(0).getId());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        IUserVerificationService verification = ((HatchApplication) RuntimeEnvironment.getApplication()).getVerificationService();
        // Sends a code and waits until it is logged, so that a different code can be picked.
        sendCode(verification).subscribe();
        for (int i = 0; i < 250 && sentCode() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Picks a four-digit code that is sure to differ from the one that was sent.
        String wrong = sentCode().equals("0000") ? "1111" : "0000";

        Result<String> refused = await(verification.getVerificationId(wrong));

        // The refusal must arrive as a Result that holds an error and no data. An Observable error
        // would make await return null, and this line would then throw.
        assertNotNull(refused.getError());
        assertNull(refused.getData());
    }

    @Test
    public void refusedCallPermissionsStopAFlashCallVerification() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IUserVerificationService verification = ((HatchApplication) RuntimeEnvironment.getApplication()).getVerificationService();
        // With take(1).cache() the request is sent on the first subscription, and await later
        // replays the same result without sending again.
        Observable<Result<String>> sent = verification.sendVerificationCode("+" + NUMBER, IUserVerificationService.VerificationMethod.FLASH_CALL, false).take(1).cache();
        sent.subscribe(r -> { }, Throwable::printStackTrace);
        // The flash call first asks the main activity for permissions, so the loop waits until
        // that request is recorded.
        for (int i = 0; i < 250 && shadowOf(main).getLastRequestedPermission() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // The user denies the call permissions the flash call asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Two denials are passed, one for each of the two requested permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Result<String> result = await(sent);

        assertNotNull(result);
        assertTrue(String.valueOf(result.getError()), result.getError() instanceof PermissionNotGrantedException);
        // No code may be logged as sent once the permissions are refused.
        assertNull(sentCode());
    }

    @Test
    public void backTwiceAfterReturningToAPageLetsTheUserGoOnAgain() throws Exception {
        // Builds the flow so that it opens straight on the phone entry page. The other options are
        // passed as they stand.
        Intent phoneFlow = FtuActivity.createIntentWithOptions(RuntimeEnvironment.getApplication(), false, false, true, 10, null);
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, phoneFlow).setup().get();
        assertTrue(currentPage(ftu) instanceof PhoneNumberEntryFragment);

        // On to the name page and back to phone entry (forward), Back (-1) twice, then on to the name page.
        for (int step : new int[] {FtuActivity.NAME_PAGE, FtuActivity.PHONE_ENTRY_PAGE, -1, -1, FtuActivity.NAME_PAGE}) {
            if (step < 0) ftu.onBackPressed();
            else ftu.getViewModel().emitStep(step);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The fragment is used as the message, so a failure shows which page was left in view.
        assertTrue(String.valueOf(ftu.contentView.getCurrentFragment()), ftu.contentView.getCurrentFragment() instanceof NameFragment);
    }
}

/*
 * Checks that a PermissionNotGrantedException sent to the SMS code page's error stream puts the
 * permission-required text on its validating label and opens no incorrect-code overlay. The test
 * starts a phone-flow activity against a stubbed configs endpoint and waits for its first
 * fragment. It then stores a number, asks the view model for the SMS page, and drains the main
 * looper after pushing the error.
 */
package live.hatch.activity.ftu;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.activity.ftu.overlay.IncorrectCodeOverlay;
import live.hatch.base.PermissionNotGrantedException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsAuthenticationFragmentTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Only the configs request is answered; it lists PHONE as the one priority auth, with
        // sign-up allowed and sign-in required.
        backend = new TestBackend()
                .answer("POST /configs", "{\"priorityAuths\":[{\"type\":\"PHONE\",\"allowSignUp\":true}],\"signInRequired\":true}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void refusedPermissionShowsItsMessageNotTheWrongCodeOverlay() throws Exception {
        Intent phoneFlow = FtuActivity.createIntentWithOptions(RuntimeEnvironment.getApplication(), false, false, true, 10, null);
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, phoneFlow).setup().get();
        // The start page shows once the configs answer; only then is the code page asked for.
        for (int i = 0; i < 250 && ftu.contentView.getCurrentFragment() == null; i++) TestBackend.idle();
        ftu.getViewModel().storeUnvalidatedMsisdn("5551234567", "1");
        ftu.getViewModel().emitStep(FtuActivity.SMS_AUTHENTICATION_PAGE);
        // Waits up to 100 rounds for an SMS fragment whose validating view is bound; the extra
        // idle settles its startup work before the error is sent.
        SmsAuthenticationFragment sms = TestBackend.awaitFragment(ftu, SmsAuthenticationFragment.class, 100, f -> f.validatingCodeView != null);
        TestBackend.idle();

        sms.errorSubject.onNext(new PermissionNotGrantedException());
        // The label only changes once the main looper runs the handler, so it must be drained
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ftu.getString(R.string.ftu_sms_error_permission_required), sms.validatingCodeView.getText().toString());
        // Passes only when the lookup finds no overlay within its 5 rounds.
        assertNull(TestBackend.awaitFragment(ftu, IncorrectCodeOverlay.class, 5, f -> true));
    }
}

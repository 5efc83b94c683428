/*
 * Reaches the phone number page the way a new user does, through the main activity, the sign-up
 * page and the phone option, against a stub that serves a phone-enabled config. It then submits an
 * empty number with the keyboard's done action. The test expects the page to stay current, show
 * the blank-number error string and log nothing under the verification service's tag. currentPage
 * polls the main looper, up to 250 passes of 20 ms, until the flow's content view shows a
 * fragment.
 */
package live.hatch.activity.ftu;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import live.hatch.TestBackend;
import live.hatch.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone number page: Enter on an empty number shows the page's blank-number error and sends
 * no code.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumberEntryFragmentTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend()
                .answer("POST /configs", "{\"priorityAuths\":[{\"type\":\"PHONE\",\"allowSignUp\":true}],\"signInRequired\":true}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static Fragment currentPage(FtuActivity ftu) throws InterruptedException {
        for (int i = 0; i < 250 && ftu.contentView.getCurrentFragment() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return ftu.contentView.getCurrentFragment();
    }

    @Test
    public void emptyNumberShowsItsError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FtuActivity ftu = Robolectric.buildActivity(FtuActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SignUpFragment) currentPage(ftu)).signInHandler.onPhoneSelected();
        FtuActivity phone = Robolectric.buildActivity(FtuActivity.class, shadowOf(ftu).getNextStartedActivity()).setup().get();
        PhoneNumberEntryFragment phonePage = (PhoneNumberEntryFragment) currentPage(phone);

        // Clearing the field and firing IME_ACTION_DONE acts as the user pressing done with no
        // digits entered.
        phonePage.phoneView.getTextInputField().setText("");
        phonePage.phoneView.getTextInputField().onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();

        // assertSame compares identity, so even a recreated page of the same class would fail.
        assertSame(phonePage, phone.contentView.getCurrentFragment());
        assertEquals(phone.getString(live.hatch.R.string.ftu_phone_number_blank_error), phonePage.phoneView.errorView.getText().toString());
        // The verification service logs under this tag when it sends a code, so an empty log means
        // nothing was sent.
        assertTrue(ShadowLog.getLogsForTag("SinchVerification").isEmpty());
    }
}

package account.auth;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.helpshift.common.exception.NetworkException;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.common.task.EventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthFailureNotifierTest {

    @Test
    public void onlyTokenFailuresOfEnabledSessionsReachListeners() {
        EventDispatcher dispatcher = new EventDispatcher();
        dispatcher.handler = new Handler(Looper.getMainLooper());
        AuthFailureNotifier notifier = new AuthFailureNotifier(dispatcher);
        int[] calls = {0};
        notifier.addListener(() -> calls[0]++);
        AuthSession enabled = new AuthSession("u", null, null, true);

        notifier.notifyAuthFailure(enabled, NetworkException.AUTH_TOKEN_NOT_PROVIDED);
        notifier.notifyAuthFailure(enabled, NetworkException.INVALID_AUTH_TOKEN);
        notifier.notifyAuthFailure(enabled, NetworkException.NO_CONNECTION);
        notifier.notifyAuthFailure(new AuthSession("u", null, null, false), NetworkException.INVALID_AUTH_TOKEN);
        assertEquals(2, calls[0]);
    }
}

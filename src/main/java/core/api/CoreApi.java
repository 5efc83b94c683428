package core.api;

import android.app.Application;
import android.content.Context;

import com.helpshift.exceptions.InstallException;

import java.util.HashMap;

import app.helpshift.sdk.InstallTask;
import app.helpshift.sdk.PushTokenTask;
import app.helpshift.sdk.SupportUser;
import app.helpshift.sdk.common.platform.SettingsStore;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.InstallConfig;
import app.helpshift.sdk.state.SdkState;

/**
 * The support SDK's entry points: install, push-token registration and the checks its tasks use.
 */
public final class CoreApi {

    /** The SDK flavour the app installs. */
    public static Object platform;

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNullOrEmpty(java.util.Collection<?> values) {
        return values == null || values.isEmpty();
    }

    /** A user needs an identifier or an email; a Builder that refused its values gives neither. */
    public static boolean isValidUser(SupportUser user) {
        return user != null && !(isNullOrEmpty(user.identifier) && isNullOrEmpty(user.email));
    }

    /** Checks the credentials, then installs on the SDK's bus. */
    public static void install(Application application, String apiKey, String domain, String appId, InstallConfig config) throws InstallException {
        if (isNullOrEmpty(apiKey) || isNullOrEmpty(domain) || isNullOrEmpty(appId)) {
            throw new InstallException("apiKey, domain and appId must be set");
        }
        synchronized (SdkState.class) {
            if (SdkState.settings == null) {
                SdkState.settings = new SettingsStore(application);
            }
        }
        EventDispatcher.bus.post(new InstallTask(application, new HashMap<String, Object>(), domain, appId, apiKey, apiKey));
    }

    /** Registers the token once install has finished; before that it is dropped. */
    public static void registerPushToken(final Context context, final String pushToken) {
        EventDispatcher.bus.post(() -> {
            if (SdkState.initialized.get()) {
                new PushTokenTask(pushToken, context).run();
            }
        });
    }
}

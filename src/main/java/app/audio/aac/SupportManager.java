/*
 * Connects the app to the Helpshift support SDK through CoreApi and keeps a private
 * SharedPreferences file holding a disabled flag and a push token. attachApplication installs the
 * SDK with credentials from string resources and registers any saved token again. configure saves
 * and registers a new token, and initialize wipes the file and posts a logout task. showDialog
 * posts a login and opens the SDK support screen only when the flag is off, the caller passes
 * insecure as true and the SDK is initialized; every other case opens the fallback URL.
 */
package app.audio.aac;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.helpshift.exceptions.InstallException;

import app.helpshift.sdk.LoginTask;
import app.helpshift.sdk.LogoutTask;
import app.helpshift.sdk.SupportUser;
import app.helpshift.sdk.Support;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.InstallConfig;
import app.helpshift.sdk.state.SdkState;
import app.sdk.support.SupportConfig;
import app.sdk.support.SupportOptions;
import app.support.common.ConfigMaps;
import app.support.ui.SupportActivity;
import core.api.CoreApi;

import java.util.Map;

import live.hatch.R;

import app.presenter.ApplicationInitializer;
import app.util.DeviceInfo;
import app.util.UriUtil;

/**
 * Customer support service that bridges to the Helpshift SDK, or opens a fallback URL when
 * the SDK support screen is not used.
 */
public class SupportManager implements ApplicationInitializer {
    public static final String TAG = "cq";

    public static final String PREFS_NAME = "customer_support";
    public static final String KEY_DISABLED = "support_disabled";
    public static final String KEY_PUSH_TOKEN = "support_push_token";

    public final SharedPreferences prefs;

    public SupportManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void initialize() {
        // Clearing removes the saved push token as well as the flag, so isConfigured reads false
        // afterwards.
        prefs.edit().clear()
                .apply();
        // Tasks are only posted to the SDK's handler when the SDK is ready
        if (SdkState.initialized.get()) {
            final LogoutTask resetTask = new LogoutTask();
            EventDispatcher.bus.post(resetTask);
        }
    }

    @Override
    public void attachApplication(Application application) {
        CoreApi.platform = Support.INSTANCE;
        InstallConfig config = new InstallConfig(true, 0, 0, 0, true, true, null, false, -1, null, null);
        CoreApi.platform = Support.INSTANCE;
        try {
            // The API key, domain and app id come from string resources; a rejected install is
            // only logged, and the method still goes on to the push token step.
            CoreApi.install(application, application.getApplicationContext().getString(R.string.config_helpshift_api_key),
                    application.getApplicationContext().getString(R.string.config_helpshift_domain),
                    application.getApplicationContext().getString(R.string.config_helpshift_app_id),
                    config);
        } catch (InstallException e) {
            Log.e(TAG, "invalid install credentials : ", e);
        }
        String pushToken = prefs.getString(KEY_PUSH_TOKEN, null);
        // A token saved by configure is registered again here, so it is registered each time the
        // application attaches; none is registered after initialize has cleared the file.
        if (pushToken != null) {
            CoreApi.registerPushToken(application, pushToken);
        }
    }

    @Override
    public void configure(Context context, String pushToken) {
        // The token is stored before registering, so attachApplication can register it again
        // later.
        prefs.edit().putString(KEY_PUSH_TOKEN, pushToken)
                .apply();
        CoreApi.registerPushToken(context, pushToken);
    }

    @Override
    public void release() {
        prefs.edit().putBoolean(KEY_DISABLED, false)
                .apply();
    }

    @Override
    public boolean isConfigured() {
        // Defaults to false when nothing was written, and release writes false too.
        return prefs.getBoolean(KEY_DISABLED, false);
    }

    @Override
    public void showDialog(Activity activity, String defaultUrl, String userIdentity, boolean insecure) {
        // For example, a false flag with insecure true takes the SDK path, while a true flag or
        // insecure false goes straight to the fallback URL.
        if (!isConfigured() && insecure) {
            Integer mode = SupportOptions.ContactUsMode.ENABLED;
            final SupportUser user = new SupportUser.Builder(userIdentity, "").build();
            if (SdkState.initialized.get()) {
                final LoginTask userTask = new LoginTask(user);
                EventDispatcher.bus.post(userTask);
            }
            // On TV, use the alternate mode when it is set and allowed
            if (DeviceInfo.isTv(activity)) {
                final Integer tvMode = SupportOptions.ContactUsMode.tvMode;
                // The TV mode replaces ENABLED only when it is set and listed in
                // ContactUsMode.ALL.
                if (tvMode != null && SupportOptions.ContactUsMode.ALL.contains(tvMode)) {
                    mode = tvMode;
                }
            }

            final Map<String, Object> config = ConfigMaps.buildConfigMap(new SupportConfig(mode, false, false,
                    false, null, false, false, false, null, null, 0, false,
                    false, null, null));
            // If this readiness check fails, the fallback URL is opened instead.
            if (SdkState.initialized.get()) {
                EventDispatcher.bus.post(() -> SupportActivity.show(activity, config));
            } else {
                UriUtil.openUri(activity, Uri.parse(defaultUrl));
            }
        } else {
            UriUtil.openUri(activity, Uri.parse(defaultUrl));
        }
    }
}

package app.helpshift.sdk;

import android.content.Context;

import com.helpshift.common.AutoRetryFailedEventDM;
import com.helpshift.network.SupportServer;

import java.util.HashMap;
import java.util.Map;

import app.helpshift.sdk.account.auth.AuthSession;
import app.helpshift.sdk.account.auth.AuthStore;
import app.helpshift.sdk.analytics.store.AnalyticsStore;
import app.helpshift.sdk.bridge.prefs.KeyValueStorage;
import app.helpshift.sdk.common.platform.ConversationStorage;
import app.helpshift.sdk.common.platform.PushDataStore;
import app.helpshift.sdk.common.task.EventDispatcher;
import app.helpshift.sdk.common.task.Worker;
import app.helpshift.sdk.state.SdkState;
import app.helpshift.sdk.support.inbox.DataStore;
import app.sdk.Core;
import app.support.tasks.SetupTask;
import app.sdk.common.platform.TaskScheduler;
import app.sdk.core.controllers.ConversationController;
import app.helpshift.sdk.common.task.ActionRunner;

/**
 * The installed support SDK: the logged-in user, its stores and the worker its tasks run on.
 */
public class Sdk implements Core, TaskScheduler {

    public final Context context;
    public final EventDispatcher dispatcher = EventDispatcher.bus;
    public final Worker worker = dispatcher.getWorker();
    public final AuthStore authStore = new AuthStore();
    public final KeyValueStorage prefs;
    public final AnalyticsStore analyticsStore;
    /** The same store, as the screens name it. */
    public final AnalyticsStore analytics;
    public final ConversationStorage storage = new ConversationStorage();
    /** The bus, as the screens name it. */
    public final EventDispatcher domain = dispatcher;
    /** The settings and device (the SettingsStore), as the screens name them. */
    public final Object platform = SdkState.settings;
    private final ConversationController conversationController = new ConversationController(null);
    private final LocaleManager localeManager = new LocaleManager();
    /** The support user's setup, watched by the user-setup screen. */
    public final SetupTask userSetupData = new SetupTask();
    /** The logged-in user, as the screens name the store. */
    public final AuthStore userRepository = authStore;
    private DataStore dataStore;

    public Sdk(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = new KeyValueStorage(this.context.getSharedPreferences("__hs_sdk_store", Context.MODE_PRIVATE));
        this.analyticsStore = new AnalyticsStore(prefs);
        this.analytics = analyticsStore;
        dispatcher.retryDm = new AutoRetryFailedEventDM(this);
    }

    public void login(SupportUser user) {
        authStore.setSession(new AuthSession(user.identifier, user.email, user.name, user.authToken != null));
        Map<String, String> profile = new HashMap<>();
        profile.put("identifier", user.identifier == null ? "" : user.identifier);
        profile.put("email", user.email == null ? "" : user.email);
        SupportServer.post("/profiles/", profile);
    }

    public void logout() {
        authStore.clear();
    }

    /** Drops what was kept for the last user: pending analytics and the cached data store. */
    public synchronized void resetState() {
        synchronized (analyticsStore) {
            analyticsStore.cachedEvents.clear();
        }
        dataStore = null;
    }

    public synchronized DataStore getDataStore() {
        if (dataStore == null) {
            dataStore = new DataStore(this, storage, SdkState.settings, new PushDataStore(prefs));
        }
        return dataStore;
    }

    public synchronized void closeDataStore(DataStore store) {
        if (dataStore == store) {
            dataStore = null;
        }
    }

    public LocaleManager getLocaleManager() {
        return localeManager;
    }

    public ConversationController getConversationController() {
        return conversationController;
    }

    @Override
    public ActionRunner getThreader() {
        return dispatcher.getActionRunner();
    }

    public Worker getBackgroundWorker() {
        return worker;
    }
}

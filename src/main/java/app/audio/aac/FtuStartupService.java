/*
 * Keeps first-time-use flags and a startup counter in one shared preferences file, and runs
 * registered one-off startup tasks. Each time the validated current activity settles on a
 * BaseActivity that supports multi-window, the counter is raised and the tasks that are due run on
 * the main scheduler. A task runs once its minimum count is reached. It is then marked done under
 * its key, so it does not run again. The flag methods read and write booleans in the same file.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.presenter.FeatureKeys;
import app.presenter.ShellNavigator;
import app.presenter.SchedulerProvider;
import app.presenter.ActivityGateway;
import app.util.RxUtils;

import rx.functions.Action0;

public class FtuStartupService extends DelegatingLifecycle implements FeatureKeys {
    public static final String TAG = "FtuStartup";

    public static final String KEY_STARTUP_COUNT = "ftuService_startupCount";
    public static final int TASK_LIMIT = 3;
    public static final long PROMPT_TIMEOUT_SECONDS = 10L;
    public static final String SERVICE_NAME = "FtuService";
    public static final String PREFS_NAME = "FtuState";

    /**
     * Filled only through addTask; runTasks visits the tasks in the order they were added.
     */
    public final List<StartupTask> tasks = new ArrayList<>(2);
    public final Context context;
    public final ShellNavigator lifecycle;

    public FtuStartupService(Context context, ActivityGateway userService, ShellNavigator lifecycle,
                             SchedulerProvider schedulers) {
        this.context = context;
        this.lifecycle = lifecycle;

        observeActivity(userService, schedulers);
    }

    private void addTask(int minStartupCount, Action0 task, String key) {
        tasks.add(new StartupTask(minStartupCount, task, key));
    }

    /**
     * Both getters return the same file. The startup count, task keys and feature flags therefore
     * share one namespace, and the clear in showMatchmaking erases all of them.
     */
    private SharedPreferences getFtuPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences getStartupPrefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Counts app startups and runs the startup tasks that are due
    private void observeActivity(ActivityGateway userService, SchedulerProvider schedulers) {
        // Each activity is mapped to whether it is a multi-window BaseActivity. False values are
        // handed to RxUtils.debounceWhen with a ten second timeout on the main scheduler, and
        // distinctUntilChanged plus the filter keep only changes to true. Each such stretch is
        // counted as one startup.
        delegate.attachObservable(userService.observeActivity(true)
                .map(a -> a instanceof BaseActivity && ((BaseActivity)a).supportsMultiWindow())
                .compose(RxUtils.debounceWhen(mw -> !mw,
                        PROMPT_TIMEOUT_SECONDS, TimeUnit.SECONDS, schedulers.getMainScheduler()))
                .distinctUntilChanged()
                .filter(ToBooleanFunc.INSTANCE), mw -> {
            SharedPreferences prefs = getStartupPrefs();
            // The default of 0 makes the first startup count as 1.
            int startupCount = prefs.getInt(KEY_STARTUP_COUNT, 0) + 1;
            prefs.edit().putInt(KEY_STARTUP_COUNT, startupCount).apply();

            RxUtils.runOnSubscriber(delegate,
                    schedulers.getMainScheduler(), () -> runTasks(startupCount));
        });
    }

    private void runTasks(int startupCount) {
        for (StartupTask task : tasks) {
            // For example, a task with a minimum of 3 is skipped on startups 1 and 2 and runs on
            // startup 3.
            if (task.getMinStartupCount() > startupCount) { continue; }
            SharedPreferences prefs = getStartupPrefs();

            if (prefs.getBoolean(task.getKey(), false)) { continue; }

            task.getAction().call();
            // The key is written only after the action returns, so an action that throws stays
            // unmarked and is tried again on the next startup.
            prefs.edit().putBoolean(task.getKey(), true).apply();
        }
    }

    @Override
    public void setFlag(String key) {
        // Stores false under the key.
        getFtuPrefs().edit().putBoolean(key, false).apply();
    }

    @Override
    public boolean setFlagIfAbsent(String key, boolean value) {
        // In test mode every lookup returns false, whatever is stored.
        if (DebugFlags.isTestMode()) { return false; }

        // Only reads the file: returns the stored value, or value when the key is absent.
        return getFtuPrefs().getBoolean(key, value);
    }

    @Override
    public void showMatchmaking() {
        // Read before the clear. If the stored value was false, setFlag writes false again; if it
        // was true or absent, the key is left absent.
        boolean acceptedPrivacyUpdate = isFlagSet("ftu_privacy_policy_notice_1");
        getFtuPrefs().edit().clear().apply();
        if (!acceptedPrivacyUpdate) {
            setFlag("ftu_privacy_policy_notice_1");
        }
    }

    @Override
    public void openFeature(String id) {
        getFtuPrefs().edit().putBoolean(id, true).apply();
    }

    @Override
    public boolean isFlagSet(String key) {
        // An absent key counts as set.
        return setFlagIfAbsent(key, true);
    }

    /**
     * Holds a startup action, the startup count from which it may run, and the preference key that
     * marks it done.
     */
    public static class StartupTask {
        public final int minStartupCount;
        public final Action0 action;
        public final String key;

        public StartupTask(int minStartupCount, Action0 action, String key) {
            this.minStartupCount = minStartupCount;
            this.action = action;
            this.key = key;
        }

        public Action0 getAction() {
            return action;
        }

        public String getKey() {
            return key;
        }

        public int getMinStartupCount() {
            return minStartupCount;
        }
    }
}

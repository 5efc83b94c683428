/*
 * Fires configured actions when a games-played count or an app-open count meets a rule. Both
 * counts live in SharedPreferences and are pushed into BehaviorSubjects: the games count at
 * construction and on each change of its key, and the open count once per construction after it is
 * incremented. Each checkout-options config with data replaces every rule subscription through
 * applyRules. scheduleRuleAction records, per rule key, the last counter value that fired so the
 * same value doesn't fire twice. destroy unregisters the listener and drops the subscriptions.
 */
package app.audio.aac;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import live.hatch.data.appconfig.ConfigRuleComparableRelation;

import app.config.AppConfigs;
import app.config.ShowActionConfig;
import app.presenter.PurchaseSource;
import app.presenter.ShellNavigator;
import app.result.Result;

import rx.functions.Action0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class GameRuleTracker extends DelegatingLifecycle {
    public static final String GAME_SETTINGS_PREFS = "game_settings";
    public static final String KEY_GAME_PLAYED_COUNTER = "game_played_counter";
    public static final String KEY_DISABLE_AFTER_GAME_EXP = "disable_after_game_exp";

    public static final String APP_SETTINGS_PREFS = "app_settings";
    public static final String KEY_APP_OPENED_COUNTER = "app_opened_counter";
    public static final String KEY_APP_LAST_SHOWN_INDEX = "app_last_shown_index_";

    public final BehaviorSubject<Integer> playedCounter = BehaviorSubject.create();
    public final BehaviorSubject<Integer> appOpenedCounter = BehaviorSubject.create();

    public final CompositeSubscription subscriptions = new CompositeSubscription();

    public final SharedPreferences gameSettings;
    public final SharedPreferences appSettings;

    /**
     * Only the games-played key is forwarded; other keys in the game settings file are ignored
     * here.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> {
        if (key.equals(KEY_GAME_PLAYED_COUNTER)) {
            playedCounter.onNext(sharedPreferences.getInt(key, 0));
        }
    };

    public GameRuleTracker(PurchaseSource purchaseSource, ShellNavigator navigator, Context context) {
        gameSettings = context.getSharedPreferences(GAME_SETTINGS_PREFS, Context.MODE_PRIVATE);
        gameSettings.registerOnSharedPreferenceChangeListener(preferenceListener);
        playedCounter.onNext(gameSettings.getInt(KEY_GAME_PLAYED_COUNTER, 0));
        appSettings = context.getSharedPreferences(APP_SETTINGS_PREFS, Context.MODE_PRIVATE);

        // Each construction counts as one app open: a stored 4 becomes 5, which is both persisted
        // and emitted.
        final int count = appSettings.getInt(KEY_APP_OPENED_COUNTER, 0);
        appSettings.edit().putInt(KEY_APP_OPENED_COUNTER, count + 1).apply();
        appOpenedCounter.onNext(count + 1);

        delegate.attachObservable(purchaseSource.observeCheckoutOptions()
                .filter(Result::hasDataValue), (data) -> applyRules(navigator, data));
    }

    private void scheduleRuleAction(ShowActionConfig rule, Action0 action) {
        // The key joins the rule's type and relation. For example, NUMBER_OF_GAMES_PLAYED with EQ
        // gives app_last_shown_index_NUMBER_OF_GAMES_PLAYEDEQ, so two rules sharing both share one
        // last-fired value.
        final String settingsKey = KEY_APP_LAST_SHOWN_INDEX
                + rule.getType().name()
                + rule.getRelation().name();

        // Only the two counter types subscribe; any other rule type adds nothing.
        switch (rule.getType()) {
            case NUMBER_OF_GAMES_PLAYED: {
                subscriptions.add(delegate.subscribeObservableAction(playedCounter, (counter) -> {
                    // A BehaviorSubject replays its latest value to every new subscription, so
                    // after applyRules resubscribes, the stored counter stops the same count from
                    // firing again. Because the stored default is 0, a counter of 0 never fires.
                    if (evaluateRelation(rule.getRelation(), rule.getValue(), counter)
                            && appSettings.getInt(settingsKey, 0) != counter) {
                        appSettings.edit().putInt(settingsKey, counter).apply();

                        action.call();
                    }
                }));
                break;
            }
            case NUMBER_OF_TIMES_APP_OPEN: {
                subscriptions.add(delegate.subscribeObservableAction(appOpenedCounter, (counter) -> {
                    if (evaluateRelation(rule.getRelation(), rule.getValue(), counter)
                            && appSettings.getInt(settingsKey, 0) != counter) {
                        appSettings.edit().putInt(settingsKey, counter).apply();

                        action.call();
                    }
                }));
                break;
            }
        }
    }

    /**
     * actual is the rule's threshold and matched is the current counter. With threshold 3, LT
     * holds for 0 to 2, EQ for 3, GT for 4 and up, and EVERY for 3, 6, 9. EVERY is false when
     * either value is 0 or less, which also keeps the modulo away from zero.
     */
    private boolean evaluateRelation(ConfigRuleComparableRelation relation, int actual, int matched) {
        switch (relation) {
            case LT: {
                return matched < actual;
            }
            case EQ: {
                return actual == matched;
            }
            case GT: {
                return matched > actual;
            }
            case EVERY: {
                return matched > 0 && actual > 0 && matched % actual == 0;
            }
        }

        return false;
    }

    public void applyRules(ShellNavigator navigator, Result result) {
        // Clearing first drops the previous config's subscriptions, so rules don't pile up across
        // emissions.
        subscriptions.clear();

        final List<ShowActionConfig> premiumRules =
                ((AppConfigs) result.getData()).getPremiumFlow();

        // Review rules show the options dialog and premium-flow rules disable buttons. Which
        // counter a rule watches comes from its type, not from its list.
        for (final ShowActionConfig rule : ((AppConfigs) result.getData()).getReview()) {
            applyGameRule(navigator, rule);
        }

        for (final ShowActionConfig rule : premiumRules) {
            applyAppRule(navigator, rule);
        }
    }

    public void applyGameRule(ShellNavigator navigator, ShowActionConfig rule) {
        scheduleRuleAction(rule, () -> {
            // The dialog is suppressed while the disable-after-game flag is set in game settings.
            if (!gameSettings.getBoolean(KEY_DISABLE_AFTER_GAME_EXP, false)) {
                navigator.showDialogWithOptions(null, null, null, false);
            }
        });
    }

    public void applyAppRule(ShellNavigator navigator, ShowActionConfig rule) {
        scheduleRuleAction(rule, () -> navigator.setButtonsEnabled(false));
    }

    @Override
    public void destroy() {
        // Stops preference changes from reaching the played counter once the tracker is torn down.
        gameSettings.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        subscriptions.clear();
        super.destroy();
    }
}

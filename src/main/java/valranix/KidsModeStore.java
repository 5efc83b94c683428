/*
 * Stores the kids mode flag in private shared preferences and exposes it three ways: an OkHttp
 * interceptor that tags requests, a change stream and a direct getter. setLocked writes the flag
 * and then pushes a signal carrying no value, so observers must call isEnabled to learn the new
 * state. isEnabled reports true whenever DebugFlags is enabled, whatever the stored value.
 * createChallenge builds a random arithmetic question from three operands.
 */
package valranix;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import live.hatch.service.impl.parentallock.MathEquation;

import app.core.DebugFlags;
import app.presenter.KidsModeSettings;
import app.util.RxUtils;

import okhttp3.Request;
import okhttp3.Interceptor;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class KidsModeStore implements KidsModeSettings {

    public static final String PREFS_NAME = "kids_mode_prefs";
    public static final String ENABLED_KEY = "kids_mode_enabled";

    public static final String KIDS_MODE_HEADER = "x-hatch-kids-mode";

    public static final int CHALLENGE_LIMIT = 10;

    public final SharedPreferences prefs;

    public final Random random;

    /**
     * Created with no initial item, so subscribers get nothing until the first setLocked call, and
     * after that the latest signal at once.
     */
    public final BehaviorSubject<Object> kidsModeChanges;

    // Marks outgoing requests with the kids mode header while kids mode is on
    public final Interceptor kidsModeInterceptor = chain -> {
        Request request = chain.request();
        // The flag is read on each request, so a change applies to the next call without
        // rebuilding the client.
        if (!isEnabled()) {
            return chain.proceed(request);
        }

        Request newRequest = request.newBuilder()
            .header(KIDS_MODE_HEADER, "true")
            .build();
        return chain.proceed(newRequest);
    };

    public KidsModeStore(Context context) {
        kidsModeChanges = BehaviorSubject.create();

        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        random = new Random();
    }

    @Override
    public Interceptor getInterceptor() {
        return kidsModeInterceptor;
    }

    @Override
    public void setLocked(boolean newEnabled) {
        prefs.edit().putBoolean(ENABLED_KEY, newEnabled).apply();
        kidsModeChanges.onNext(RxUtils.NO_VALUE);
    }

    @Override
    public MathEquation createChallenge() {
        // Each operand is 0 to 9 from nextInt(CHALLENGE_LIMIT), and each operation is plus or
        // minus with even odds, for example 7 - 9 + 3.
        return new MathEquation.Builder()
            .setFirstOperand(random.nextInt(CHALLENGE_LIMIT))
            .setFirstOperation(
                random.nextBoolean() ? MathEquation.Operation.PLUS : MathEquation.Operation.MINUS)
            .setSecondOperand(random.nextInt(CHALLENGE_LIMIT))
            .setSecondOperation(
                random.nextBoolean() ? MathEquation.Operation.PLUS : MathEquation.Operation.MINUS)
            .setThirdOperand(random.nextInt(CHALLENGE_LIMIT))
            .build();
    }

    @Override
    public Observable<Object> observeKidsModeChanges() {
        return kidsModeChanges;
    }

    @Override
    public boolean isEnabled() {
        if (DebugFlags.isEnabled()) {
            return true;
        }
        return prefs.getBoolean(ENABLED_KEY, false);
    }

}

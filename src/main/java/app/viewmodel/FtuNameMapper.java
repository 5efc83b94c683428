package app.viewmodel;

import live.hatch.viewmodel.FtuViewModel;

import rx.functions.Func1;

/**
 * Passes the string through after calling {@link FtuViewModel#requireKey(String)} on it
 */
public final class FtuNameMapper implements Func1 {
    public static final FtuNameMapper INSTANCE = new FtuNameMapper();

    @Override
    public final Object call(Object o) {
        // A non-String input throws ClassCastException before requireKey runs.
        String key = (String) o;
        FtuViewModel.requireKey(key);
        return key;
    }

    private FtuNameMapper() {
    }
}

package app.viewmodel;

import live.hatch.viewmodel.FtuViewModel;

import rx.functions.Func1;

/**
 * Passes the string through after calling {@link FtuViewModel#requireKey(String)} on it
 */
public final class FtuNameMapper implements Func1<String, String> {
    public static final FtuNameMapper INSTANCE = new FtuNameMapper();

    @Override
    public final String call(String key) {
        FtuViewModel.requireKey(key);
        return key;
    }

    private FtuNameMapper() {
    }
}

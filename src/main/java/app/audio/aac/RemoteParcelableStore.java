/*
 * Each load runs one blocking GET through the OkHttp client from getInitialState, inside
 * fromCallable on the IO scheduler, and emits a single Result before completing. The response is
 * parsed with the Gson instance that networkService provides.
 */
package app.audio.aac;

import android.os.Parcelable;

import com.annimon.stream.Optional;
import com.google.gson.reflect.TypeToken;

import java.util.Locale;

import app.model.Localizable;
import app.presenter.ParcelableStore;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.result.Result;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Fetches the JSON asset at the key's URL, reads it as a Localizable and picks the entry for the
 * device language; a failed fetch gives an error Result, a missing entry an empty Optional.
 */
public class RemoteParcelableStore implements ParcelableStore {
    public final ViewStateProvider networkService;
    public final SchedulerProvider schedulers;

    public RemoteParcelableStore(ViewStateProvider networkService, SchedulerProvider schedulers) {
        this.networkService = networkService;
        this.schedulers = schedulers;
    }

    @Override
    public <T extends Parcelable> Observable<Result<Optional<T>>> loadParcelable(String key, TypeToken<Localizable<T>> typeToken) {
        // Exceptions thrown in this callable, by the network call or by Gson, are caught by
        // onErrorReturn and emitted as an error Result, so subscribers do not get onError.
        return Observable.fromCallable(() -> {
            // try-with-resources closes the response and its body on every path, including the
            // early return for an error status.
            try (Response response = networkService.getInitialState().newCall(new Request.Builder().url(key).build()).execute()) {
                if (!response.isSuccessful()) {
                    // Any status outside 200–299 becomes an error Result; a 404, for example,
                    // gives the message "HTTP 404 for " followed by the key.
                    return new Result<Optional<T>>(new Exception("HTTP " + response.code() + " for " + key), true);
                }
                Localizable<T> value = networkService.getGson().fromJson(response.body().charStream(), typeToken.getType());
                // The entry is looked up by the language code of the default locale, for example
                // "de" on a German device. A null parse result or a null entry both give an empty
                // Optional.
                return new Result<>(Optional.ofNullable(value == null ? null : value.get(Locale.getDefault().getLanguage())), true);
            }
        }).onErrorReturn(error -> new Result<>(error, true)).subscribeOn(schedulers.getIoScheduler());
    }

    @Override
    public <T extends Parcelable> Observable<Result<Optional<T>>> watchParcelable(String key, TypeToken<Localizable<T>> typeToken) {
        // Watching performs the same single fetch, so the Observable completes after one Result
        // and does not emit again when the asset changes.
        return loadParcelable(key, typeToken);
    }
}

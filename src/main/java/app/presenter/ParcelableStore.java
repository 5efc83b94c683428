/*
 * Generic loading of Parcelable values by String key, with the type given as a Gson TypeToken of
 * Localizable<T>. Results arrive as a Result of an annimon Optional, so an absent value comes as
 * an empty Optional.
 */
package app.presenter;

import android.os.Parcelable;

import com.google.gson.reflect.TypeToken;

import com.annimon.stream.Optional;

import app.result.Result;
import app.model.Localizable;

import rx.Observable;

public interface ParcelableStore {
    <T extends Parcelable> Observable<Result<Optional<T>>> loadParcelable(String key, TypeToken<Localizable<T>> typeToken);

    <T extends Parcelable> Observable<Result<Optional<T>>> watchParcelable(String key, TypeToken<Localizable<T>> typeToken);
}

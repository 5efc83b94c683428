/*
 * Declares a store for Mergeable models: synchronous store, update by id string through a
 * function, refresh and dedupe; asynchronous load and storeAsync on a given scheduler; and Rx
 * transformers that take plain or Result-wrapped streams, with a flag to apply the store.
 */
package app.presenter;

import androidx.core.util.Pair;

import java.util.List;

import app.model.Mergeable;
import app.result.Result;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action2;
import rx.functions.Func1;

/**
 * registerMapping and registerListMapping each take, for one model class, a function that reads a
 * value or list from a model, paired with an action that takes the model and such a value.
 */
public interface EntityStore {

    <T extends Mergeable<? super T>> T store(T model);

    <T extends Mergeable<? super T>> T update(String id, Func1<T, T> updateFun);

    <T extends Mergeable<? super T>> T refresh(T target);

    <T extends Mergeable<? super T>> Observable<T> load(T target);

    <T extends Mergeable<? super T>, RT> void registerMapping(Class<T> type,
                                                              Pair<Func1<T, RT>, Action2<T, RT>> action);

    <T extends Mergeable<? super T>, RT> void registerListMapping(Class<T> type,
                                                                  Pair<Func1<T, List<RT>>, Action2<T, List<RT>>> action);

    <T extends Mergeable<? super T>> void registerType(Class<T> type);

    void clear();

    <T extends Mergeable<T>> List<T> dedupe(List<T> items);

    <T extends Mergeable<? super T>> Observable.Transformer<T, T> transformer(boolean applyStore);

    <T extends Mergeable<? super T>> Observable<T> storeAsync(T model, Scheduler scheduler);

    <T extends Mergeable<? super T>> Observable.Transformer<Result<T>, Result<T>> resultTransformer(boolean applyStore);
}

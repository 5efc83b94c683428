package app.paging;

import android.util.Pair;

import app.rx.ResumableComponent;
import app.result.Result;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Represents a list which loads elements in different chunks. It uses an append
 * model.
 */
public interface PartialList<T> extends ResumableComponent {
	void applyActions(Observable<Action1<PartialList2<T>>> actions);

	/**
	 * In BasePartialList each pair is taken as (skip, count), and a new pair replaces the previous
	 * reload.
	 */
	void requestLoads(Observable<Pair<Integer, Integer>> rangeRequests);

	Observable<?> loadRange(int start, int count);

	/**
	 * In BasePartialList the listener runs on every list merged after it is added.
	 */
	void addListener(Action1<PartialList2<T>> listener);

	Observable<Result<PartialList2<T>>> get();

	/**
	 * Pre-loads a certain range. Similar to loadRange except without a return
	 * value. Automatically subscribes to loading in the background.
	 */
	void prefetchRange(int start, int count);

	void removeIf(Func1<T, Boolean> filter);

	/**
	 * Reloads the specified range
	 *
	 * @return An observable representing the effect of the reload
	 */
	Observable<?> reloadRange(int skip, int count);

	/**
	 * In BasePartialList this inserts the value at the index on each later merge.
	 */
	void setItem(int index, T value);
}

/*
 * Adapts an Action1 on a Pair to a Func1 by running the action and returning RxUtils.NO_VALUE.
 */
package app.audio.aac;

import android.util.Pair;

import app.util.RxUtils;

import rx.functions.Action1;
import rx.functions.Func1;

public final class PairConsumer implements Func1<Pair<?, ?>, Object> {
	public final Action1<? super Pair<?, ?>> action;

	public PairConsumer(Action1<? super Pair<?, ?>> action) { this.action = action; }

	@Override
	public final Object call(Pair<?, ?> pair) {
		this.action.call(pair);
		return RxUtils.NO_VALUE;
	}
}

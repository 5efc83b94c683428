/*
 * Base fragment that inflates its layout and then starts its content lazily. ensureStarted runs
 * when the fragment becomes visible or when a seven-second timer fires, whichever comes first, and
 * delayPassed stops the second trigger from starting it again.
 */
package app.game.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import app.activity.BaseFragment;
import app.viewmodel.BaseViewModel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Calls ensureStarted() once: when the fragment becomes visible, or after DELAY_MILLIS at the latest.
 */
public abstract class DelayedFragment<VMType extends BaseViewModel> extends BaseFragment<VMType> {
	public static final String TAG = "DelayedF";

	public static final long DELAY_MILLIS = 7000;

	public boolean delayPassed = false;


	public abstract int getLayoutId();



	@Override
	public abstract void ensureStarted();


	/**
	 * For example, if the fragment becomes visible at 2 s, it starts then, and the timer at 7 s
	 * returns early here. If it never becomes visible, the timer starts it at 7 s.
	 */
	private void onDelayElapsed() {

		if (delayPassed) return;
		delayPassed = true;

		Class<? extends DelayedFragment> delayedFragmentClass = getClass();
		delayedFragmentClass.getName();


		ensureStarted();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(getLayoutId(), container, false);
		bindViews(result);

		// A view recreated after the first start calls ensureStarted directly instead of waiting
		// again.
		if (delayPassed) {
			ensureStarted();
		} else {
			subscriptions.attachObservable(
					Observable.timer(DELAY_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()),
					new Action1<Long>() {
						@Override
						public void call(Long aLong) {
							onDelayElapsed();
						}
					});
		}

		return result;
	}

	@Override
	public void onVisible() {
		onDelayElapsed();
	}
}

/*
 * Base for game overlay fragments. It binds to the hosting GameActivity's view model, decides
 * whether to show the first-time experience, and lets a subclass build the content. It then calls
 * onContentReady once the open animation has finished or a fallback delay has passed. Options
 * travel in the arguments Bundle that createArguments builds and the is-methods read back. An
 * already-opened flag written on save stops the first-time experience from showing again after the
 * fragment is recreated.
 */
package app.game.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.TimeUnit;

import live.hatch.gameclient.GameActivity;

import app.game.dialogs.GameOverlayFragment;
import app.game.viewmodel.GameViewModel;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public abstract class BaseGameOverlayFragment extends  GameOverlayFragment {
	/**
	 * Minimum wait, in milliseconds, before content counts as ready even if the open animation has
	 * already finished; LONG_DELAY_MS is the fallback used when the animation never signals.
	 */
	public static final long SHORT_DELAY_MS = 50;
	public static final long LONG_DELAY_MS = 1500;

	public GameViewModel gameModel;

	public GameViewModel getGameModel() {
		return gameModel;
	}

	public static final String KEY_PROGRESS_SUPPORTED = "progress-supported";
	public static final String KEY_KIDS_MODE = "kids-mode";
	public static final String KEY_LAUNCH_FTU = "launch_ftu";
	public static final String KEY_ALREADY_OPENED  = "already_opened";

	// this subject receives a value once the open animation is done
	public final BehaviorSubject<Object> readySubject = BehaviorSubject.create();


	/**
	 * Becomes true only in createView, when the launch flag is set and the view is not being
	 * restored from a state saved after opening.
	 */
	public boolean showFtu = false;


	public static Bundle createArguments(boolean progressSupported, boolean showFtu, boolean kidsMode, boolean unused) {
		Bundle result = new Bundle();
		result.putBoolean(KEY_PROGRESS_SUPPORTED, progressSupported);
		result.putBoolean(KEY_LAUNCH_FTU, showFtu);
		result.putBoolean(KEY_KIDS_MODE, kidsMode);
		return result;
	}


	public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, GameActivity gameActivity);

	public abstract void onContentReady();


	public Boolean isProgressSupported() {
		Bundle args = getArguments();
		return args != null && args.getBoolean(KEY_PROGRESS_SUPPORTED, false);
	}

	public Boolean isKidsMode() {
		Bundle args = getArguments();
		return args != null && args.getBoolean(KEY_KIDS_MODE, false);
	}


	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a GameActivity; the cast fails for any other activity.
		GameActivity gameActivity = (GameActivity) getActivity();
		this.gameModel = gameActivity.getViewModel();

		// always bind to the new view model...
		setViewModelExternal(gameModel);

		Bundle args = getArguments();
		if (args != null && args.getBoolean(KEY_LAUNCH_FTU)) {
			// either savedInstanceState is null, or we have no alreadyOpened value from it (so we are not restoring)
			if (savedInstanceState == null || !savedInstanceState.getBoolean(KEY_ALREADY_OPENED, false)) {
				showFtu = true;
			}
		}


		View result = createContentView(inflater, container, savedInstanceState, gameActivity);

		Observable<Long> A = Observable.timer(SHORT_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());

		Observable<Long> B = Observable.timer(LONG_DELAY_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());

		// content is ready once both the short delay and readySubject have fired, or after LONG_DELAY_MS, whichever comes first
		Observable<Object> X = Observable.amb(Observable.zip(A, readySubject, (a, b) -> RxUtils.NO_VALUE), B);


		// For example, if the animation is done at 300 ms, zip emits at 300 ms and beats the 1500
		// ms timer. If it is done at 20 ms, zip still waits for the 50 ms timer. If it is never
		// done, the 1500 ms timer wins. Because readySubject is a BehaviorSubject, a signal sent
		// before this subscription still counts.
		subscriptions.attachObservable(X, o -> onContentReady());

		return result;
	}



	@Override
	public void onDestroy() {
		if (viewModel != null) {
			viewModel.logMenuHidden();
		}

		super.onDestroy();
	}

	@Override
	public void onDestroyView() {

		clearBackgroundViews();

		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putBoolean(KEY_ALREADY_OPENED, true);
		}
		super.onSaveInstanceState(outState);
	}


	@Override
	public void notifyAnimationDone() {

		super.notifyAnimationDone();

		readySubject.onNext(RxUtils.NO_VALUE);

	}
}

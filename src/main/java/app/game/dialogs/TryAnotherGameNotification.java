/*
 * Shows a top-aligned notification offering another game, with a decline button bound to a no-op
 * action and an accept button that runs the caller's action, and closes it five seconds after its
 * buttons are set up. create builds the view from the container's context and passes it to
 * configure. configure sets up the buttons, shows the view directionally and attaches it to the
 * container under the given lifecycle. The countdown starts inside setupButtons, so each call to
 * setupButtons starts its own timer.
 */
package app.game.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

import live.hatch.R;
import live.hatch.view.component.notification.DoubleButtonNotification;
import live.hatch.view.component.notification.TitleAndTextNotification;

import app.rx.DestructionContext;
import app.util.RxUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class TryAnotherGameNotification extends TitleAndTextNotification {

	/**
	 * Length of the auto-close countdown, in seconds, passed straight to Observable.timer.
	 */
	public static final long AUTO_DISMISS_SECONDS = 5;


	public static TryAnotherGameNotification create(DestructionContext lifecycle, RelativeLayout container, Action0 onTryAnotherGame) {
		TryAnotherGameNotification result = new TryAnotherGameNotification(container.getContext());
		configure(lifecycle, container, onTryAnotherGame, result);
		result.showDirectional(true);
		return result;
	}

	/**
	 * Buttons and text are set before the view is attached, so it is added to the container
	 * already filled in.
	 */
	public static void configure(DestructionContext lifecycle, RelativeLayout container, Action0 onTryAnotherGame, TryAnotherGameNotification view) {
		view.setupButtons(onTryAnotherGame);
		view.showDirectional(true);
		view.attachWithRule(lifecycle, container, RelativeLayout.ALIGN_PARENT_TOP);
	}

	public TryAnotherGameNotification(Context context) {
		super(context);
	}

	public TryAnotherGameNotification(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TryAnotherGameNotification(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TryAnotherGameNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setupButtons(final Action0 onTryAnotherGame) {
		Context context = getContext();

		DoubleButtonNotification.ButtonAction button1 = new DoubleButtonNotification.ButtonAction(R.drawable.ic_decline, context.getString(R.string.notification_try_another_game_button_dismiss), RxUtils.NOOP_ACTION0);
		DoubleButtonNotification.ButtonAction button2 = new DoubleButtonNotification.ButtonAction(R.drawable.ic_accept, context.getString(R.string.notification_try_another_game_button_try_other_game), onTryAnotherGame);

		// Title and message come from string resources, and the decline and accept ButtonActions
		// are passed in that order.
		showWithTitle("", null,
				context.getString(R.string.notification_try_another_game_title),
				context.getString(R.string.notification_try_another_game_message),
				button1, button2, null, null, null);

		setBackground(R.drawable.pick_playlist_bg);
		setImageVisible(false);

		// closes itself automatically after a few seconds
		lifecycle.attachObservable(Observable.timer(AUTO_DISMISS_SECONDS, TimeUnit.SECONDS, AndroidSchedulers.mainThread()), new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				// Observable.timer emits a single value, so this closes the notification once, on
				// the main thread that the timer is scheduled on.
				close();
			}
		});
	}
}

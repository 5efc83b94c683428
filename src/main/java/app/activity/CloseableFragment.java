/*
 * Closes a fragment in one of two ways: it removes its window through the base activity, or it
 * finishes the host activity, as a boolean in the fragment arguments selects. A close() call made
 * before the fragment is created is only recorded in closePending. onResume or retryPendingClose
 * later replays it by posting close to the main looper. The other methods pass navigation on to
 * the base activity, and isNonNavigationKey sorts key codes into navigation and other keys.
 */
package app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import app.ui.recycler.ViewUtils;
import app.viewmodel.HatchCardsContract;

public abstract class CloseableFragment<VMType extends HatchCardsContract> extends BlurredFragment<VMType> {
	/**
	 * Argument key read by usesBackstackClose. When it is absent or false, close removes the
	 * window; when it is true, close finishes the activity.
	 */
	public static final String NO_BACKSTACK_CLOSING_KEY = "no-fragment-closing-backstack";
	public boolean closePending = false;
	/**
	 * Created lazily by postClose on the context's main looper, then reused for later posts.
	 */
	public Handler handler = null;
	
	public CloseableFragment() {
		setUserVisibleHintFlag(false);
	}
	
	@Override
	public boolean hasErrorHandler() {
		return false;
	}

	/**
	 * Posts close rather than calling it, so it runs on a later main-loop pass, after the current
	 * lifecycle callback has returned.
	 */
	private void postClose() {
		if(handler == null) {
			handler = new Handler(getSafeContext().getMainLooper());
		}
		handler.post(this::close);
	}
	
	/**
	 * Missing arguments count as back-stack closing. For example, setNoBackstackClosing(true)
	 * makes this false, so close and closeToTag finish the activity.
	 */
	private boolean usesBackstackClose() {
		Bundle arguments = getArguments();
		return arguments == null || !arguments.getBoolean(NO_BACKSTACK_CLOSING_KEY, false);
	}

	public void addFragment(CloseableFragment<?> fragment, String tag, boolean animated) {
		getBaseActivity().pushWindowAnimated(fragment, tag, animated);
	}

	public void removeFragment(CloseableFragment<?> fragment, boolean animated) {
		getBaseActivity().replaceWindow(fragment, animated);
	}
	
	/**
	 * Sets whether closing this fragment finishes the activity instead of removing the
	 * fragment through the base activity. The flag is stored in the fragment arguments.
	 * @param value Whether closing finishes the activity.
	 */
	public void setNoBackstackClosing(boolean value) {
		// Reuses the existing bundle so other argument keys survive, and creates one only when
		// none is set.
		Bundle arguments = getArguments();
		if(arguments == null) {
			arguments = new Bundle();
		}
		arguments.putBoolean(NO_BACKSTACK_CLOSING_KEY, value);
		setArguments(arguments);
	}
	
	public void hideKeyboard(View rootView) {
		ViewUtils.disableTouch(rootView);
	}

	/**
	 * The pending flag is set only when the fragment is not yet created, so a call made too early
	 * is replayed by onResume or retryPendingClose.
	 */
	public void close() {
		// Too early to close, so only the request is recorded. onResume or retryPendingClose
		// replays it.
		if (!isCreated()) {
			closePending = true;
			return;
		}
		// Cleared first, so a later replay cannot close the fragment a second time.
		closePending = false;
		pauseFragment();
		
		if (usesBackstackClose()) {
			getBaseActivity().removeWindow(this);
		} else {
			getActivity().finish();
		}
	}

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * True for any key except back and the five D-pad keys (center, up, down, left, right). For
	 * example, KEYCODE_ENTER gives true and KEYCODE_DPAD_UP gives false.
	 */
	public boolean isNonNavigationKey(KeyEvent event) {
		int keyCode = event.getKeyCode();
		return keyCode != KeyEvent.KEYCODE_BACK &&
				keyCode != KeyEvent.KEYCODE_DPAD_CENTER &&
				keyCode != KeyEvent.KEYCODE_DPAD_UP &&
				keyCode != KeyEvent.KEYCODE_DPAD_DOWN &&
				keyCode != KeyEvent.KEYCODE_DPAD_LEFT &&
				keyCode != KeyEvent.KEYCODE_DPAD_RIGHT;
	}

	/**
	 * Unlike close, this has no isCreated check and no deferral. It pops the back stack down to
	 * the given tag, or finishes the activity.
	 */
	public void closeToTag(String fragmentTag) {
		pauseFragment();
		
		if (usesBackstackClose()) {
			getBaseActivity().popBackStackTo(fragmentTag);
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (closePending) {
			closePending = false;
			postClose();
		}
	}

	/**
	 * Acts only when a close was deferred and the fragment is now created. Clearing the flag
	 * limits each deferral to one posted close.
	 */
	public void retryPendingClose() {
		if (closePending && isCreated()) {
			closePending = false;
			postClose();
		}
	}
	
	public void onViewBound(View view) {
		
	}
	
	public void pushFragment(CloseableFragment<?> fragment, String fragmentTag) {
		getBaseActivity().pushWindowWithTag(fragment, fragmentTag);
	}
}

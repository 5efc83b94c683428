/*
 * Subclasses build their content view in createContentView. The result is kept in container,
 * returned as the content container, and receives forwarded key events. It is cleared when the
 * view is destroyed.
 */
package app.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.viewmodel.BaseViewModel;

public abstract class InflatedFragment<VMType extends BaseViewModel> extends CloseableFragment<VMType> {
	public ViewGroup container;

	@Override
	public ViewGroup getContentContainer() {
		return container;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.container = createContentView(inflater, container, savedInstanceState);

		return this.container;
	}

	public abstract ViewGroup createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public boolean isNonNavigationKey(KeyEvent event) {
		// True only when a view exists and it consumed the event. This replaces the parent's
		// key-code check.
		return container != null && container.dispatchKeyEvent(event);
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so that no reference to the destroyed view hierarchy outlives it.
		container = null;
		
		super.onDestroyView();
	}
}

/*
 * Raw Func0 that returns the StyledTypefaceSpan it was built with, typed as Object because the
 * interface is used without a type argument.
 */
package app.game.menu;

import live.hatch.game.menu.GameMenuMultiplayerFragment;

import app.core.ui.text.StyledTypefaceSpan;

import rx.functions.Func0;

/**
 * Each call returns the stored span.
 */
public final class MultiplayerMenuFunc implements Func0 {
	public final StyledTypefaceSpan span;

	public MultiplayerMenuFunc(StyledTypefaceSpan span) {
		this.span = span;
	}

	@Override public final Object call() {
		StyledTypefaceSpan span = this.span;
		return span;
	}
}

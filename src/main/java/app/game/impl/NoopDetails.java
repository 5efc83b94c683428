/*
 * A GamePlaylist that does nothing: refresh and joinGame are empty, and every observable neither
 * emits nor completes.
 */
package app.game.impl;

import live.hatch.data.item.ItemDetails;

import app.game3.GamePlaylist;
import app.audio.aac.DelegatingLifecycle;

import rx.Observable;

public class NoopDetails extends DelegatingLifecycle implements GamePlaylist {
  @Override
  public void refresh() {
  }

  @Override
  public void joinGame(ItemDetails itemDetails, String initialStreamUrl) {
  }

  @Override
  public Observable<ItemDetails> firstItemDetails() {
    return Observable.never();
  }

  @Override
  public Observable<ItemDetails> observeItems() {
    return Observable.never();
  }

  @Override
  public Observable<?> observePlaylist() {
    return Observable.never();
  }
}

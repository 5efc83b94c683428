package app.game3;

import live.hatch.data.item.ItemDetails;

import app.presenter.LifecycleComponent;

import rx.Observable;

/**
 * Playlist lifecycle component: refresh it, observe its items and join a game for one item.
 */
public interface GamePlaylist extends LifecycleComponent {
  void refresh();
  Observable<?> observePlaylist();
  Observable<ItemDetails> observeItems();
  void joinGame(ItemDetails itemDetails, String reason);
  Observable<ItemDetails> firstItemDetails();
}

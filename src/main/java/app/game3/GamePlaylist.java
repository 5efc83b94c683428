/*
 * Declares playlist refresh, playlist and item streams, joining an item's game, and the first
 * item's details.
 */
package app.game3;

import live.hatch.data.item.ItemDetails;


import rx.Observable;
import app.rx.ResumableComponent;

public interface GamePlaylist extends ResumableComponent {
  void refresh();
  Observable<?> observePlaylist();
  Observable<ItemDetails> observeItems();
  void joinGame(ItemDetails itemDetails, String reason);
  Observable<ItemDetails> firstItemDetails();
}

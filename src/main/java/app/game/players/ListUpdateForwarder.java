/*
 * An Rx action that casts each emitted value to a PartialList and swaps it into the target source,
 * passing true as the second argument.
 */
package app.game.players;

import app.paging.PartialList;
import app.paging.SwappingPartialListSource;

import rx.functions.Action1;

public final class ListUpdateForwarder implements Action1 {
  public final SwappingPartialListSource target;

  @Override
  public final void call(Object list) {
    // Throws ClassCastException if the observable emits anything other than a PartialList.
    this.target.swap((PartialList) list, true);
  }

  public ListUpdateForwarder(SwappingPartialListSource target) {
    this.target = target;
  }
}

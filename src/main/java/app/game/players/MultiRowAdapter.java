/*
 * Paged recycler adapter that lays player entries out in rows of COLUMNS (four). On each state
 * emission, an EMPTY_PERSON placeholder is appended to the entries, the sequence is buffered into
 * lists of four, and the whole list is redrawn. A second subscription passes each players-source
 * list to setListener. Each row either binds its entries to the player action or clears its
 * columns.
 */
package app.game.players;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import live.hatch.game.controls.MultiRowViewHolder;

import app.linking.token.UserProfile;
import app.paging.PartialList;
import app.paging.PartialList2;
import app.util.RxUtils;
import q.a.v3.paging.PagedViewAdapter;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action2;

public class MultiRowAdapter extends PagedViewAdapter<MultiRowViewHolder> {
  public static final int VIEW_TYPE_ROW = 1;
  /**
   * Matches the literal page size passed to the superclass constructor.
   */
  public static final int PAGE_SIZE = 50;
  /** Columns in the result. */
  private static final int COLUMNS = 4;
  public PartialList2<List<PlayerEntry>> rows = PartialList2.createComplete();
  public final Action2<PlayerEntry, View> onPlayerAction;
  public final Action0 onEmptyAction;

  public MultiRowAdapter(
      final Context context,
      final Observable<PartialList2<PlayerEntry>> stateObservable,
      final Observable<PartialList<UserProfile>> playersSource,
      final Action2<PlayerEntry, View> onPlayerAction,
      final Action0 emptyAction
  ) {
    // The value 50 here is the same as PAGE_SIZE.
    super(context, 50);

    this.onPlayerAction = onPlayerAction;
    this.onEmptyAction = emptyAction;

    this.lifecycleDispatcher.subscribeAction(playersSource, this::setListener);
    this.lifecycleDispatcher.subscribeAction(
        stateObservable,
        list -> {
          // The rows field is replaced as a whole on each emission, and then every row is redrawn.
          this.rows = RxUtils.transformPipeline(
              list,
              subelements -> subelements
                  .concatWith(Observable.just(MultiRowViewHolder.EMPTY_PERSON))
                  .buffer(COLUMNS, COLUMNS)
          );
          notifyDataSetChanged();
        });
  }

  @Override
  public int getItemCount() {
    return rows.getEndFor(1);
  }

  @Override
  public void onBindViewHolder(MultiRowViewHolder holder, int position) {
    List<PlayerEntry> entries = rows.get(position);
    // Gives the index of the last slot in this row: row 0 maps to 3 and row 2 maps to 11.
    holder.setBoundPosition((position+1) * COLUMNS - 1);
    // A null row clears all its columns instead of binding entries.
    if (entries == null) {
      holder.clearColumns();
    } else {
      holder.bindPersons(entries, this.onPlayerAction);
    }
  }

  @Override
  public MultiRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return MultiRowViewHolder.create(parent, onEmptyAction);
  }
}

/*
 * A paged list row of four MultiRowColumn cells, one for each bound column view. bindPersons maps
 * list positions onto the columns. An entry that is the EMPTY_PERSON instance becomes an add
 * button, any other entry is shown as a person, and columns past the end of the list are cleared.
 * Pause, resume and destroy reach every column, ordered around the superclass call.
 */
package live.hatch.game.controls;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindViews;
import butterknife.ButterKnife;

import java.util.List;

import live.hatch.R;

import app.game.players.PlayerEntry;
import app.util.RxUtils;
import q.a.v3.paging.PagedViewHolder;

import rx.functions.Action0;
import rx.functions.Action2;

public class MultiRowViewHolder extends PagedViewHolder {

  /**
   * Matches the four column ids bound below.
   */
  public static final int COLUMN_COUNT = 4;
  // Placeholder entry: its column shows the add button instead of a person
  public static final PlayerEntry EMPTY_PERSON = new PlayerEntry(null, null, false);

  public final Action0 onAddClick;
  @BindViews({R.id.people_multi_row_col1, R.id.people_multi_row_col2, R.id.people_multi_row_col3,
      R.id.people_multi_row_col4}) public List<View> columnViews;

  /**
   * Built once in the constructor, in col1..col4 order, so index i is column i+1.
   */
  public List<MultiRowColumn> columns;

  public MultiRowViewHolder(View view, Action0 onAddClick) {
    super(view);
    this.onAddClick = onAddClick;
    ButterKnife.bind(this, view);
    // Each bound column view is wrapped in its own MultiRowColumn by the mapping passed to
    // collectBlocking.
    columns = RxUtils.collectBlocking(columnViews, observable -> observable.map(MultiRowColumn::new));
  }

  public static MultiRowViewHolder create(ViewGroup parent, Action0 onAddClick) {
    final View itemView = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.people_multi_row, parent, false);
    return new MultiRowViewHolder(itemView, onAddClick);
  }

  /**
   * position must be 0..3, otherwise List.get throws IndexOutOfBoundsException.
   */
  public void addButtonAt(int position) {
    columns.get(position).showAddButton(onAddClick);
  }

  /**
   * Example: [A, EMPTY_PERSON] puts A in column 0 and an add button in column 1, and clears
   * columns 2 and 3. Entries past the fourth are ignored.
   */
  public void bindPersons(List<PlayerEntry> persons, Action2<PlayerEntry, View> onClick) {
    for (int i = 0; i < columns.size(); i ++) {
      final MultiRowColumn column = columns.get(i);
      if (i < persons.size()) {
        PlayerEntry entry = persons.get(i);
        // Compared by reference, so a separate PlayerEntry with equal contents is bound as a
        // person.
        if (entry == EMPTY_PERSON) {
          addButtonAt(i);
        } else {
          column.bindPerson(entry, onClick);
        }
      } else {
        column.bindPerson(null, onClick);
      }
    }
  }

  public void clearColumns() {
    for (int i = 0; i < columns.size(); i ++) {
      final MultiRowColumn column = columns.get(i);
      column.bindPerson(null, null);
    }
  }

  @Override
  public void destroy() {
    for (MultiRowColumn column : columns) {
      column.destroy();
    }
    super.destroy();
  }

  @Override
  public void onPause() {
    // The columns pause before the superclass does and resume after it, the reverse order.
    for (MultiRowColumn column : columns) {
      column.onPause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    for (MultiRowColumn column : columns) {
      column.onResume();
    }
  }
}

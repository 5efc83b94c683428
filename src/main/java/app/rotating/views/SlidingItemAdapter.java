/*
 * Recycler adapter for a row of page markers. Its item count and its highlighted row follow two
 * observed integers, and tapping a row that is not selected reports that row's position. Each new
 * value from either observable is stored and triggers a full rebind.
 */
package app.rotating.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.ui.recycler.BaseRecyclerViewAdapter;

import rx.Observable;
import rx.functions.Action1;

public class SlidingItemAdapter extends BaseRecyclerViewAdapter<SlidingItemViewHolder> {
  public final int layoutResId;
  public final Action1<Integer> onItemClick;

  public int currentPage = 0;
  public int selectedPage = 0;

  //-------------------------------------------------------------------------------------------

  public SlidingItemAdapter(Context context,
                            Observable<Integer> currentPage,
                            Observable<Integer> selectedPage,
                            Action1<Integer> onItemClick,
                            int layoutResId) {
    super(context);

    this.onItemClick = onItemClick;
    this.layoutResId = layoutResId;

    lifecycleDispatcher.subscribeAction(currentPage, i -> {
      this.currentPage = i;
      notifyDataSetChanged();
    });
    lifecycleDispatcher.subscribeAction(selectedPage, i -> {
      this.selectedPage = i;
      notifyDataSetChanged();
    });
  }

  //-------------------------------------------------------------------------------------------

  @Override
  public void onBindViewHolder(SlidingItemViewHolder holder, int position) {
    // Only the row whose position equals selectedPage is marked; e.g. with selectedPage 2, row 2
    // is activated while rows 0 and 1 stay clickable.
    holder.bindSelection(position == selectedPage, position);
  }

  //-------------------------------------------------------------------------------------------

  @Override
  public SlidingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = inflater.inflate(layoutResId, parent, false);
    return new SlidingItemViewHolder(view, onItemClick);
  }

  //-------------------------------------------------------------------------------------------

  @Override
  public int getItemCount() {
    // The row count is the latest currentPage value, so currentPage 3 gives rows 0 to 2 and the
    // initial 0 gives none.
    return currentPage;
  }
}

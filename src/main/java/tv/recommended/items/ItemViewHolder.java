/*
 * Base holder for a row of recommended items that tracks a selected index and turns a click on the
 * selected item into an action chosen by content type. When the row view gains focus it calls
 * onPositionFocused with the current selection, and when it loses focus it calls onFocusLost.
 * Subclasses supply the per-position views and binders. handleClick reads the selected item from
 * the list set by setItems. GAME and other types go through a coming-soon check before the click
 * callback, and MEDIA URLs open in the hosting activity.
 */
package tv.recommended.items;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.Presenter;

import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.recommend.RecommendationPresenter;
import app.util.TextUtils2;
import app.util.UriUtil;
import app.util.Workaround;
import app.recommendation.ItemDisplayBinder;

import rx.functions.Action1;

public abstract class ItemViewHolder extends Presenter.ViewHolder {
    private static final String TAG = "ItemVH";

    protected final Action1<ItemDetails> onItemClick;
    /**
     * Static, so every holder of this class and its subclasses shares one index, and setting it on
     * one row moves it for all.
     */
    protected static int selectedPosition = 0;
    protected List<ItemDetails> items;

    public abstract void bindItem(RecommendationPresenter.RecommendationRow row);

    public ItemViewHolder(View view, Action1<ItemDetails> onItemClick) {
        super(view);

        view.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onPositionFocused(getSelectedPosition());
            } else {
                onFocusLost();
            }
        });

        this.onItemClick = onItemClick;
    }

    public abstract View getRowView(int position);
    public boolean onKeyEvent(final int keyCode, final KeyEvent event) {
        return false;
    }

    public abstract void onPositionFocused(final int position);
    public abstract void onFocusLost();

    public abstract ItemDisplayBinder getRowPresenter(int position);

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public ItemDetails getSelectedItem() {
        // A null list yields null; otherwise the shared index must be a valid position in this
        // holder's list.
        return items != null ? items.get(selectedPosition) : null;
    }

    public List<ItemDetails> getItems() {
        return items;
    }

    public void setItems(List<ItemDetails> newItems) {
        this.items = newItems;
    }

    public void handleClick() {
        final ItemDetails selectedItem = getSelectedItem();
        // A missing item or content type ends the click with no effect.
        if (selectedItem == null || selectedItem.getContentType() == null) {
            return;
        }

        switch (selectedItem.getContentType()) {
            case GAME:
                notifyItemClicked(selectedItem);
                break;
            case MEDIA:
                openMediaUrl(selectedItem);
                break;
            default:
                // The built message is not used.
                new StringBuilder("Custom click handling of media type: ").append(selectedItem.getContentType()).toString();
                notifyItemClicked(selectedItem);
                break;
        }
    }

    private void notifyItemClicked(final ItemDetails selectedItem) {
        // The binder receives the coming-soon view at the selected position, and when
        // wiggleIfComingSoon returns true the click callback is not called.
        if (!getRowPresenter(selectedPosition).wiggleIfComingSoon(selectedItem,
                getRowView(selectedPosition).findViewById(R.id.recommended_item_coming_soon))) {
            onItemClick.call(selectedItem);
        }
    }

    private void openMediaUrl(final  ItemDetails item) {
        String url = item.getUrl();
        // A blank URL is ignored, and a missing view or activity is logged rather than thrown.
        if (TextUtils2.isBlank(url)) {
            return;
        }

        if (view == null) {
            Log.e(TAG, "No view");
            return;
        }

        Activity activity = Workaround.getActivity(view.getContext());
        if (activity == null) {
            Log.e(TAG, "No activity for media URL opening");
            return;
        }

        UriUtil.openUri(activity, Uri.parse(url));
    }
}

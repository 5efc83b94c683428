/*
 * Game loading screen variant for controller play; it adds only a layout and a skip control to its
 * parent class. setUpLoading first hands the item, loading state and completion callback to the
 * inherited bind. It then passes the skip stream, the progress views and the skip view to the
 * inherited setLoadingState.
 */
package live.hatch.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.BindViews;

import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import rx.Observable;
import rx.functions.Action0;

public class GameLoadingControllerView extends GameLoadingView {
    public static final String TAG = "GameLoadingConV";

    /**
     * Kept as a list, even with one id, because setLoadingState takes a list of views.
     */
    @BindViews({R.id.overlay_game_loading_singleplayer_progress}) public List<View> loadingViews;
    @BindView(R.id.overlay_game_loading_controller_skip) public View skipView;

    public GameLoadingControllerView(Context context) {
        super(context);
    }

    public GameLoadingControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameLoadingControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GameLoadingControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public int getLayoutId() {
        return R.layout.overlay_game_loading_controller;
    }

    public void setUpLoading(Observable<ItemDetails> item, Observable<Boolean> loadingState,
                             Observable<Boolean> showSkipEvents, Action0 onClickSkip, Action0 onLoadComplete) {
        bind(item, loadingState, onLoadComplete);
        setLoadingState(showSkipEvents, loadingViews, skipView, onClickSkip);
    }
}

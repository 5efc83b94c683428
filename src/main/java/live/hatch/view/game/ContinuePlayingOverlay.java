/*
 * Bottom banner that offers to resume a game. create builds the overlay from the container's
 * context and passes it to setUpOverlay, which binds the data, attaches the overlay to the
 * container's bottom and shows it, in that order. bindData creates a play view model tied to the
 * given lifecycle and routes the banner's three touch targets to it. A tap on the banner body logs
 * a selection and continues play, the start icon opens details, and the close icon logs, runs the
 * supplied callback and closes.
 */
package live.hatch.view.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.control.GlobalNotificationOverlay;

import app.rx.DestructionContext;
import app.presenter.EventLogger;
import app.presenter.ShellNavigator;
import app.feature.recommendations.RecentItemsViewModel;
import app.viewmodel.PlayGameViewModel;

import rx.functions.Action0;

public class ContinuePlayingOverlay extends GlobalNotificationOverlay {
    public static final String TAG = "ContinuePlaying";

    @BindView(R.id.overlay_continue_playing_root) public View rootView;
    @BindView(R.id.overlay_continue_playing_game_title) public ExtendedTextView gameTitleView;
    @BindView(R.id.overlay_continue_playing_image) public ImageView gameImageView;
    @BindView(R.id.overlay_continue_playing_start_game) public ImageView gameStartView;
    @BindView(R.id.overlay_continue_playing_close) public ImageView closeView;

    public ContinuePlayingOverlay(Context context) {
        super(context);
    }

    /**
     * bindData dereferences the bound view fields, so the content must already be inflated and
     * bound by the time this runs.
     */
    public static void setUpOverlay(DestructionContext lifecycle, RelativeLayout container, ItemDetails itemDetails, EventLogger log, IUserDataService userDataService,
                                     ShellNavigator navigator, RecentItemsViewModel recentItemsViewModel, IErrorHandler errorHandler,
                                     ContinuePlayingOverlay overlay, Action0 onPlayClick) {
        overlay.bindData(lifecycle, itemDetails, log, userDataService, navigator, recentItemsViewModel, errorHandler, onPlayClick);
        overlay.attachToBottom(lifecycle, container);
        overlay.show();
    }

    public static ContinuePlayingOverlay create(DestructionContext lifecycle, RelativeLayout container,
                                                ItemDetails item, EventLogger log, IUserDataService userDataService,
                                                ShellNavigator navigator, RecentItemsViewModel recentItemsViewModel,
                                                IErrorHandler errorHandler, Action0 onPlayClick) {
        ContinuePlayingOverlay overlay = new ContinuePlayingOverlay(container.getContext());
        setUpOverlay(lifecycle, container, item, log, userDataService, navigator, recentItemsViewModel, errorHandler, overlay, onPlayClick);
        return overlay;
    }

    public ContinuePlayingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContinuePlayingOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ContinuePlayingOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup panel) {
        inflater.inflate(R.layout.overlay_continue_playing, panel, true);
        // Binding with the overlay as both target and root finds ids anywhere in its view tree, so
        // the inflated panel must sit inside that tree.
        ButterKnife.bind(this, this);
    }

    public void bindData(DestructionContext lifecycle, final ItemDetails item, EventLogger log, IUserDataService userDataService,
                         ShellNavigator navigator, RecentItemsViewModel recentItemsViewModel, IErrorHandler errorHandler, Action0 onPlayClick) {
        // A new view model is built on each bindData call and shared by all three click handlers;
        // it is handed to the lifecycle passed in rather than kept by the overlay.
        PlayGameViewModel playViewModel = new PlayGameViewModel(log, userDataService, navigator, recentItemsViewModel, errorHandler);
        lifecycle.addListener(playViewModel);

        // Clears the content view's background so only the inflated banner is drawn; the
        // theme-aware getColor overload requires API 23 or later.
        getContentView().setBackgroundColor(getResources().getColor(android.R.color.transparent, getContext().getTheme()));

        // Each handler captures the item passed to this call, so showing another item needs a new
        // bindData call, not just new text.
        rootView.setOnClickListener(v -> {
            playViewModel.logEvent("APP_SELECTGAME", "BANNER", item.getItemId());
            playViewModel.continuePlaying(item);
        });
        gameStartView.setOnClickListener(v->{
            playViewModel.openDetails(item);
        });
        // The caller's callback runs after the close event is logged and before close() is called.
        closeView.setOnClickListener(v -> {
            playViewModel.logEvent("APP_CLOSE_GAME", "BANNER", item.getItemId());
            onPlayClick.call();
            close();
        });

        gameTitleView.setText(item.getName());
        ContentReference wideImage = item.getWideImage();
        // With no wide image, the image view keeps whatever the layout gives it; Picasso loads the
        // URL asynchronously and is given no callback.
        if (wideImage != null) {
            Picasso.get().load(wideImage.getUrl()).into(gameImageView, null);
        }
    }

}

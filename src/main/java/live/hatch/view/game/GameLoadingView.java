/*
 * Shows the single-player loading overlay for a game item. bind wires the first item of a stream
 * to the background image, a loading-flag stream to the logo, text, shadow and bottom background
 * views, and the close button to a caller-supplied action. XML attributes are ignored, and
 * getLayoutId names the overlay layout this view uses.
 */
package live.hatch.view.game;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;

import app.util.RxUtils;
import app.util.ViewUtil;
import app.util.DeviceInfo;
import app.util.UriUtil;
import app.game.loading.BaseGameLoadView;

import rx.Observable;
import rx.functions.Action0;

public class GameLoadingView extends BaseGameLoadView {
	public static final String TAG = "GameLoadingV";
	public static final long LOADING_TIMEOUT_MS = 5000;

	@BindView(R.id.overlay_game_loading_singleplayer_background)
	public ImageView backgroundView;

	@BindView(R.id.overlay_game_loading_singleplayer_close)
	public View closeView;

	@BindView(R.id.overlay_game_loading_singleplayer_5g_logo)
	public View logo5gView;

	@BindView(R.id.overlay_game_loading_singleplayer_text)
	public TextView loadingTextView;

	@BindView(R.id.overlay_game_loading_signleplayer_shadow)
	public View shadowView;

	@BindView(R.id.overlay_game_loading_singleplayer_bottom_background)
	public View bottomBackgroundView;

	public GameLoadingView(Context context) {
		super(context);
	}

	public GameLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public GameLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// no-op
	}

	@Override
	public int getLayoutId() {
		return R.layout.overlay_game_loading_singleplayer;
	}

	/**
	 * Call this only after the bound fields are set, because the close button is configured
	 * immediately and the visibility handler writes to four fields.
	 */
	public void bind(Observable<ItemDetails> itemDetailsObservable, Observable<Boolean> loadingObservable, Action0 closeListener) {
		// take(1) uses only the first item, so later item updates never reload the background. The
		// load result goes to a no-op action, and its only effect is the image placed into
		// backgroundView.
		lifecycle.attachObservable(itemDetailsObservable
				.take(1)
				.switchMap(item -> {
					// A null item yields a 0 by 0 expected size and a null background reference,
					// so the loader gets a null Uri and no item id.
					Point expectedSize = (item == null)
							? new Point(0, 0)
							: ViewUtil.getOrientedSize(getContext(), item.getOrientation());

					String itemId = null;
					ContentReference backgroundRef = (item == null) ? null : item.getIntroOrHeroImage();
					if (backgroundRef != null) {
						itemId = backgroundRef.getId();
					}
					final Uri backgroundUri = UriUtil.parseUri(backgroundRef == null ? null : backgroundRef.getUrl());

					return HatchApplication.getGlobalImageLoader().loadTransformedSized(
							backgroundView,
							backgroundUri,
							IImageLoadService.Mode.FILL_CENTER,
							0,
							true,
							null,
							0,
							null,
							null,
							itemId,
							expectedSize.x,
							expectedSize.y);
				}), RxUtils.noopAction1());

		// true maps to VISIBLE and false to GONE, so the four views appear and vanish together and
		// free their layout space when hidden.
		lifecycle.attachObservable(loadingObservable
						.map(loading -> loading ? View.VISIBLE : View.GONE),
				visibility -> {
					logo5gView.setVisibility(visibility);
					loadingTextView.setVisibility(visibility);
					shadowView.setVisibility(visibility);
					bottomBackgroundView.setVisibility(visibility);
				});

		// On TV the close button is INVISIBLE rather than GONE, so it keeps its place in the
		// layout while hidden.
		closeView.setVisibility(DeviceInfo.isTv(getContext()) ? INVISIBLE : VISIBLE);
		closeView.setOnClickListener(view -> closeListener.call());
	}
}

/*
 * Shows a rank-increase notification. The view slides down, scrolls a column of ranked rows past
 * the user's own header row from the old rank to the new one, sweeps a flash across it, waits,
 * then slides up and runs the completion action. showRankIncrease stores the rank list and ranks,
 * loads the user's avatar into the header and, once the height is known, calls setupRows.
 * setupRows builds the rows and preloads avatars in the background, then calls startScroll, which
 * chains slide-in, a timer, the scroll animator, the flash, a second timer and the slide-out.
 * Scroll state, the row list and three bitmap caches are shared between per-frame updates, drawing
 * and background loads; destroy releases all of them.
 */
package live.hatch.view.ranking;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.RenderScript;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.ExtendedTextView;

import app.rx.ResumableComponent;
import app.rx.SubscriptionContext;
import app.paging.PartialList2;
import app.model.ranking.RankScore;
import app.linking.token.UserProfile;
import app.drawable.ImageUtil;
import app.util.CountryFlags;
import app.util.RxUtils;
import app.util.ViewUtil;
import app.ui.animation.AnimatorFactory;
import app.ui.animation.CallbackAnimatorListener;
import app.notification.holder.SwipeToDismissListener;
import live.hatch.view.ranking.list.NotificationScrollListener;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;
import rx.util.async.Async;

/**
 * Implements ResumableComponent by forwarding onStart, onStop, onPause, onResume and destroy to
 * subscriptionContext, which also owns the preload and timer subscriptions.
 */
public class RankListNotificationScrollerView extends View implements ResumableComponent {

    public static final String TAG = "RankListNotifSV";

    /**
     * Besides sizing the caches, MAX_ITEMS is the scrollState value for the fast first scroll
     * phase and the flagRank a row gets when it carries a blurred slot bitmap; getDisplayBitmap
     * matches the two.
     */
    public static final int MAX_ITEMS = 20;
    /**
     * ITEM_PAD - 1 (two) rows sit above currentRank: setupRows and rowYForIndex start at
     * currentRank - 2, and buildLoadObservable pads its range by the same amount.
     */
    public static final int ITEM_PAD = 3;

    /**
     * startScroll turns these into the scroll length in ms: short jumps take offset *
     * SLIDE_DURATION clamped to [MIN, CAP], and long jumps take BASE + offset * STEP capped at
     * MAX.
     */
    public static final long SCROLL_DURATION_BASE = 4000;
    public static final long SCROLL_STEP_MS = 10;
    public static final long SCROLL_DURATION_MAX = 8000;
    public static final long SCROLL_DURATION_MIN = 500;
    public static final long SCROLL_DURATION_CAP = 1500;
    public static final long SLIDE_DURATION = 250;
    /**
     * A jump of more than SCROLL_MAX_ROWS rows uses two phases: the first SCROLL_EASE_RATIO of the
     * animation covers offset - SCROLL_MIN_ROWS rows, and the rest covers the final
     * SCROLL_MIN_ROWS rows.
     */
    public static final float SCROLL_MIN_ROWS = 4;
    public static final float SCROLL_MAX_ROWS = 8;
    public static final float SCROLL_EASE_RATIO = 0.4f;
    public static final int FIRST_RANK = 1;
    public static final int SECOND_RANK = 2;

    /**
     * Number of RankRow objects; a row that scrolls past the border is rebound VISIBLE_ROWS
     * indices earlier, so five rows are enough for any jump.
     */
    public static final int VISIBLE_ROWS = 5;

    /**
     * FLASH_DELAY, FLASH_STEP and FLASH_REPEAT_STEP are used as seconds (preload timeout, pause
     * before scrolling, pause before sliding out), while FLASH_FADE_OUT is the flash sweep length
     * in milliseconds.
     */
    public static final long FLASH_DELAY = 20;
    public static final long FLASH_STEP = 1;
    public static final long FLASH_FADE_IN = 250;
    public static final long FLASH_FADE_OUT = 500;
    public static final long FLASH_REPEAT_STEP = 1;
    public static final long FLASH_HOLD = 250;

    public static final float MAX_ALPHA = 255f;

    public static final int BITMAP_CACHE_SIZE = MAX_ITEMS * 5;

    /**
     * buildLoadObservable calls this once per loaded index, on the thread running the load, with
     * the avatar or with null when the item, profile, path or load is missing.
     */
    public interface ImageReadyListener {
        void onImageReady(int rank, Bitmap image);
    }

    /**
     * Mutable state of one on-screen row: the rank index it shows, its rendered bitmap, a pending
     * avatar Target, its base Y at zero scroll (rowY), its drawn Y for the current frame
     * (rowOffset), and an optional blurred bitmap for the fast phase.
     */
    public final class RankRow {

        public Bitmap rowBitmap = null;
        public Bitmap flagBitmap = null;

        public RankScore rankItem = null;
        public int rowIndex = 0;

        public Target imageTarget;

        public int rowY = 0;
        public int rowOffset = 0;

        /**
         * When blank is set, the row hides its rowBitmap, so during the fast phase only the
         * blurred bitmap or nothing is drawn.
         */
        public boolean pinned = false;
        public boolean blank = false;

        /**
         * -1 means no blurred bitmap is attached; bindRowContent sets MAX_ITEMS when it attaches
         * one from slotBitmaps.
         */
        public int flagRank = -1;

        public RankRow(int initialY) {
            this.rowY = initialY;
        }

        public Bitmap getRowBitmap() {
            return rowBitmap;
        }

        public RankScore getRankItem() {
            return rankItem;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public boolean isBlank() {
            return blank;
        }

        public void setBlank(boolean blank) {
            this.blank = blank;
        }

        public void setImageTarget(Target t) {
            this.imageTarget = t;
        }

        public Target getImageTarget() {
            return imageTarget;
        }

        public int getOffset() {
            return rowOffset;
        }

        public void setOffset(int offset) {
            this.rowOffset = offset;
        }

        public void setRowIndex(int index) {
            this.rowIndex = index;
        }

        public void setRowBitmap(Bitmap b) {
            this.rowBitmap = b;
        }

        public void setRankItem(RankScore item) {
            this.rankItem = item;
        }

        public void setRowY(int y) {
            // Sets the base and the drawn position together, so a rebound row is drawn at its new
            // place even before computeRowY runs for it.
            this.rowY = this.rowOffset = y;
        }

        public int getRowY() {
            return rowY;
        }

        public void setFlag(Bitmap b, int rank) {
            this.flagBitmap = b;
            this.flagRank = rank;
        }

        public int getFlagRank() {
            return flagRank;
        }

        public Bitmap getFlagBitmap() {
            return flagBitmap;
        }

        public Bitmap getDisplayBitmap() {
            // The blurred bitmap is shown only while scrollState equals flagRank, that is, during
            // the first phase. Example: with flagRank 20 and scrollState 20 the flag bitmap is
            // drawn; with scrollState 0 a blank row returns null and onDraw skips it.
            return flagRank == scrollState && flagRank > 0 ? flagBitmap : blank ? null : rowBitmap;
        }
    }

    /**
     * scrollState is 0 or MAX_ITEMS (fast phase); scrollOffset is the scrolled distance in pixels,
     * scrollRows * rowSpacing, and computeRowY adds it to every row.
     */
    public int scrollState;
    public int scrollOffset;
    /**
     * Written by animateFlash's update listener and read by onDraw.
     */
    public boolean flashing;
    public int flashX;
    public int flashAlpha;
    public int nameVerticalAdjust;

    /**
     * Its callback cancels the running animations and slides the view out.
     */
    public final SwipeToDismissListener rankLoader = new SwipeToDismissListener(this, () -> animateSlideOut());

    public String titleText;

    public float titleWidth;
    public float titleMargin;

    public int flagWidth;
    public int flagHeight;

    public float rankTextStart;
    public float titleStart;
    public float flagStartMargin;
    public float nameStartMargin;
    public int avatarSize;

    /**
     * headerY holds the rank number printed in the header, not a coordinate; updateScrollFrame
     * counts it down from currentRank as rows pass.
     */
    public int firstRowY;
    public int rowSpacing;
    public int headerHeight;
    public int headerY;
    public int shadowHeight;
    public int bottomShadowHeight;

    public float selfIndicatorSize;

    /**
     * headerBitmap is the user's avatar and headerCanvasBitmap the composed header row; onDraw
     * draws nothing until the header bitmap exists.
     */
    public Bitmap headerBitmap;
    public Bitmap headerCanvasBitmap;
    public Bitmap updateBackground;
    public Bitmap placeholderBitmap;
    public Bitmap flashBitmap;

    /**
     * Holds the one pending timer (scroll start or hide); as a SerialSubscription, setting a new
     * value unsubscribes the previous one, and cancelAnimations sets it empty.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    public final Paint shadowBgPaint = new Paint();
    /**
     * recycleSlotBitmaps fills the header background and loadRowBitmap draws the title text.
     */
    public final Paint recycleSlotBitmaps = new Paint();
    public final Paint highlightPaint = new Paint();
    public final Paint selfTextPaint = new Paint();
    public final Paint otherTextPaint = new Paint();
    public final Paint nameTextPaint = new Paint();
    public final Paint loadRowBitmap = new Paint();
    public final Paint avatarBgPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint flashPaint = new Paint();

    public RenderScript renderScript;

    public Paint.FontMetrics selfFontMetrics;
    public Paint.FontMetrics otherFontMetrics;
    public Paint.FontMetrics nameFontMetrics;

    public final Rect clipRect = new Rect();

    public final List<RankRow> items = new ArrayList<RankRow>(VISIBLE_ROWS);
    /**
     * Flag bitmaps by country code, guarded by its own monitor because loadFlagBitmap runs on both
     * the main thread and the load thread; destroy recycles them.
     */
    public final Map<String, Bitmap> bitmapCache = new HashMap<>(VISIBLE_ROWS * 6);
    /**
     * Avatars by image path. With the default entry size of 1 it holds up to 300 bitmaps;
     * background loads fill it and bindRowContent reads it on the main thread.
     */
    public final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(BITMAP_CACHE_SIZE * 3);
    /**
     * Blurred row bitmaps keyed by rank, guarded by bitmapLock: the load thread writes them,
     * bindRowContent reads them, and recycleSlots recycles them.
     */
    public final SparseArray<Bitmap> slotBitmaps = new SparseArray<>(BITMAP_CACHE_SIZE);

    public final Object bitmapLock = new Object();

    /**
     * Set first in destroy; the load loop checks it before each index and stops.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);
    public final SubscriptionContext subscriptionContext = new SubscriptionContext();

    /**
     * currentRank is the old rank and newRank the new, smaller one; maxVisibleRank, currentRank +
     * 1, bounds the load range and the pinning range.
     */
    public int currentRank;
    public int newRank;
    public int maxVisibleRank;

    public PartialList2<RankScore> rankList;
    public int rankOffset;

    /**
     * Kept so destroy and a repeated showRankIncrease can cancel the header avatar request.
     */
    public Target pendingTarget = null;
    public UserProfile ownProfile = null;
    public Action0 onDisplayCompleted = null;
    public Animator currentAnimator = null;

    public int extraRowSpace;

    /**
     * Each of the four constructors runs initResources, so paints, metrics, sizes and the
     * RenderScript context exist before any show call.
     */
    public RankListNotificationScrollerView(Context context) {
        super(context);
        initResources(context);
    }

    public RankListNotificationScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public RankListNotificationScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    public RankListNotificationScrollerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initResources(context);
    }

    @Override
    public boolean willNotCacheDrawing() {
        return true;
    }

    /**
     * Returning false makes the framework call onDraw, which renders everything this view shows.
     */
    @Override
    public boolean willNotDraw() {
        return false;
    }

    /**
     * Fills lruCache for the given scores inside an async action, because the image request's
     * get() blocks. Null scores, missing profiles or paths and already cached paths are skipped;
     * an IOException is logged and the loop moves on.
     */
    public Observable<?> preloadImages(final Iterable<RankScore> scores) {
        return Async.fromAction(() -> {
            for (RankScore rs : scores) {
                if (rs == null) {
                    continue;
                }
                UserProfile p = rs.getProfile();
                String imagePath = p == null ? null : p.getImagePath();
                if (imagePath == null) {
                    continue;
                }
                final Bitmap image = lruCache.get(imagePath);
                if (image != null) {
                    continue;
                }
                IImageLoadService loader = HatchApplication.getGlobalImageLoader();

                try {
                    Bitmap loaded = loader.buildRequest(getContext(), avatarSize, avatarSize, Uri.parse(imagePath), IImageLoadService.Mode.FILL_CENTER, null)
                            .get();
                    lruCache.put(imagePath, loaded);
                } catch (IOException e) {
                    Log.e(TAG, "Image preloading error", e);
                }
            }

            return;
        }, RxUtils.NO_VALUE);
    }

    @Override
    public void onStart() {
        subscriptionContext.onStart();
    }

    /**
     * destroyed is set first so a running load stops at its next index, and animations are
     * cancelled before bitmaps are recycled so no later frame draws them. After that come the
     * blurred slots, the flags, the LRU entries, subscriptions, pending Picasso targets and
     * RenderScript.
     */
    @Override
    public void destroy() {
        destroyed.set(true);
        cancelAnimations();
        recycleSlots();
        synchronized (bitmapCache) {
            for (Bitmap b : bitmapCache.values()) {
                b.recycle();
            }
            bitmapCache.clear();
        }
        lruCache.evictAll();
        subscriptionContext.destroy();
        Picasso picasso = Picasso.get();
        if (pendingTarget != null) {
            picasso.cancelRequest(pendingTarget);
        }
        recycleRows();
        if (renderScript != null) {
            renderScript.destroy();
        }
    }

    @Override
    public void onStop() {
        subscriptionContext.onStop();
    }

    /**
     * Renders the user's row (avatar, flag, nick, rank headerY) into headerCanvasBitmap. It needs
     * the width, so it runs through runWhenWidthKnown, and it does nothing before ownProfile is
     * set.
     */
    private void drawHeader() {
        if (ownProfile == null) {
            return;
        }
        // Allocated once, at the width known then, and reused for every later header redraw.
        if (headerCanvasBitmap == null) {
            headerCanvasBitmap = Bitmap.createBitmap(getWidth(), headerHeight, Bitmap.Config.ARGB_8888);
        }

        Bitmap flagBitmap = loadFlagBitmap(ownProfile.getCountryCode());
        drawRankRow(new Canvas(headerCanvasBitmap), headerBitmap, flagBitmap, ownProfile.getNick(), headerY, true);
        invalidate();
    }

    /**
     * Layers from back to front: bottom shadow, update background, rows, header, shadow below the
     * header, flash, title. Rows come before the header so the header covers whichever row is
     * under it.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (headerCanvasBitmap == null) {
            return;
        }

        canvas.getClipBounds(clipRect);

        // The bottom shadow is drawn before the clip shrinks, so no later layer covers it.
        canvas.drawRect(clipRect.left, clipRect.bottom - bottomShadowHeight, clipRect.right, clipRect.bottom, shadowPaint);

        canvas.save();
        canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom - bottomShadowHeight);

        // clipRect is a reused field; shrinking it here makes all later layout use the area above
        // the bottom shadow, and the next frame's getClipBounds resets it.
        clipRect.bottom -= bottomShadowHeight;
        int clipHeight = clipRect.bottom - clipRect.top;
        // The background is right-aligned; when it is narrower than the view, the strip to its
        // left is filled with shadowBgPaint.
        int xBg = clipRect.right - updateBackground.getWidth();
        canvas.drawBitmap(updateBackground, xBg, clipRect.top, null);
        int bgWidth = xBg - clipRect.left;

        if (bgWidth > 0) {
            canvas.drawRect(clipRect.left, clipRect.top, bgWidth, clipRect.bottom, shadowBgPaint);
        }

        // Centers the header in the area above the bottom shadow. Example: clipHeight 300 and a 60
        // px header give headerTop = top + 120.
        int headerTop = clipRect.top + (clipHeight - headerCanvasBitmap.getHeight()) / 2;

        for (RankRow item : items) {
            Bitmap itemBitmap = item.getDisplayBitmap();
            if (itemBitmap == null) {
                continue;
            }
            // Each row is drawn at its current offset from the top; rows whose display bitmap is
            // null (blank, or not yet rendered) are skipped.
            canvas.drawBitmap(itemBitmap, clipRect.left, clipRect.top + item.getOffset(), null);
        }

        canvas.drawBitmap(headerCanvasBitmap, clipRect.left, headerTop, null);

        canvas.drawRect(clipRect.left,
            headerTop + headerHeight,
            clipRect.right,
            headerTop + headerHeight + shadowHeight,
            shadowPaint);

        if (flashing) {
            flashPaint.setAlpha(flashAlpha);
            canvas.drawBitmap(flashBitmap, clipRect.left + flashX, clipRect.top + (clipHeight - flashBitmap.getHeight()) / 2, flashPaint);
        }

        // Top-right title: the right edge sits titleMargin from the view edge, and the baseline is
        // titleMargin plus the text size below the top.
        canvas.drawText(titleText, clipRect.right - titleWidth - titleMargin, clipRect.top + titleMargin + loadRowBitmap.getTextSize(), loadRowBitmap);

        canvas.restore();
    }

    @Override
    public void onPause() {
        subscriptionContext.onPause();

    }

    @Override
    public void onResume() {
        subscriptionContext.onResume();

    }

    public void setOnDisplayCompletedAction(Action0 action) {
        this.onDisplayCompleted = action;
    }

    /**
     * Per-frame layout for an animated value from 0 to 1. It converts the value into rows
     * scrolled, recycles rows that passed the border, positions them, pins rows, rebinds rows for
     * the current phase, updates the header rank and requests a redraw. startScroll passes, in
     * order, scrollPhaseOne = 0.4, phaseOneEnd = extra rows, rowsPerFraction = 0.6 and
     * numberOfRows = 4 for long jumps, or 0, 0, 1 and offset for short ones.
     */
    private void updateScrollFrame(float value, int maxHeight, int buttonHeight, int currentY, float startRowOffset, float scrollPhaseOne,
                                   float phaseOneEnd,
                                   float rowsPerFraction,
                                   float numberOfRows) {

        // Example with offset 12 (extra 8): value 0.2 gives 0.2 / 0.4 * 8 = 4 rows in the fast
        // phase; value 0.7 gives 8 + 0.3 / 0.6 * 4 = 10; value 1 gives 12. For a short jump,
        // scrollRows is value * offset.
        float scrollRows = 0;
        int state = 0;
        if (value <= 0) {
            scrollRows = 0;
            state = 0;
        } else if (value < scrollPhaseOne) {
            // First phase: rows show the pre-rendered blurred bitmaps.
            scrollRows = value / scrollPhaseOne * phaseOneEnd;
            state = MAX_ITEMS;
        } else {
            scrollRows = phaseOneEnd + (value - scrollPhaseOne) / rowsPerFraction * numberOfRows;
        }

        // Published before rebinding, so bindRowContent and getDisplayBitmap see the phase of this
        // frame.
        scrollState = state;
        int scrollY = (int)(scrollRows * rowSpacing);
        scrollOffset = scrollY;

        final int borderY = currentY;
        // Rows whose index has reached borderIndex have scrolled below the bottom. Example:
        // currentRank 50 gives rows 48 to 52; at scrollRows 1 borderIndex is 52, so the row for 52
        // is rebound to 47 and reappears at the top.
        final int borderIndex = currentRank - ((int)scrollRows + 2) + VISIBLE_ROWS;

        for (RankRow r : items) {

            int adjIndex = -1;
            boolean needsRefresh = true;

            // Rows that scrolled past the border are recycled for earlier ranks.
            if (r.getRowIndex() >= borderIndex) {
                adjIndex = r.getRowIndex() - VISIBLE_ROWS;
                while (adjIndex >= borderIndex) {
                    adjIndex -= VISIBLE_ROWS;
                }
            }
            // adjIndex stays -1 for rows that did not pass the border, and negative indices near
            // the list top are never bound.
            if (adjIndex >= 0) {
                bindRow(r, adjIndex, state);
                needsRefresh = false;
            }
            int rowY = computeRowY(r, borderY);
            r.setOffset(rowY);

            RankScore rank = r.getRankItem();
            // In the slow phase, a row in [newRank, maxVisibleRank) that reaches the border Y is
            // pinned. Pinning makes isRowInRange false for it, so the redraw prints the item's
            // rank instead of rank - 1.
            if (!r.isPinned() && (state <= 0) && rowY >= buttonHeight && rank != null && isRowInRange(r, rank.getRank())) {
                r.setPinned(true);
                bindRowContent(r, r.getRowIndex(), rank, state);
                needsRefresh = false;
            }

            // Rebinds in the fast phase when a row lacks the blurred bitmap for this state, and in
            // the slow phase when a row is still blank from the fast phase and was not just
            // redrawn, so rows go back to their normal bitmaps.
            if ((state > 0 && r.getFlagRank() != state) ||
                (state <= 0 && r.isBlank() && needsRefresh)) {
                bindRowContent(r, r.getRowIndex(), rank, state);
            }
        }

        // The header rank counts down as rows pass. Example: 50 - round(4.6) = 45. It is redrawn
        // only when the number changes, because drawHeader re-renders the whole header bitmap.
        int y = currentRank - Math.round(scrollRows);
        if (y != headerY) {
            headerY = y;
            redrawHeader();
        }

        invalidate();
    }

    /**
     * Adds the scroll to the row's base Y. Rows below the border are pushed down in proportion to
     * their distance, up to headerHeight, so rows part around the header. Both sizes come from the
     * same dimension, so with 60 px a distance of 30 adds 30 and a distance of 90 adds the cap of
     * 60.
     */
    private int computeRowY(RankRow r, int borderY) {
        int y = r.getRowY() + scrollOffset;
        int diff = y - borderY;

        // Rows below the border are pushed down by up to the header's height.
        if (diff > 0) {
            int scrollAdjust = (diff * headerHeight) / rowSpacing;
            if (scrollAdjust > headerHeight) {
                scrollAdjust = headerHeight;
            }
            y += scrollAdjust;
        }
        return y;
    }

    /**
     * Loads from the new rank up to just past the old one and builds blurred slot bitmaps.
     */
    private Observable<?> buildPreloadObservable() {

        return buildLoadObservable(maxVisibleRank, currentRank, newRank, true);

    }

    /**
     * Loads indices loadTop up to loadBottom (exclusive), each into lruCache, and hands each index
     * to a listener. Example: maxVisibleRank 51 and newRank 30 give indices 28 to 53, if the list
     * end allows.
     */
    private Observable<?> buildLoadObservable(int bitmapLoadTop, int currentPos, int newPos,
                                              final boolean createSlotBitmaps) {
        return Async.fromAction(() -> {

            // Frees the blurred bitmaps of any earlier run before new ones are created under the
            // same rank keys.
            recycleSlots();

            int loadBottom = Math.min(bitmapLoadTop + 1 + (ITEM_PAD - 1), rankList.getEnd());
            int loadTop = Math.max(newPos - (ITEM_PAD - 1), 0);

            final ImageReadyListener imageReadyListener;

            if (createSlotBitmaps) {

                // Blurred bitmaps are built only for jumps of more than SCROLL_MIN_ROWS rows.
                final boolean longJump = (currentPos - newPos) > SCROLL_MIN_ROWS;
                imageReadyListener = (rank, image) -> {
                    // rank <= loadBottom - 2 skips the last loaded index. Example: with loadBottom
                    // 54, ranks up to 52 get a blurred bitmap.
                    if (longJump && ((float)loadBottom - rank) >= 2) {
                        RankScore item = rankList.get(rank);

                        UserProfile p = item == null ? null : item.getProfile();

                        Bitmap bmp = createHeaderBitmap();

                        // The key is the item's rank, the same key bindRowContent reads; with no
                        // item it falls back to index + 1.
                        int saveRank = item == null ? (rank + 1) : item.getRank();
                        if (p == null) {
                            drawRankRow(new Canvas(bmp), image, null, null, saveRank, false);
                        } else {
                            Bitmap flag = loadFlagBitmap(p.getCountryCode());
                            drawRankRow(new Canvas(bmp), image, flag, p.getNick(), saveRank, false);
                        }
                        // Blurs with radius 20 through RenderScript; the unblurred working bitmap
                        // is recycled right away because only the blurred result is kept.
                        Bitmap blurred = applyEffect(20, bmp, null);
                        bmp.recycle();

                        // Locked because the main thread reads slotBitmaps in bindRowContent at
                        // the same time.
                        synchronized (bitmapLock) {
                            slotBitmaps.put(saveRank, blurred);
                        }
                    }
                };
            } else {
                imageReadyListener = (rank, image) -> {
                };
            }

            // Unless the view is destroyed, each index reaches the listener once, with null for a
            // missing item, profile or path or a failed load.
            for (int i = loadTop; i < loadBottom; i++) {
                // Avoid finishing the load if the view has been destroyed.
                if (destroyed.get()) {
                    break;
                }

                RankScore item = rankList.get(i);
                UserProfile itemProfile = item == null ? null : item.getProfile();
                if (itemProfile == null) {
                    imageReadyListener.onImageReady(i, null);
                    continue;
                }

                String imagePath = itemProfile.getImagePath();
                if (imagePath == null) {
                    imageReadyListener.onImageReady(i, null);
                    continue;
                }

                    final Bitmap image = lruCache.get(imagePath);
                    if (image != null) {
                        imageReadyListener.onImageReady(i, image);
                        continue;
                    }

                    IImageLoadService loader = HatchApplication.getGlobalImageLoader();

                    try {
                        // get() blocks this background thread until the avatar is decoded at
                        // avatarSize.
                        Bitmap loaded = loader.buildRequest(getContext(),
                            avatarSize,
                            avatarSize,
                            Uri.parse(imagePath),
                            IImageLoadService.Mode.FILL_CENTER,
                            null)
                            .get();
                        lruCache.put(imagePath, loaded);
                        imageReadyListener.onImageReady(i, loaded);
                    } catch (IOException e) {
                        Log.e(TAG, "Image loading error", e);
                        imageReadyListener.onImageReady(i, null);
                    }
            }
        }, RxUtils.NO_VALUE);
    }

    /**
     * Moves a recycled row to the base Y of index offset, drops any blurred bitmap and binds the
     * new item.
     */
    private void bindRow(RankRow rv, int offset, int currentState) {
        int topOffset = rowYForIndex(offset);
        rv.setRowY(topOffset);
        // isRowInRange reads the row's old pinned flag, so a recycled row that was pinned becomes
        // unpinned, while an unpinned one is pinned when offset lies in [newRank, maxVisibleRank).
        rv.setPinned(isRowInRange(rv, offset));
        rv.setFlag(null, -1);
        RankScore ri = getRankItem(offset);
        bindRowContent(rv, offset, ri, currentState);

    }

    private boolean isRowInRange(RankRow r, int offset) {
        return !r.isPinned() && offset >= newRank && offset < maxVisibleRank;
    }

    /**
     * Renders a row for an item. With no profile it draws only the rank, or clears the row. In the
     * fast phase it uses the blurred slot bitmap if there is one. Otherwise it draws at once with
     * a cached avatar, or with the placeholder and then again when Picasso delivers.
     */
    private void bindRowContent(RankRow row, int itemIndex, RankScore item, int currentState) {
        row.setRowIndex(itemIndex);
        row.setRankItem(item);
        UserProfile p = item == null ? null : item.getProfile();

        // Rows without an item show their index as the rank.
        int rank = item == null ? itemIndex : item.getRank();

        if (p == null) {
            drawRowBitmap(row, rank, null, null);
            return;
        }

        // In the fast phase a ready blurred bitmap replaces the normal rendering; the row is
        // marked blank so its rowBitmap is hidden until the slow phase rebinds it.
        if (currentState == MAX_ITEMS) {
            Bitmap flag;
            synchronized (bitmapLock) {
                flag = slotBitmaps.get(item.getRank());
            }
            if (flag != null) {
                row.setFlag(flag, MAX_ITEMS);
                row.setBlank(true);
                return;
            }
        }

        row.setBlank(false);
        String path = p.getImagePath();

        Target currentTarget = row.getImageTarget();

        if (path != null) {

            final Bitmap bc = lruCache.get(path);
            // Cancels any pending request first so a late callback cannot overwrite the cached
            // avatar with a stale one.
            if (bc != null) {
                if (currentTarget != null) {
                    Picasso.get().cancelRequest(currentTarget);
                }
                drawRowBitmap(row, rank, item, bc);
                row.setImageTarget(null);
                return;
            }

            // Draws with the placeholder now so the row is not empty while the avatar loads.
            drawRowBitmap(row, rank, item, null);
        }

        // loadImage cancels the row's previous request. The callback redraws on success, or when
        // path is null (called at once, placeholder); on a failure the placeholder drawing stays.
        currentTarget = loadImage(currentTarget, path, avatarSize, image -> {
            row.setImageTarget(null);
            if (image != null || path == null) {
                drawRowBitmap(row, rank, item, image);
            }
        });

        // Stored so the next bind or recycleRows can cancel it; it is null when there was no path.
        row.setImageTarget(currentTarget);
    }

    /**
     * Base Y for a rank index, with currentRank - 2 at firstRowY. Example: for currentRank 50,
     * index 48 is at firstRowY and 47 one rowSpacing above it.
     */
    private int rowYForIndex(final int itemIndex) {

        final int initialRank = (currentRank - (ITEM_PAD - 1));
        return firstRowY + ((itemIndex - initialRank) * rowSpacing);
    }

    /**
     * Renders a row into its own reusable bitmap, created lazily at view width by rowSpacing, so
     * it needs a known width.
     */
    private void drawRowBitmap(RankRow row, int rank, RankScore item, Bitmap avatar) {

        Bitmap bitmap = row.getRowBitmap();
        if (bitmap == null) {
            bitmap = createHeaderBitmap();
            row.setRowBitmap(bitmap);
        }

        final UserProfile profile = item == null ? null : item.getProfile();

        final Canvas canvas = new Canvas(bitmap);

        if (profile == null) {

            // Without a profile, ranks at or below 0 or past the list end are left transparent and
            // not drawn.
            if (rank <= 0) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                invalidate();
                return;
            }

            if (rankList != null && rank >= rankList.getEnd()) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                invalidate();
                return;
            }

        }

        if (profile != null) {
            item.getRank();
            profile.getNick();
        }

        // Rows in the pin range that are not yet pinned print rank - 1; updateScrollFrame pins
        // them when they reach the border, and they then print their own rank.
        boolean forLatestUser = isRowInRange(row, rank);

        if (profile == null) {
            int drawRank = forLatestUser ? (rank - 1) : rank;
            drawRankRow(canvas, avatar, null, null, drawRank, false);
        } else {
            Bitmap flagBitmap = loadFlagBitmap(profile.getCountryCode());
            int drawRank = forLatestUser ? (rank - 1) : rank;
            drawRankRow(canvas, avatar, flagBitmap, profile.getNick(), drawRank, false);
        }
        invalidate();

    }

    /**
     * Returns the cached flag for a country code, building it from the flag resource the first
     * time. A resource id of 0 yields null and is not cached, so the lookup repeats on the next
     * call.
     */
    private Bitmap loadFlagBitmap(String code) {
        if (code == null) {
            return null;
        }

        synchronized (bitmapCache) {
            Bitmap flagBitmap = bitmapCache.get(code);
            if (flagBitmap == null) {
                Context ctx = getContext();

                int flagResource = CountryFlags.getFlagResource(ctx, code);
                if (flagResource != 0) {
                    Resources res = ctx.getResources();
                    flagBitmap = ImageUtil.resourceToBitmap(res, flagWidth, flagHeight, flagResource);
                    bitmapCache.put(code, flagBitmap);
                }
            }
            return flagBitmap;
        }
    }

    /**
     * Blurs through ImageUtil with this view's RenderScript context; the returned bitmap is the
     * one stored in slotBitmaps and later recycled.
     */
    private Bitmap applyEffect(int radius, final Bitmap inputBitmap, Bitmap outputBitmap) {
        return ImageUtil.applyScriptEffect(getContext(),
            renderScript,
            inputBitmap,
            outputBitmap,
            radius,
            3);
    }

    /**
     * Draws rank number, avatar (or placeholder on a colored square), flag and nick into a
     * row-sized canvas. The header gets a filled background and a highlight strip at the left
     * edge; other rows are cleared first so a reused bitmap keeps no old pixels.
     */
    private void drawRankRow(Canvas canvas, Bitmap avatar, Bitmap flagBitmap, String nick, int place, boolean header) {
        final Rect clipRect = canvas.getClipBounds();

        if (header) {
            canvas.drawRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom, recycleSlotBitmaps);
            canvas.drawRect(clipRect.left, clipRect.top, clipRect.left + selfIndicatorSize, clipRect.bottom, highlightPaint);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        Paint tp = header ? selfTextPaint : otherTextPaint;
        Paint.FontMetrics fm = header ? selfFontMetrics : otherFontMetrics;

        float baseline = -fm.ascent;
        final int rowHeight = clipRect.bottom - clipRect.top;

        // Centers text from its ascent: y = top + b + (h - b) / 2 - adjust, where b = -ascent.
        // Example: h 60 and ascent -20 give 40 - adjust.
        canvas.drawText(
            Integer.toString(place),
            clipRect.left + rankTextStart,
            clipRect.top + baseline + (rowHeight - baseline) / 2 - nameVerticalAdjust,
            tp);

        boolean placeholder = false;
        if (avatar == null) {
            avatar = this.placeholderBitmap;
            placeholder = true;
        }

        int itemX = clipRect.left + (int)titleStart;
        // Centered by the avatar's own height, while the placeholder background square uses
        // avatarSize.
        int itemY = clipRect.top + (rowHeight - avatar.getHeight()) / 2;

        if (placeholder) {
            canvas.drawRect(itemX, itemY, itemX + avatarSize, itemY + avatarSize, avatarBgPaint);
        }

        canvas.drawBitmap(avatar, itemX, itemY, null);

        if (flagBitmap != null) {
            int flagX = clipRect.left + (int)flagStartMargin;
            canvas.drawBitmap(flagBitmap, flagX, clipRect.top + (rowHeight - flagBitmap.getHeight()) / 2, null);
        }

        if (nick != null) {
            baseline = -nameFontMetrics.ascent;
            canvas.drawText(nick,
                clipRect.left + nameStartMargin,
                clipRect.top + baseline + (rowHeight - baseline) / 2 - nameVerticalAdjust,
                nameTextPaint);
        }
    }

    /**
     * Cancels each row's pending avatar request, so no callback draws into a row after setupRows
     * replaces the rows or destroy runs.
     */
    private void recycleRows() {
        Picasso picasso = Picasso.get();

        for (RankRow item : items) {
            Target t = item.getImageTarget();
            if (t != null) {
                picasso.cancelRequest(t);
            }
        }
    }

    /**
     * Recycles and clears all blurred bitmaps under bitmapLock, so the load thread cannot add one
     * while the map is cleared.
     */
    private void recycleSlots() {
        synchronized (bitmapLock) {
            for (int i = 0; i < slotBitmaps.size(); i++) {
                Bitmap b = slotBitmaps.valueAt(i);
                if (b != null) {
                    b.recycle();
                }
            }
            slotBitmaps.clear();
        }
    }

    /**
     * Needs the view height, so it runs through runWhenHeightKnown. Row i = 2 (currentRank) sits
     * at the vertical middle of the area above the header. Example: height 360, header 60 and
     * rowSpacing 60 give rows at 30, 90, 150, 210 and 270.
     */
    private void setupRows() {
        recycleRows();
        items.clear();

        final int availableHeight = getHeight() - headerHeight;
        int startOffset = availableHeight / 2;
        firstRowY = startOffset - rowSpacing * 2;
        extraRowSpace = rowSpacing * 5;

        int currentPos = currentRank;
        int initialRank = currentPos - (ITEM_PAD - 1);
        for (int i = 0; i < VISIBLE_ROWS; i++) {
            int offset = firstRowY + i * rowSpacing;
            RankRow row = new RankRow(offset);
            items.add(row);
            bindRowContent(row, initialRank + i, getRankItem(initialRank + i), 0);
        }
        // The view stays invisible until the preload finishes or FLASH_DELAY seconds pass; the
        // timeout emits a value so the scroll starts anyway, and take(1) makes startScroll run
        // once.
        setVisibility(INVISIBLE);
        subscriptionContext.subscribeAction(buildPreloadObservable().map(t -> RxUtils.NO_VALUE)
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(FLASH_DELAY,
                TimeUnit.SECONDS,
                Observable.just(RxUtils.NO_VALUE),
                AndroidSchedulers.mainThread())
            .take(1), t -> {
            startScroll(subscriptionContext);
            setVisibility(VISIBLE);

        });

    }

    /**
     * Row-sized bitmap (view width by rowSpacing); Bitmap.createBitmap throws for a zero size, so
     * this must run after layout.
     */
    private Bitmap createHeaderBitmap() {
        return Bitmap.createBitmap(getWidth(), rowSpacing, Bitmap.Config.ARGB_8888);
    }

    /**
     * Re-renders the header with the same avatar, for example after the rank number changes.
     */
    private void redrawHeader() {
        setHeaderBitmap(headerBitmap);
    }

    /**
     * drawHeader sizes its bitmap from getWidth(), so it is deferred until the width is known.
     */
    private void setHeaderBitmap(Bitmap b) {
        headerBitmap = b;
        ViewUtil.runWhenWidthKnown(this, this::drawHeader);
    }

    /**
     * Maps a rank index to a rankList position: indices at or after newRank shift up by one, then
     * rankOffset and 1 are subtracted. Example: with newRank 30 and rankOffset 0, index 29 reads
     * position 28 and index 30 reads position 30.
     */
    private RankScore getRankItem(int offset) {
        if (offset >= newRank) {
            offset += 1;
        }
        offset -= rankOffset;
        offset = offset - 1;
        return rankList.get(offset);
    }

    /**
     * Reads colors, sizes, fonts and bitmaps once per view. The font metrics and the title width
     * must be read after the typeface and text size are set.
     */
    private void initResources(Context context) {
        final Resources res = context.getResources();

        shadowBgPaint.setColor(context.getColor(R.color.fg_highlight_dark));

        updateBackground = ImageUtil.drawableToBitmap(res, R.drawable.position_update_bg);

        recycleSlotBitmaps.setColor(context.getColor(R.color.bg_self_score));

        highlightPaint.setColor(context.getColor(R.color.fg_highlight_bright));
        selfIndicatorSize = res.getDimensionPixelSize(R.dimen.rank_scroll_self_indicator_size);

        final Typeface nexa = ExtendedTextView.FontHelper.loadTypeface("Nexa", null, context);
        final Typeface nexaBold = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);

        final int textColor = context.getColor(R.color.main_text_color_dark_theme);

        selfTextPaint.setTypeface(nexa);
        selfTextPaint.setColor(textColor);
        selfTextPaint.setTextSize(res.getDimensionPixelSize(R.dimen.rank_scroll_rank_self_size));
        selfFontMetrics = selfTextPaint.getFontMetrics();

        otherTextPaint.setTypeface(nexa);
        otherTextPaint.setColor(textColor);
        otherTextPaint.setTextSize(res.getDimensionPixelSize(R.dimen.rank_scroll_rank_other_size));
        otherFontMetrics = otherTextPaint.getFontMetrics();

        nameTextPaint.setTypeface(nexa);
        nameTextPaint.setColor(textColor);
        nameTextPaint.setTextSize(res.getDimensionPixelSize(R.dimen.rank_scroll_name_size));
        nameFontMetrics = nameTextPaint.getFontMetrics();

        nameVerticalAdjust = res.getDimensionPixelOffset(R.dimen.rank_scroll_name_vertical_adjust);

        loadRowBitmap.setTypeface(nexaBold);
        loadRowBitmap.setColor(context.getColor(R.color.fg_highlight_bright));
        loadRowBitmap.setTextSize(res.getDimensionPixelSize(R.dimen.rank_scroll_title_size));

        titleText = context.getString(R.string.notification_rank_increase_title);
        titleWidth = loadRowBitmap.measureText(titleText);
        titleMargin = res.getDimensionPixelOffset(R.dimen.global_margin);

        flagWidth = res.getDimensionPixelOffset(R.dimen.global_margin);
        flagHeight = res.getDimensionPixelOffset(R.dimen.rank_scroll_flag_height);

        avatarBgPaint.setColor(context.getColor(R.color.empty_avatar_background));

        shadowPaint.setColor(context.getColor(R.color.bg_shadow));

        rankTextStart = res.getDimensionPixelOffset(R.dimen.double_global_margin);
        titleStart = res.getDimensionPixelOffset(R.dimen.six_times_global_margin);
        flagStartMargin = res.getDimensionPixelOffset(R.dimen.rank_scroll_flag_start_margin);
        nameStartMargin = res.getDimensionPixelOffset(R.dimen.rank_scroll_name_start_margin);

        // headerHeight and rowSpacing come from the same dimension, so computeRowY's push caps at
        // exactly one row.
        headerHeight = res.getDimensionPixelSize(R.dimen.quad_and_half_global_margin);

        rowSpacing = res.getDimensionPixelSize(R.dimen.quad_and_half_global_margin);

        // One RenderScript context per view, used for the blur and destroyed in destroy.
        renderScript = RenderScript.create(context);

        avatarSize = getContext().getResources().getDimensionPixelSize(R.dimen.margin_3x);

        placeholderBitmap = ImageUtil.resourceToBitmap(res, avatarSize, avatarSize, R.drawable.ic_profile_placeholder_24dp);

        shadowHeight = res.getDimensionPixelSize(R.dimen.rank_scroll_shadow_height);
        bottomShadowHeight = res.getDimensionPixelSize(R.dimen.rank_scroll_bottom_shadow_height);

        flashBitmap = ImageUtil.drawableToBitmap(res, R.drawable.position_highlight_flash);
        flashPaint.setColor(Color.WHITE);

    }

    /**
     * Entry point: scores is the user's new score and currentRank the old rank. Without a profile
     * or a positive new rank it logs and returns, and neither the view nor onDisplayCompleted is
     * triggered. Otherwise it loads the header avatar and defers row setup until the height is
     * known.
     */
    public void showRankIncrease(RankScore scores, int currentRank, PartialList2<RankScore> otherRanks) {
        String message = "Show rank increase: new: " + scores + ", old: " + currentRank;

        this.rankList = otherRanks;
        this.currentRank = currentRank;
        this.maxVisibleRank = currentRank + 1;

        ownProfile = scores.getProfile();
        if (ownProfile == null) {
            Log.e(TAG, "No own profile");
            return;
        }
        newRank = scores.getRank();
        if (newRank <= 0) {
            Log.e(TAG, "No new rank");
            return;
        }

        headerY = this.currentRank;

        String imagePath = ownProfile.getImagePath();

        // The header is first drawn when this callback runs, with a null image on failure or a
        // missing path; until then onDraw draws nothing.
        pendingTarget = loadImage(pendingTarget, imagePath, avatarSize, image -> {
            pendingTarget = null;
            setHeaderBitmap(image);
        });

        setVisibility(INVISIBLE);
        ViewUtil.runWhenHeightKnown(this, this::setupRows);
        invalidate();

    }

    /**
     * Cancels the caller's previous request and starts a new one. A null path calls back at once
     * with null and returns null. The returned Target must be kept by the caller, because Picasso
     * holds targets only weakly and a dropped one may never be called.
     */
    private Target loadImage(Target currentTarget, String imagePath, int maxImageSize, Action1<Bitmap> resultListener) {
        if (currentTarget != null) {
            Picasso.get().cancelRequest(currentTarget);
        }
        if (imagePath == null) {
            resultListener.call(null);
            return null;
        }

        currentTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                resultListener.call(bitmap);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                Log.e(TAG, "Image error", e);
                resultListener.call(null);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
                // nothing to do
            }
        };
        HatchApplication.getGlobalImageLoader()
            .buildRequest(getContext(),
                maxImageSize,
                maxImageSize,
                Uri.parse(imagePath),
                IImageLoadService.Mode.FILL_CENTER,
                null)
            .into(currentTarget);
        return currentTarget;
    }

    private void hideAndNotify() {
        setVisibility(INVISIBLE);
        Action0 a = onDisplayCompleted;
        if (a != null) {
            a.call();
        }
    }

    /**
     * The timer is cleared first. currentAnimator is set to null before cancel(), so an end
     * callback that compares itself with currentAnimator, as animateFlash's does, sees a mismatch
     * and does not schedule the hide.
     */
    private void cancelAnimations() {
        subscription.set(Subscriptions.empty());
        if (currentAnimator != null) {
            Animator running = currentAnimator;
            currentAnimator = null;
            running.cancel();
        }
    }

    /**
     * Sets up the scroll animator for offset = currentRank - newRank, draws the first frame, and
     * starts the slide-in; the scroll starts after the slide-in and a timer, and the flash starts
     * when the scroll ends.
     */
    private void startScroll(SubscriptionContext subs) {
        cancelAnimations();

        long delay;
        float start;
        float mid;
        float ratio;
        float ratioEnd;

        scrollOffset = 0;
        scrollState = 0;
        final int offset = currentRank - newRank;
        final int boxHeight = getHeight();
        // The border is the middle of the area above the header, the same Y at which setupRows
        // placed the row for currentRank.
        final int borderY = (getHeight() - headerHeight) / 2;

        float extra = offset - SCROLL_MIN_ROWS;
        if (extra <= 0 || offset <= SCROLL_MAX_ROWS) {
            // Examples: offset 1 gives 500 ms, offset 3 gives 750 ms, offset 8 gives 2000 capped
            // to 1500 ms.
            delay = Math.min(Math.max(offset * SLIDE_DURATION, SCROLL_DURATION_MIN), SCROLL_DURATION_CAP);
            start = offset;
            mid = 0;
            ratio = 1;
            ratioEnd = 0;
        } else {
            // Long jumps: quickly pass the extra rows, then slow down for the last ones.
            delay = Math.min(SCROLL_DURATION_BASE + offset * SCROLL_STEP_MS, SCROLL_DURATION_MAX);
            start = SCROLL_MIN_ROWS;
            mid = SCROLL_EASE_RATIO;
            ratio = 1 - SCROLL_EASE_RATIO;
            ratioEnd = extra;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(delay);
        int currentY = (getHeight() - headerHeight) / 2 - rowSpacing;
        animator.addUpdateListener(new NotificationScrollListener(this,
            boxHeight,
            borderY, currentY,
            offset,
            mid,
            ratioEnd,
            ratio,
            start));

        animator.addListener(new CallbackAnimatorListener(() -> animateFlash()));
        animator.setInterpolator(new LinearInterpolator());
        // Lays out frame 0 now, so the slide-in shows the starting rows instead of an empty view.
        updateScrollFrame(0, boxHeight, borderY, currentY, offset, mid, ratioEnd, ratio, start);

        invalidate();

        animateSlideIn(subs, animator);

    }

    /**
     * Sweeps the flash from just off the left edge to the right edge. Alpha stays 255 until its
     * left edge passes width - flashWidth, then falls linearly to 0.
     */
    private void animateFlash() {

        final int bitmapStart = -flashBitmap.getWidth();
        final int bitmapEnd = getWidth() + bitmapStart;
        final int clipWidth = getWidth();
        ValueAnimator flashAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        flashAnimator.setDuration(FLASH_FADE_OUT);
        flashAnimator.setInterpolator(new DecelerateInterpolator());
        flashAnimator.addUpdateListener(anim -> {
            float animVal = (Float)anim.getAnimatedValue();
            flashX = bitmapStart + (int)(animVal * (clipWidth - bitmapStart));
            int diff = flashX - bitmapEnd;
            float diff1 = diff / (float)(clipWidth - bitmapEnd);
            // Example: width 400 and flash 100 give an end of 300; flashX 150 keeps 255, and
            // flashX 350 gives 1 - 50 / 100, so alpha 127.
            flashAlpha = diff1 <= 0 ? 255 : (int)(255 * (1 - diff1));

            invalidate();

        });

        // Clears the flash and schedules the hide only if this animator is still current, so a
        // cancelled flash does not start the slide-out.
        flashAnimator.addListener(new CallbackAnimatorListener(() -> {
            flashing = false;

            if (currentAnimator == flashAnimator) {
                currentAnimator = null;
                scheduleHide();
            }

        }));
        flashX = bitmapStart;
        flashing = true;
        flashAlpha = 255;
        currentAnimator = flashAnimator;
        flashAnimator.start();
    }

    /**
     * Reads the animated value and passes all arguments on to updateScrollFrame in the same order.
     */
    public void onScrollUpdate(int maxScroll, int buttonHeight, int currentY, int startRowOffset,
                               float scrollPhaseOne, float phaseEnd,
                               float phaseTwoRows, float numberOfRows, ValueAnimator v) {

        float value = (Float)v.getAnimatedValue();

        updateScrollFrame(value, maxScroll, buttonHeight, currentY, startRowOffset, scrollPhaseOne, phaseEnd, phaseTwoRows, numberOfRows);
    }

    /**
     * Moves the view up by its full height, then hides it and runs the completion action.
     */
    private void animateSlideOut() {
        cancelAnimations();
        ValueAnimator animator = AnimatorFactory.translationY(this, 0, -getHeight());
        animator.setDuration(SLIDE_DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new CallbackAnimatorListener(this::hideAndNotify));
        animator.start();
        currentAnimator = animator;
    }

    private void animateSlideIn(SubscriptionContext subs, ValueAnimator scrollAnimation) {
        cancelAnimations();

        // The start offset is set before the animator starts, so no frame shows the view at its
        // resting position.
        setTranslationY(-getHeight());

        ValueAnimator animator = AnimatorFactory.translationY(this, -getHeight(), 0);
        animator.setDuration(SLIDE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new CallbackAnimatorListener(() -> scheduleScroll(subs, scrollAnimation)));
        animator.start();
        currentAnimator = animator;
    }

    /**
     * Waits FLASH_STEP seconds on the main thread, then starts the scroll once the height is
     * known. It is held in subscription, so cancelAnimations or a later timer drops it.
     */
    private void scheduleScroll(SubscriptionContext subs, ValueAnimator scrollAnimation) {
        subscription.set(subs.subscribeActionReturning(Observable.timer(FLASH_STEP, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
            t -> ViewUtil.runWhenHeightKnown(this, () -> {
                currentAnimator = scrollAnimation;
                scrollAnimation.start();
            })));
    }

    /**
     * Slides the view out FLASH_REPEAT_STEP seconds after the flash; cancelAnimations can drop
     * this timer too.
     */
    private void scheduleHide() {
        subscription.set(subscriptionContext.subscribeActionReturning(Observable.timer(FLASH_REPEAT_STEP, TimeUnit.SECONDS, AndroidSchedulers.mainThread()),
            t -> ViewUtil.runWhenHeightKnown(this, this::animateSlideOut)));
    }

}

/*
 * A horizontal video trimming bar that lets the user drag a playhead, two main-range thumbs and
 * two optional sub-range thumbs, or slide either selected band as a whole, and reports the results
 * to a player. Each thumb's place is kept as a 0–1 fraction in positions and turned into a pixel
 * translation by placeView using trackWidth, which measureTrack derives from the bar's laid-out
 * width. TouchDragHelper callbacks move thumbs and then ask range and subRange to adjust; those
 * two VideoClipRange objects read and write the thumb fractions and size the band and unselected
 * views. Playhead, preview and play/pause changes leave through BehaviorSubjects, and initViews
 * must run before load, which places the thumbs on its first call and then waits for layout to
 * measure the track.
 */
package live.hatch.view.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

import app.rx.BundleStateSaver;
import app.rx.DestructionContext;
import app.rx.ResumableComponent;
import app.presenter.VideoMuxing;
import app.ui.recycler.TouchDragHelper;
import app.ui.scroll.VideoPlayerControl;
import app.util.ViewUtil;

import live.hatch.R;
import live.hatch.view.control.VideoClipRange.RangeAdjustMode;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class VideoClipControl extends FrameLayout implements VideoPlayerControl, ResumableComponent,
        BundleStateSaver {

    public static final String TAG = "VideoClipControl";

    /**
     * Minimum durations handed to range and subRange through getMinDuration; they are in the same
     * unit as duration, which load takes from the clip range's times.
     */
    public static final long RANGE_MIN_DURATION = 5 * 1000;
    public static final long SUB_RANGE_MIN_DURATION = 3 * 1000;

    /**
     * Fraction of the main range's width cut from each end when the sub-range is first placed, so
     * it starts out over the middle half of the main range.
     */
    public static final float SUB_RANGE_INSET = 0.25f;

    /**
     * Bundle keys written by saveState and read by restoreState; every value except the enabled
     * flag is a 0–1 track fraction.
     */
    public static final String KEY_RANGE_START = "range_start";
    public static final String KEY_RANGE_END = "range_end";
    public static final String KEY_SUB_RANGE_ENABLED = "sub_range_enabled";
    public static final String KEY_SUB_RANGE_START = "sub_range_start";
    public static final String KEY_SUB_RANGE_END = "sub_range_end";
    public static final String KEY_PLAYBACK_POSITION = "playback_position";

    /**
     * Minute-of-hour without padding and two-digit seconds, so hours are dropped: 65 seconds and
     * 3665 seconds both read 1:05.
     */
    public static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("m:ss");

    /**
     * Fraction along the track for each of the five draggable thumbs, and the label each thumb
     * shows while dragged; the two band views are not keys, so loops over positions never touch
     * them.
     */
    public final Map<View, Float> positions = new HashMap<>(5);
    public final Map<View, TextView> labelViews = new HashMap<>(5);

    public final DestructionContext presenter = new DestructionContext();

    public TouchDragHelper dragHelper;

    /**
     * Pixel inset subtracted from every thumb translation in placeView.
     */
    public float touchMargin;

    public long duration;

    /**
     * Pixel snapshot taken by syncRangeFromViews when a drag starts: the dragged view's offset, or
     * for a band its start offset and width; both stay -1 until the first drag.
     */
    public float rangeOffset = -1;
    public float rangeWidth = -1;

    /**
     * Set after the first load places the thumbs, so later loads keep whatever the user or
     * restoreState set.
     */
    public boolean initialized = false;

    /**
     * Usable track length in pixels; it is 0 until measureTrack runs, and every fraction-to-pixel
     * conversion multiplies or divides by it.
     */
    public int trackWidth = 0;

    /**
     * subRangeActive only chooses which bounds getPlaybackStart and getPlaybackEnd report, while
     * subRangeEnabled drives sub-range visibility and is what saveState stores.
     */
    public boolean subRangeActive = false;
    public boolean subRangeEnabled = false;

    /**
     * positionSubject starts at 0 and carries the committed playhead fraction, previewSubject
     * carries the fraction under a single dragged thumb or null once no thumb is dragged, and
     * playingSubject carries play requests from the button and false whenever a single thumb is
     * dragged.
     */
    public BehaviorSubject<Float> positionSubject;
    public BehaviorSubject<Float> previewSubject;
    public BehaviorSubject<Boolean> playingSubject;

    public VideoClipRange range;
    public VideoClipRange subRange;

    /* Views */

    @BindView(R.id.control_video_clip_thumbnail_list)
    public VideoThumbnailListView thumbnailListView;

    @BindView(R.id.control_video_clip_play)
    public View playView;

    @BindView(R.id.control_video_clip_play_image)
    public ImageView playImageView;

    @BindView(R.id.control_video_clip_bar)
    public View videoBarControl;

    @BindView(R.id.control_video_clip_position)
    public View videoPositionView;

    @BindView(R.id.control_video_clip_position_label)
    public TextView positionLabelView;

    @BindView(R.id.control_video_clip_range)
    public View rangeView;

    @BindView(R.id.control_video_clip_range_start)
    public View rangeStartView;

    @BindView(R.id.control_video_clip_range_start_label)
    public TextView rangeStartLabelView;

    @BindView(R.id.control_video_clip_range_end)
    public View rangeEndView;

    @BindView(R.id.control_video_clip_range_end_label)
    public TextView rangeEndLabelView;

    @BindView(R.id.control_video_clip_unselected_start)
    public View unselectedStartView;

    @BindView(R.id.control_video_clip_unselected_end)
    public View unselectedEndView;

    @BindView(R.id.control_video_clip_sub_range)
    public View subRangeView;

    @BindView(R.id.control_video_clip_sub_range_start)
    public View subRangeStartView;

    @BindView(R.id.control_video_clip_sub_range_start_label)
    public TextView subRangeStartLabelView;

    @BindView(R.id.control_video_clip_sub_range_end)
    public View subRangeEndView;

    @BindView(R.id.control_video_clip_sub_range_end_label)
    public TextView subRangeEndLabelView;

    /**
     * Every constructor defers to initViews, so the layout is inflated and bound however the view
     * is created.
     */
    public VideoClipControl(Context context) {
        super(context);

        initViews();
    }

    public VideoClipControl(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public VideoClipControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoClipControl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews();
    }


    @Override
    public void load(File f, VideoMuxing.ClipRange clipRange, long startPosition, long rangeStart,
                     long rangeEnd) {

        // duration is the clip length; the incoming times below are divided by it to get track
        // fractions.
        duration = clipRange.endTime - clipRange.startTime;

        thumbnailListView.loadThumbnails(f, clipRange);

        if (!initialized) {

            // Fractions are stored now even though trackWidth may still be 0; the pixel
            // translations are redone after layout.
            final float startScale = (float) startPosition / duration;

            // Set initial thumb positions
            final float rangeStartScale = (float) rangeStart / duration;
            final float rangeEndScale = (float) rangeEnd / duration;

            // The range thumbs go first because placing the playhead clamps it between their
            // stored fractions.
            placeView(rangeStartView, rangeStartScale);
            placeView(rangeEndView, rangeEndScale);

            placeView(videoPositionView, startScale);
            positionSubject.onNext(startScale);

            final float rangeWidth = rangeEndScale - rangeStartScale;
            // Example: a range of 0.2–0.6 gives width 0.4 and inset 0.1, so the sub-range starts
            // at 0.3–0.5.
            final float subRangeInset = rangeWidth * SUB_RANGE_INSET;

            placeView(subRangeStartView, rangeStartScale + subRangeInset);
            placeView(subRangeEndView, rangeEndScale - subRangeInset);

            initialized = true;
        }

        // Measure layout as soon as we can
        ViewUtil.onNextLayout(rangeEndView, () -> {
            // Measuring first matters: adjustRange and the refresh below turn fractions into
            // pixels with trackWidth.
            measureTrack();

            range.adjustRange(RangeAdjustMode.ADJUST_START);
            subRange.adjustRange(RangeAdjustMode.ADJUST_START);

            // Fix positions of first layout
            refreshPositions();

            // The thumbs have been INVISIBLE since initViews; this loop also reveals the sub-range
            // thumbs, so the setSubRangeEnabled call after it hides them again when the sub-range
            // is disabled.
            for (View v : positions.keySet()) {
                v.setVisibility(VISIBLE);
            }

            // Fix initial visibility
            setSubRangeEnabled(subRangeEnabled);
        });

        // Measure layout any time its horizontal bounds change
        videoBarControl.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Only horizontal bound changes alter trackWidth, so vertical-only relayouts skip the
            // re-measure.
            if (l != oldL || r != oldR) {
                measureTrack();
                refreshPositions();
            }
        });
    }

    private float pixelsToFraction(float pixels) {
        // Clamps to 0–1; while trackWidth is still 0 a positive offset yields 1 and a negative one
        // 0.
        return Math.max(Math.min(pixels / trackWidth, 1f), 0f);
    }

    private void measureTrack() {
        final Resources res = getContext().getResources();

        // Compute width of the track
        final int indicatorWidth = res.getDimensionPixelSize(R.dimen
                .editor_video_range_indicator_width);
        final int selectionWidth = res.getDimensionPixelSize(R.dimen.editor_video_range_height);
        // Example: a 720 px bar with a 24 px indicator and a 48 px selection dimension leaves a
        // 648 px track.
        trackWidth = videoBarControl.getWidth() - indicatorWidth - selectionWidth;
    }

    private void syncRangeFromViews(View v) {
        // For a band drag both the start and the width are recorded so the band can move with its
        // width held; for a single thumb only its offset is set and rangeWidth keeps its last
        // value.
        if (v == rangeView) {
            this.rangeOffset = scaleToTrack(positions.get(rangeStartView));
            this.rangeWidth = scaleToTrack(positions.get(rangeEndView)) - rangeOffset;
        } else if (v == subRangeView) {
            this.rangeOffset = scaleToTrack(positions.get(subRangeStartView));
            this.rangeWidth = scaleToTrack(positions.get(subRangeEndView)) - rangeOffset;
        } else {
            this.rangeOffset = scaleToTrack(positions.get(v));
        }
    }

    /**
     * @param fraction The fraction of the total duration
     * @return Human-readable time string for the given fraction of the total duration
     */
    private String formatTime(double fraction) {
        // Rounds fraction times duration, then integer division by one million drops any partial
        // second before formatting.
        final long micros = Math.round(fraction * duration);

        return TIME_FORMAT.format(LocalTime.ofSecondOfDay(micros / 1000000));
    }

    private void setViewFraction(View v, float offset) {
        // Unlike pixelsToFraction, fractionOf does not clamp; placeView does the clamping.
        placeView(v, fractionOf(offset));
    }

    private float scaleToTrack(float fraction) {
        return fraction * trackWidth;
    }

    private float fractionOf(float offset) {
        return offset / trackWidth;
    }

    private void placeView(View v, float position) {
        final float placePos;

        // The playhead is held inside the main range first; for example 0.9 with a range of
        // 0.2–0.6 becomes 0.6.
        if (v == videoPositionView) {
            final float rangeStart = positions.get(rangeStartView);
            final float rangeEnd = positions.get(rangeEndView);

            placePos = Math.max(Math.min(position, rangeEnd), rangeStart);
        } else if (v == rangeStartView) {
            // Moving the start thumb re-places the playhead at its stored fraction so it is
            // clamped against the range bounds as stored at this point.
            placeView(videoPositionView, positions.get(videoPositionView));

            placePos = position;
        } else {
            placePos = position;
        }

        // Every stored fraction ends up in 0–1 whatever path set it; e.g. 0.5 on a 600 px track
        // with a 12 px margin gives translation 288.
        final float clampedPos = Math.max(Math.min(placePos, 1), 0);
        positions.put(v, clampedPos);

        // Move the view to the position on the track, less the touch margin
        v.setTranslationX(scaleToTrack(clampedPos) - touchMargin);
    }

    private void layoutRangeView(View v, float startOffset, float endOffset) {
        // The band starts at startOffset and is one indicator width wider than the span between
        // offsets; e.g. 100 to 300 px with a 24 px indicator gives width 224.
        v.setTranslationX(startOffset);

        final Resources resources = getContext().getResources();
        final int width = resources.getDimensionPixelSize(R.dimen
                .editor_video_range_indicator_width);

        final ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = Math.round(endOffset - startOffset) + width;
        v.setLayoutParams(params);
    }

    private float rawDragPosition(MotionEvent event, TouchDragHelper.DragState dragState) {
        // Adds the finger's travel since the drag began to the offset snapshotted at drag start;
        // e.g. offset 120, start x 300 and current x 350 give 170.
        return rangeOffset + (event.getRawX() - dragState.getStartX());
    }

    private float rangeEndOffset(float startOffset) {
        // Uses the width snapshotted at drag start, so a dragged band keeps its length apart from
        // placeView's 0–1 clamp at the track edges.
        return startOffset + rangeWidth;
    }

    private void setRangeFractions(float startPos, float endPos) {
        // Used only by restoreState; both thumbs are placed before the range is adjusted so
        // adjustRange sees both new fractions.
        placeView(rangeStartView, startPos);
        placeView(rangeEndView, endPos);

        range.adjustRange(RangeAdjustMode.ADJUST_END);
    }

    private void refreshPositions() {

        // Re-applies each stored fraction so translations follow a new trackWidth, then lets both
        // ranges redraw their bands; range goes before subRange because the sub-range's bounds are
        // read from range.
        for (View v : positions.keySet()) {
            placeView(v, positions.get(v));
        }

        range.adjustRange(RangeAdjustMode.ADJUST_START);
        subRange.adjustRange(RangeAdjustMode.ADJUST_START);
    }

    private void updateLabel(View v, float fraction) {
        final TextView labelView = labelViews.get(v);

        // Labels are made visible on each drag update and hidden only by releaseDrag.
        labelView.setVisibility(VISIBLE);
        labelView.setText(formatTime(fraction));
    }

    private void hideLabel(View v) {
        labelViews.get(v).setVisibility(GONE);

        // Clearing the preview tells observers that no thumb is being dragged any more.
        previewSubject.onNext(null);
    }

    private void releaseDrag(TouchDragHelper.DragState dragState) {
        final View view = dragState.getView();

        // A band drag showed labels on both its thumbs, so both are hidden.
        if (view == rangeView) {
            hideLabel(rangeStartView);
            hideLabel(rangeEndView);
        } else if (view == subRangeView){
            hideLabel(subRangeStartView);
            hideLabel(subRangeEndView);
        } else {
            hideLabel(view);
        }
    }

    private boolean onDrag(MotionEvent event, TouchDragHelper.DragState dragState) {
        // Shared by the playhead and all four range thumbs: the thumb is moved, the affected
        // ranges are adjusted, then playback is paused and the preview and label follow the
        // finger.
        final float offset = rawDragPosition(event, dragState);

        final View view = dragState.getView();

        final String message = "Drag: " + offset + ", " + trackWidth + ", " + view;

        final float fraction = pixelsToFraction(offset);

        setViewFraction(view, offset);

        if (view == videoPositionView) {
            positionSubject.onNext(fraction);
        } else if (view == rangeStartView || view == rangeEndView) {
            final RangeAdjustMode adjustMode;
            if (view == rangeStartView) {
                adjustMode = RangeAdjustMode.ADJUST_END;
            } else {
                adjustMode = RangeAdjustMode.ADJUST_START;
            }

            range.adjustRange(adjustMode);
            subRange.adjustRange(adjustMode);
        } else {
            final RangeAdjustMode adjustMode;
            if (view == subRangeStartView) {
                adjustMode = RangeAdjustMode.ADJUST_END;
            } else {
                adjustMode = RangeAdjustMode.ADJUST_START;
            }

            subRange.adjustRange(adjustMode);
        }

        // Every single-thumb drag, the playhead's included, sends false so playback stops; band
        // drags do not.
        playingSubject.onNext(false);

        previewSubject.onNext(fraction);

        updateLabel(view, fraction);

        return true;
    }

    private boolean onSubRangeDrag(MotionEvent event, TouchDragHelper.DragState dragState) {
        // Moves the whole sub-range band: both sub-range thumbs shift by the finger's travel with
        // the width snapshotted at drag start, only subRange is adjusted, and neither the preview
        // nor the playing state is touched.
        final float offset = rawDragPosition(event, dragState);
        final float endOffset = rangeEndOffset(offset);

        setViewFraction(subRangeStartView, offset);
        setViewFraction(subRangeEndView, endOffset);

        subRange.adjustRange(RangeAdjustMode.ADJUST_START);

        updateLabel(subRangeStartView, pixelsToFraction(offset));
        updateLabel(subRangeEndView, pixelsToFraction(endOffset));

        return true;
    }

    /**
     * Same as onSubRangeDrag for the main band, but subRange is adjusted too since its bounds
     * follow range.
     */
    private boolean onRangeDrag(MotionEvent event, TouchDragHelper.DragState dragState) {
        final float offset = rawDragPosition(event, dragState);
        final float endOffset = rangeEndOffset(offset);

        setViewFraction(rangeStartView, offset);
        setViewFraction(rangeEndView, endOffset);

        range.adjustRange(RangeAdjustMode.ADJUST_START);
        subRange.adjustRange(RangeAdjustMode.ADJUST_START);

        updateLabel(rangeStartView, pixelsToFraction(offset));
        updateLabel(rangeEndView, pixelsToFraction(endOffset));

        return true;
    }

    private void initViews() {
        // Inflating happens before the edit-mode exit so layout previews still show the views;
        // binding, subjects and drag wiring only run on a device.
        inflate(getContext(), R.layout.control_video_clip, this);

        if(isInEditMode()) {
            return;
        }

        ButterKnife.bind(this, this);

        positionSubject = BehaviorSubject.create(0f);
        previewSubject = BehaviorSubject.create((Float) null);

        playingSubject = BehaviorSubject.create();

        dragHelper = new TouchDragHelper(this);

        // Drag start snapshots the pixel offsets rawDragPosition builds on; drag end hides labels
        // and clears the preview.
        dragHelper.setOnDragStart(view -> syncRangeFromViews(view));
        dragHelper.setOnDragEnd(this::releaseDrag);

        // Each thumb starts at fraction 0 and gets its label mapping; the two band views get only
        // a drag listener.
        dragHelper.attachTouchListener(videoPositionView, this::onDrag, null);
        positions.put(videoPositionView, 0f);
        labelViews.put(videoPositionView, positionLabelView);

        dragHelper.attachTouchListener(rangeStartView, this::onDrag, null);
        positions.put(rangeStartView, 0f);
        labelViews.put(rangeStartView, rangeStartLabelView);

        dragHelper.attachTouchListener(rangeEndView, this::onDrag, null);
        positions.put(rangeEndView, 0f);
        labelViews.put(rangeEndView, rangeEndLabelView);

        dragHelper.attachTouchListener(rangeView, this::onRangeDrag, null);

        dragHelper.attachTouchListener(subRangeStartView, this::onDrag, null);
        positions.put(subRangeStartView, 0f);
        labelViews.put(subRangeStartView, subRangeStartLabelView);

        dragHelper.attachTouchListener(subRangeEndView, this::onDrag, null);
        positions.put(subRangeEndView, 0f);
        labelViews.put(subRangeEndView, subRangeEndLabelView);

        dragHelper.attachTouchListener(subRangeView, this::onSubRangeDrag, null);

        this.touchMargin = getContext().getResources().getDimensionPixelOffset(R.dimen
                .video_control_touch_area_removed_margin);

        for (View v : positions.keySet()) {
            v.setVisibility(INVISIBLE);
        }

        // The thumbnail list is registered as a listener of presenter, the object every lifecycle
        // method below forwards to.
        presenter.addListener(thumbnailListView);

        // The main range spans the whole track with bounds 0–1, and its setSelection sizes the
        // unselected views either side: with a 600 px track and a 0.2–0.7 selection they become
        // 120 and 180 px wide.
        range = new VideoClipRange() {
            @Override
            public long getMinDuration() {
                return RANGE_MIN_DURATION;
            }

            @Override
            public long getTotalDuration() {
                return duration;
            }

            @Override
            public float getMinBound() {
                return 0f;
            }

            @Override
            public float getMaxBound() {
                return 1f;
            }

            @Override
            public float getSelectionStart() {
                return positions.get(rangeEndView);
            }

            @Override
            public void setSelectionStart(float start) {
                placeView(rangeEndView, start);
            }

            @Override
            public float getSelectionEnd() {
                return positions.get(rangeStartView);
            }

            @Override
            public void setSelectionEnd(float end) {
                placeView(rangeStartView, end);
            }

            @Override
            public void setSelection(float start, float end) {
                final float startOffset = scaleToTrack(start);
                final float endOffset = scaleToTrack(end);

                final ViewGroup.LayoutParams startParams = unselectedStartView.getLayoutParams();
                startParams.width = Math.round(startOffset);
                unselectedStartView.setLayoutParams(startParams);

                final ViewGroup.LayoutParams endParams = unselectedEndView.getLayoutParams();
                endParams.width = Math.round(trackWidth - endOffset);
                unselectedEndView.setLayoutParams(endParams);

                layoutRangeView(rangeView, startOffset, endOffset);
            }
        };

        // The sub-range's bounds are read from range on every call, so any change to the main
        // range changes them at once; its setSelection only lays out the sub-range band.
        subRange = new VideoClipRange() {
            @Override
            public long getMinDuration() {
                return SUB_RANGE_MIN_DURATION;
            }

            @Override
            public long getTotalDuration() {
                return duration;
            }

            @Override
            public float getMinBound() {
                return range.getEnd();
            }

            @Override
            public float getMaxBound() {
                return range.getStart();
            }

            @Override
            public float getSelectionStart() {
                return positions.get(subRangeEndView);
            }

            @Override
            public void setSelectionStart(float start) {
                placeView(subRangeEndView, start);
            }

            @Override
            public float getSelectionEnd() {
                return positions.get(subRangeStartView);
            }

            @Override
            public void setSelectionEnd(float end) {
                placeView(subRangeStartView, end);
            }

            @Override
            public void setSelection(float start, float end) {
                final float startOffset = scaleToTrack(start);
                final float endOffset = scaleToTrack(end);

                layoutRangeView(subRangeView, startOffset, endOffset);
            }
        };
    }

    @Override
    public void restoreState(Bundle b) {
        // Missing keys fall back to the full track for both ranges, a disabled sub-range and
        // position 0; the main range is restored first because the sub-range's bounds come from
        // it.
        setRangeFractions(b.getFloat(KEY_RANGE_START, 0), b.getFloat(KEY_RANGE_END, 1));

        // setRange always leaves the sub-range enabled, so the saved flag is applied after it.
        setRange(b.getFloat(KEY_SUB_RANGE_START, 0), b.getFloat(KEY_SUB_RANGE_END, 1));

        setSubRangeEnabled(b.getBoolean(KEY_SUB_RANGE_ENABLED, false));

        positionSubject.onNext(b.getFloat(KEY_PLAYBACK_POSITION, 0));
    }

    @Override
    public void saveState(Bundle b) {
        b.putFloat(KEY_RANGE_START, getRangeStart());
        b.putFloat(KEY_RANGE_END, getRangeEnd());

        // isPrepared returns subRangeEnabled, so this saves whether the sub-range is shown.
        b.putBoolean(KEY_SUB_RANGE_ENABLED, isPrepared());

        b.putFloat(KEY_SUB_RANGE_START, getSubRangeStart());
        b.putFloat(KEY_SUB_RANGE_END, getSubRangeEnd());

        b.putFloat(KEY_PLAYBACK_POSITION, positionSubject.getValue());
    }

    @Override
    public void onStart() {
        // All four lifecycle methods and destroy just forward to presenter.
        presenter.onStart();
    }

    @Override
    public boolean isPrepared() {
        return subRangeEnabled;
    }

    public void updatePlayButton(boolean playing) {
        // Each call replaces the click listener, which captures the state passed in and requests
        // its opposite; after updatePlayButton(true) the pause icon shows and a tap emits false.
        playImageView.setImageResource(playing ? R.drawable.ic_pause_black_30dp
                : R.drawable.ic_play_arrow_black_30dp);
        playView.setOnClickListener(v -> playingSubject.onNext(!playing));
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    @Override
    public void onStop() {
        presenter.onStop();
    }

    @Override
    public float getPlaybackEnd() {
        // Chosen only by subRangeActive, not by whether the sub-range is enabled or visible.
        return subRangeActive ? getSubRangeEnd() : getRangeEnd();
    }

    @Override
    public float getPlaybackStart() {
        return subRangeActive ? getSubRangeStart() : getRangeStart();
    }

    @Override
    public Observable<Float> getPosition() {
        return positionSubject;
    }

    @Override
    public Observable<Float> getPreviewedPosition() {
        return previewSubject;
    }

    @Override
    public Observable<Pair<Float, Float>> getRange() {
        return range.getRangeObservable();
    }

    @Override
    public float getRangeEnd() {
        return range.getStart();
    }

    @Override
    public float getRangeStart() {
        return range.getEnd();
    }

    @Override
    public float getSubRangeEnd() {
        return subRange.getStart();
    }

    @Override
    public float getSubRangeStart() {
        return subRange.getEnd();
    }

    @Override
    public Observable<Boolean> isPlaying() {
        return playingSubject;
    }

    @Override
    public void setRange(float start, float end) {
        // Sets the sub-range, not the main range: it is shown first, its thumbs are placed, then
        // subRange is adjusted.
        setSubRangeEnabled(true);

        placeView(subRangeStartView, start);
        placeView(subRangeEndView, end);

        subRange.adjustRange(RangeAdjustMode.ADJUST_END);
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void setSubRangeActive(boolean subRange) {
        this.subRangeActive = subRange;
    }

    public void setSubRangeEnabled(boolean enabled) {
        this.subRangeEnabled = enabled;

        // GONE rather than INVISIBLE, so hidden sub-range views take no layout space; their labels
        // are not touched.
        final int visibility = enabled ? VISIBLE : GONE;

        subRangeView.setVisibility(visibility);
        subRangeStartView.setVisibility(visibility);
        subRangeEndView.setVisibility(visibility);
    }

    @Override
    public void seekTo(float fraction, boolean notify) {
        // The playhead is clamped into the main range by placeView; with notify false, observers
        // of getPosition see no change.
        placeView(videoPositionView, fraction);

        if (notify) {
            positionSubject.onNext(fraction);
        }
    }
}

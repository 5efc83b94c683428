/*
 * Draws a horizontal strip of video frame thumbnails. loadThumbnails measures the strip width and
 * bar height, clears the list and subscribes, through the lifecycle SubscriptionContext, to
 * extractThumbnails. That method decodes frames on the computation scheduler and emits them one at
 * a time. Each frame arrives on the main thread, is appended to the list and triggers a redraw.
 * onDraw lays the bitmaps out left to right, each placed after the previous bitmap's width plus
 * its own offset. The ResumableComponent callbacks forward to the SubscriptionContext.
 */
package live.hatch.view.control;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.util.image.FitTransformation;

import app.rx.SubscriptionContext;
import app.rx.ResumableComponent;
import app.presenter.VideoMuxing;
import app.util.ViewUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.util.async.Async;

public class VideoThumbnailListView
				extends View
				implements ResumableComponent {

	/**
	 * Added in computeFrameTime so each slot samples the middle of its share of the clip.
	 */
	public static final double HALF_VALUE = 0.5d;


	/**
	 * Pairs a frame bitmap with the gap in pixels that onDraw leaves before it.
	 */
	public static class Thumbnail {

		public final Bitmap bitmap;

		public final int offset;


		public Bitmap getBitmap() {
			return this.bitmap;
		}

		public int getOffset() {
			return this.offset;
		}


		public Thumbnail(Bitmap bitmap, int offset) {
			this.bitmap = bitmap;
			this.offset = offset;
		}
	}


	/**
	 * Filled on the main thread by the subscription in loadThumbnails and drawn by onDraw in the
	 * order the thumbnails were emitted.
	 */
	public final List<Thumbnail> thumbnails = new ArrayList<>(5);

	public final SubscriptionContext lifecycle =
			new SubscriptionContext();

	public final Paint paint = new Paint();

	public final Rect clipBounds = new Rect();

	/**
	 * 0 means not yet measured, and getThumbnailAreaWidth fills it in.
	 */
	public int thumbnailAreaWidthCache = 0;


	/**
	 * Emits one Thumbnail per slot from left to right, stops early once unsubscribed, and releases
	 * the retriever after the loop.
	 */
	public static Observable<Thumbnail> extractThumbnails(
					final File file,
					final VideoMuxing.ClipRange clipRange,
					final int width,
					final int height,
					final int imageMargin) {

		return Async.runAsync(Schedulers.computation(),
						(Observer<? super Thumbnail> observer, Subscription subscription) -> {
							final MediaMetadataRetriever retriever =
								new MediaMetadataRetriever();

							retriever.setDataSource(file.getPath());

							// The single thumbnail width is height divided by this ratio; for
							// example height 90 and ratio 1.5 give 60.
							final float ratio =
								((float) clipRange.endIndex) / ((float) clipRange.startIndex);

							final int singleThumbnailWidth = Math.round(height / ratio);
							final int singleThumbnailSpan = singleThumbnailWidth + imageMargin;

							// compute thumbnail count with one fractional thumbnail at each end

							final int thumbnailCount = (width - singleThumbnailWidth) / singleThumbnailSpan + 2;
							// Example: width 1000, thumbnail 60 and margin 8 give a span of 68 and
							// a count of 940 / 68 + 2 = 15. The first width is then 1000 - 14 * 68
							// = 48, and the pre-scale is (48 - 60) / 1000 = -0.012.
							final int lastThumbnailIndex = thumbnailCount - 1;

							// determine fractional thumbnail width for the beginning

							final int firstThumbnailWidth = width - lastThumbnailIndex * singleThumbnailSpan;

							// compute the fractional thumbnail pre-scale to extract 'virtual' frame delta

							final float thumbnailPreScale =
								((float) (firstThumbnailWidth - singleThumbnailWidth)) / ((float) width);

							// The subscription is checked before each frame, so an unsubscribed
							// load stops decoding.
							for (int thumbIndex = 0;
											thumbIndex < thumbnailCount
										&&	!subscription.isUnsubscribed();
											++thumbIndex) {


								// compute adjusted time for this frame

								final long frameTimeMicros =
												computeFrameTime(
														clipRange,
														thumbnailCount,
														thumbIndex,
														thumbnailPreScale);

							// get frame bitmap from retriever

								final Bitmap source =
												retriever.getFrameAtTime(frameTimeMicros);

							// transform it to required dimensions and cropping settings

								final int thumbnailWidth;
								final int leftShiftAmount;
								final FitTransformation.HorizontalCropType horizontalCrop;

								// The first slot takes the leftover width with no margin. The
								// leftover can be as low as minus the margin, and when it is zero
								// or negative nothing is emitted for this slot.
								if (thumbIndex == 0) {
									thumbnailWidth = firstThumbnailWidth;
									leftShiftAmount = 0;
									horizontalCrop = FitTransformation.HorizontalCropType.RIGHT;

									if (thumbnailWidth <= 0) {

										// skip this one if it has no width

										continue;
									}

								} else if (thumbIndex == lastThumbnailIndex) {
									// The last slot gets a margin and the full width, and uses
									// LEFT crop instead of CENTER.
									thumbnailWidth = singleThumbnailWidth;
									leftShiftAmount = imageMargin;
									horizontalCrop = FitTransformation.HorizontalCropType.LEFT;

								} else {
									thumbnailWidth = singleThumbnailWidth;
									// If the first slot was skipped, the second slot's margin
									// absorbs the negative width, so the strip still sums to
									// width; for example margin 8 and first width -5 give a shift
									// of 3.
									leftShiftAmount =
										(thumbIndex == 1 && firstThumbnailWidth <= 0)
											? Math.max(imageMargin + firstThumbnailWidth, 0)
											: imageMargin;
									horizontalCrop = FitTransformation.HorizontalCropType.CENTER;
								}

								final Bitmap resizedImage;

								// A frame the retriever can't return becomes a black bitmap of the
								// slot size, so the spacing stays the same.
								if (source == null) {
									resizedImage =
													Bitmap.createBitmap(
																	thumbnailWidth,
																	height,
																	Bitmap.Config.ARGB_8888);

									new Canvas(resizedImage).drawColor(Color.BLACK);

									observer.onNext(new Thumbnail(resizedImage, leftShiftAmount));
								} else {
									resizedImage =
													new FitTransformation(
																	thumbnailWidth,
																	height,
																	horizontalCrop,
																	FitTransformation.VerticalCropType.CENTER,
																	FitTransformation.FitType.FILL)
																	.transform(source);

									observer.onNext(new Thumbnail(resizedImage, leftShiftAmount));
								}
							}
							try {
								retriever.release();
							} catch (Exception ignored) {
								// Release failures are not actionable here.
							}
						});
	}

	/**
	 * The fraction is 1 - ((count - index - 1) + 0.5) / (count + preScale), clamped to 0..1, then
	 * multiplied by endTime - startTime and rounded. For example count 15, index 14 and pre-scale
	 * -0.012 give 1 - 0.5 / 14.988, about 0.967.
	 */
	public static long computeFrameTime(
					VideoMuxing.ClipRange clipRange,
					int thumbnailCount,
					int thumbIndex,
					float thumbnailPreScale) {

		return Math.round(
						Math.min(
										Math.max(
														0.0,
														(1.0 - (((thumbnailCount - thumbIndex - 1) + HALF_VALUE)
																		/ (thumbnailCount + thumbnailPreScale)))),
										1.0)
										* (clipRange.endTime - clipRange.startTime));
	}


	/**
	 * Screen width minus the range height dimension, computed on the first call and reused for as
	 * long as the cache is nonzero.
	 */
	private int getThumbnailAreaWidth() {
		if (this.thumbnailAreaWidthCache == 0) {
			final Resources resources = this.getContext().getResources();

			final int rangeSelectorWidth =
						resources
							.getDimensionPixelSize(
								R.dimen.editor_video_range_height);

			this.thumbnailAreaWidthCache =
				ViewUtil.getRealScreenSize(this.getContext()).x - rangeSelectorWidth;
		}

		return this.thumbnailAreaWidthCache;
	}

	private void init() {
		// Ensures the framework calls onDraw for this view.
		this.setWillNotDraw(false);
	}

	@Override
	public void onStart() {
		this.lifecycle.onStart();
	}

	@Override
	public void destroy() {
		this.lifecycle.destroy();
	}

	@Override
	public void onStop() {
		this.lifecycle.onStop();
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.getClipBounds(this.clipBounds);

		// Starts at half of the spare space between the clip width and the thumbnail area, which
		// centers the strip horizontally.
		float pos =
						(float)
										(this.clipBounds.right
										- this.clipBounds.left
										- this.getThumbnailAreaWidth()) / 2.0f;

		for (Thumbnail t : this.thumbnails) {
			float newPos = pos + t.getOffset();

			canvas.drawBitmap(
							t.getBitmap(),
							newPos + this.clipBounds.left,
							this.clipBounds.top,
							this.paint);

			pos = newPos + t.getBitmap().getWidth();
		}
	}

	@Override
	public void onPause() {
		this.lifecycle.onPause();
	}

	@Override
	public void onResume() {
		this.lifecycle.onResume();
	}


	public void loadThumbnails(File file,
			final VideoMuxing.ClipRange clipRange) {

		final int thumbnailAreaWidth = this.getThumbnailAreaWidth();

		final Resources resources = this.getContext().getResources();

		final int rangeBarHeight =
						resources
							.getDimensionPixelSize(
								R.dimen.editor_video_range_height);

		final int imageMargin =
						resources
							.getDimensionPixelOffset(
								R.dimen.editor_video_preview_image_margin);

		this.thumbnails.clear();

		// Results are observed on the main thread because the list and invalidate are used by the
		// UI.
		this.lifecycle.subscribeAction(
				extractThumbnails(file, clipRange, thumbnailAreaWidth, rangeBarHeight, imageMargin)
					.observeOn(AndroidSchedulers.mainThread()),
					thumbnail -> {
						this.thumbnails.add(thumbnail);
						this.invalidate();
					});
	}


	public VideoThumbnailListView(Context context) {
		super(context);
		init();
	}

	public VideoThumbnailListView(
					Context context,
					AttributeSet attrs) {

		super(context, attrs);
		init();
	}

	public VideoThumbnailListView(
					Context context,
					AttributeSet attrs,
					int defStyleAttr) {

		super(context, attrs, defStyleAttr);
		init();
	}

	public VideoThumbnailListView(Context context,
			AttributeSet attrs,
			int defStyleAttr,
			int defStyleRes) {

		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

}

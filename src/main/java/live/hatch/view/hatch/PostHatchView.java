/*
 * Builds the compose screen for posting an image with text: a header, back and post buttons, a
 * preview image and an editable text with tag suggestions. setupPost selects the suggestion
 * container for the orientation, creates the TagSuggestionsManager, wires the buttons and starts
 * the image pipeline; setText and observeSuggestions rely on the manager it creates. The pipeline
 * combines a source bitmap, an optional mask bitmap and the content view's size, fits and
 * optionally crops the result, and sets it on the main thread. While suggestions show, the text
 * field is shifted so its cursor stays clear of the suggestion area.
 */
package live.hatch.view.hatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;

import java.io.File;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.Orientation;
import live.hatch.service.IImageLoadService;
import live.hatch.util.image.FitTransformation;
import live.hatch.view.component.ExtendedEditText;

import app.content.UserDataViewModel;
import app.hatch.model.CommentWithContext;
import app.hatch.model.SentComment;
import app.links.model.TextWithTags;
import app.presenter.ThemeLoader;
import app.ui.recycler.LifecycleLayout;
import app.tags.suggestions.TagSuggestionsManager;
import app.drawable.BitmapSubjectTarget;
import app.drawable.ImageUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subjects.BehaviorSubject;

public class PostHatchView extends LifecycleLayout {
	/**
	 * Largest share of the content width the preview image may take.
	 */
	public static final float IMAGE_WIDTH_RATIO = 0.4f;
	@BindView(R.id.activity_share_back)
	public View backView;
	@BindView(R.id.hatch_post_header)
	public TextView headerView;
	@BindView(R.id.activity_share_post)
	public View postView;
	@BindView(R.id.activity_share_post_label)
	public TextView postLabelView;
	@BindView(R.id.activity_share_content)
	public View contentView;
	@BindView(R.id.activity_share_image_holder)
	public View imageHolderView;
	@BindView(R.id.activity_share_image)
	public ImageView imageView;
	@BindView(R.id.activity_share_text)
	public ExtendedEditText textView;
	@BindView(R.id.activity_share_tag_suggestion_area_landscape)
	public ViewGroup suggestionAreaViewLandscape;
	@BindView(R.id.activity_share_tag_suggestion_area_portrait)
	public ViewGroup suggestionAreaViewPortrait;
	/**
	 * Set by setupPost to the landscape or portrait area; read when toggling suggestions and when
	 * refreshing the cursor offset.
	 */
	public ViewGroup suggestionArea;

	/**
	 * The same Rect instance is updated and emitted on every size change.
	 */
	public final Rect contentRect = new Rect();
	public final int[] location = new int[2];
	/**
	 * Upper limit for the cursor's bottom edge in portrait; zero in landscape.
	 */
	public int topInset;
	public Orientation orientation = Orientation.PORTRAIT;
	public TagSuggestionsManager suggestions;
	public BitmapSubjectTarget bitmapTarget = null;
	public BitmapSubjectTarget uriTarget = null;

	public PostHatchView(Context context) {
		super(context);
	}

	public PostHatchView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public PostHatchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PostHatchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context,attrs,defStyleAttr,defStyleRes);
	}

	@Override
	public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.hatch_post;
	}

	/**
	 * Each new file or content size builds a FILL_CENTER load request sized to the content rect,
	 * delivered into uriTarget, whose subject becomes the image source for setupPost.
	 */
	public void showImagePost(Orientation orientation, CharSequence title, ThemeLoader theme, UserDataViewModel viewModel, Observable<Uri> previewFile, Action0 onBack, Action0 onPost) {
		uriTarget = new BitmapSubjectTarget();
		lifecycle.attachObservable(
				Observable
						.combineLatest(
								previewFile,
								getContentRect(),
								(file, rect) -> {
									int width = rect.width();
									int height = rect.height();
									return HatchApplication.getGlobalImageLoader()
											            .buildTransformed(
													            getContext(),
													            width,
													            height,
													            file,
													            IImageLoadService.Mode.FILL_CENTER,
													            0,
													            false,
													            null);
								}
						),
				request -> request.into(uriTarget)
		);

		// No cropping and no mask file, so loadImage supplies a null mask.
		setupPost(orientation, title, theme, viewModel, uriTarget.getSubject(), onBack, onPost, false, 0, null);
	}

	public void setupPost(Orientation orientation, CharSequence title, ThemeLoader theme, UserDataViewModel viewModel, Observable<Bitmap> image,
	                      Action0 onBack, Action0 onPost,
	                      final boolean allowCrop, final float aspectRatio, final File saveCroppedToFile) {
		this.orientation = orientation;
		switch (orientation) {
			case LANDSCAPE:
				suggestionArea = suggestionAreaViewLandscape;
				break;
			case PORTRAIT:
				suggestionArea = suggestionAreaViewPortrait;
				break;
		}
		headerView.setText(title);
		// initSuggestions hands suggestionArea to the manager, so the switch above has to run
		// first.
		initSuggestions(theme, viewModel);
		bindButtons(onBack, onPost);
		loadImage(image, allowCrop, aspectRatio, saveCroppedToFile);
	}

	@Override
	public void destroy() {
		// The drawable is cleared before the targets that produced it are destroyed.
		imageView.setImageDrawable(null);
		if(bitmapTarget != null) {
			bitmapTarget.destroy();
			bitmapTarget = null;
		}
		if(uriTarget != null) {
			uriTarget.destroy();
			uriTarget = null;
		}
		super.destroy();
	}

	public void setPostButtonText(CharSequence text) {
		postLabelView.setText(text);
	}

	/**
	 * Seeds the suggestion search with an existing comment's content and links; skipped when there
	 * is no comment or no content.
	 */
	public void setText(CommentWithContext text) {
		SentComment comment = text.getComment();
		if (comment != null && comment.getContent() != null) {
			suggestions.search(comment.getContent(), text.getLinks());
		}
	}

	public Observable<TextWithTags> observeSuggestions() {
		return suggestions.getSuggestionEvents();
	}

	/**
	 * Returns early when the area is already in the requested state. Showing re-applies the cursor
	 * offset; hiding resets the text field's translation to zero.
	 */
	private void setSuggestionsVisible(boolean visible) {
		int visibility = visible ? VISIBLE : GONE;
		if (suggestionArea.getVisibility() == visibility) {
			return;
		}
		suggestionArea.setVisibility(visibility);
		if (visible) {
			adjustOffsetForCursor(textView.getWidth());
		} else {
			textView.setTranslationX(0);
			textView.setTranslationY(0);
		}
	}

	private void initSuggestions(ThemeLoader theme, UserDataViewModel viewModel) {
		boolean isLandscape = orientation == Orientation.LANDSCAPE;
		topInset = orientation == Orientation.PORTRAIT
				? getResources().getDimensionPixelOffset(R.dimen.eight_times_global_margin)
				: 0;
		suggestions = new TagSuggestionsManager(
				textView,
				theme,
				viewModel,
				this::setSuggestionsVisible,
				isLandscape,
				topInset,
				R.color.bg_dark_blue,
				lifecycle.getRegistry()
		);
		suggestions.setContainer(suggestionArea);
		// Each change reported by the manager re-applies the cursor offset using the text field's
		// current width.
		suggestions.setOnChanged(() -> adjustOffsetForCursor(textView.getWidth()));
	}

	private void bindButtons(Action0 onBack, Action0 onPost) {
		backView.setOnClickListener(v -> onBack.call());
		postView.setOnClickListener(v -> onPost.call());
	}

	private void refreshCursorOffset() {
		// Runs only in landscape while suggestions are visible; in portrait the offset is
		// refreshed through the manager's callbacks.
		if (orientation == Orientation.LANDSCAPE && suggestionArea.getVisibility() == View.VISIBLE) {
			adjustOffsetForCursor(textView.getWidth());
		}
	}

	// Emits the content bounds each time the content view changes size
	private Observable<Rect> getContentRect() {
		// Each call creates a new subject and adds a new listener. The subject has no initial
		// value, so nothing combined with it emits until the first layout that changes size.
		BehaviorSubject<Rect> contentRect = BehaviorSubject.create();
		contentView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			// Only size changes count: left 0→10 with right 100→110 keeps width 100 and emits
			// nothing.
			if(right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
				this.contentRect.set(left, top, right, bottom);
				contentRect.onNext(this.contentRect);
			}
		});
		return contentRect;
	}

	private void loadImage(Observable<Bitmap> image, final boolean allowCrop, final float aspectRatio, final File saveCroppedToFile) {
		bitmapTarget = new BitmapSubjectTarget();
		imageView.setTag(bitmapTarget);
		lifecycle.attachObservable(
				Observable.combineLatest(
						image,
						bitmapTarget.getSubject(),
						getContentRect(),
						(original, mask, rect) -> {
							// Fit the image to the content height, limited to a share of the content width
							int totalHeight = rect.bottom - rect.top;
							float originalAspectRatio = (float)original.getWidth() / (float)original.getHeight();
							// Example: a 1000x600 content area and a 400x200 image give ratio 2, a
							// width of 1200 at full height, and a width limit of 400. Since 1200 >
							// 400, the height becomes 400 / 2 = 200, so the result is 400x200. A
							// 100x200 image gives 300 against 400, so the size becomes 300x600.
							int imageHeight = Math.round(totalHeight * originalAspectRatio);
							int imageWidth = Math.round((rect.right - rect.left) * IMAGE_WIDTH_RATIO);
							if (imageHeight > imageWidth) {
								imageHeight = Math.round(imageWidth / originalAspectRatio);
							} else {
								imageWidth = imageHeight;
								imageHeight = totalHeight;
							}

							FitTransformation transformation = new FitTransformation(
									imageWidth,
									imageHeight,
									FitTransformation.HorizontalCropType.LEFT,
									FitTransformation.VerticalCropType.TOP,
									FitTransformation.FitType.FIT_X
							);
							// combineLatest passes the same original again when only the mask or
							// size changes, so it has to stay usable.
							transformation.setRecycleSource(false);
							Bitmap transformedBitmap = transformation.transform(original);
							if (mask != null) {
								// The mask goes through the same transformation, so it matches the
								// bitmap's size and is drawn at the origin. It is recycled at once
								// because it is used only here.
								Bitmap transformedMask = transformation.transform(mask);
								new Canvas(transformedBitmap).drawBitmap(transformedMask, 0, 0, null);
								transformedMask.recycle();
							}

							if (allowCrop) {
								// The crop rect is computed from the requested aspect ratio and
								// the fitted size, not the original size.
								transformedBitmap = ImageUtil.cropBitmap(transformedBitmap, ImageUtil.computeCropRect(aspectRatio, imageWidth, imageHeight));
							}

							return transformedBitmap;
						}
				).observeOn(AndroidSchedulers.mainThread()).map(r -> new BitmapDrawable(getResources(), r)),
				drawable -> {
					imageView.setImageDrawable(drawable);
					// Queued with post, so the offset is refreshed after this callback has set the
					// image rather than inside it.
					imageView.post(this::refreshCursorOffset);
				}
		);
		// Without a file, a null bitmap is pushed into the mask target, and the null check above
		// skips the overlay. With a file, Picasso loads it into the same target.
		if(saveCroppedToFile == null) {
			bitmapTarget.onBitmapLoaded(null, null);
		} else {
			Picasso.get().load(saveCroppedToFile).into(bitmapTarget);
		}
	}

	private void adjustOffsetForCursor(int width) {
		if (orientation == Orientation.PORTRAIT) {
			adjustVerticalOffset();
		} else {
			adjustHorizontalOffset(width);
		}
	}

	/**
	 * Clamps the leftward shift so the cursor lands between padding and half the width minus
	 * padding; the shift is never positive. Example: cursor 500, width 800, padding 32, current 0
	 * gives max(0, -468) = 0, then min(0, 400-500-32) = -132, so the cursor ends at 368.
	 */
	private void adjustHorizontalOffset(int width) {
		float cursorX = textView.getCursorPositionLeftPixels();
		int insetX = width / 2;
		float padding = getResources().getDimensionPixelOffset(R.dimen.quad_global_margin);
		float currentX = textView.getTranslationX();
		float adjustedX = Math.max(currentX, -cursorX + padding);
		adjustedX = Math.min(adjustedX, insetX - cursorX - padding);
		adjustedX = Math.min(adjustedX, 0);
		textView.setTranslationX(adjustedX);
	}

	private void adjustVerticalOffset() {
		float cursorY = textView.getCursorPositionBottomPixels();
		float padding = getResources().getDimensionPixelOffset(R.dimen.quad_global_margin);
		float currentY = textView.getTranslationY();
		// The last min wins over this bound. Example: cursor bottom 400, topInset 256, padding 32,
		// current 0 gives 0, then min(0, 256-400-32) = -176, so the cursor bottom sits at 224.
		float adjustedY = Math.max(currentY, -cursorY + padding);
		float inset = topInset - cursorY - padding;
		adjustedY = Math.min(adjustedY, inset);
		adjustedY = Math.min(adjustedY, 0);
		textView.setTranslationY(adjustedY);
	}
}

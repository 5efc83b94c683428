/*
 * Form field that lets the user pick an image, preview it and upload it, or remove the stored
 * image. setup must run first: it supplies the activity, error handler, request code and the
 * upload and delete functions, shows the stored image from contentReferenceObservable, and
 * installs the click handlers. A click opens the document picker, and the host passes its activity
 * result to handleActivityResult, which copies the picked content into a cache file, previews it
 * and then uploads it. The stored-image load, uploads and deletes all share one
 * SerialSubscription, so starting any of them cancels the one before.
 */
package live.hatch.view.competition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IImageLoadService;
import live.hatch.service.impl.exception.DescribedException;
import live.hatch.util.image.FitTransformation;

import app.rx.DestructionContext;
import app.drawable.ImageUtil;
import app.util.RxUtils;
import app.util.ViewUtil;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

import org.apache.commons.io.IOUtils;

public class CompetitionEditorFileUploadView extends LinearLayout {
    public static final String TAG = "ComEditFileUploadV";
    public static final String IMAGE_UPLOAD_PREFIX = "imageupload";
    public static final String MIME_IMAGE = "image/*";

    /**
     * Holds only the latest operation: setting a new one unsubscribes the previous one, whether
     * that was the stored-image load, an upload or a delete.
     */
    public final SerialSubscription subscription = new SerialSubscription();

    @BindView(R.id.competition_editor_file_upload_title) public TextView titleView;
    @BindView(R.id.competition_editor_file_upload_initial_loading) public View initialLoadingView;
    @BindView(R.id.competition_editor_file_upload_browse) public View browseView;
    @BindView(R.id.competition_editor_file_upload_preview) public View previewView;
    @BindView(R.id.competition_editor_file_upload_preview_image) public ImageView previewImageView;
    @BindView(R.id.competition_editor_file_upload_preview_remove) public View previewRemoveView;
    @BindView(R.id.competition_editor_file_upload_loading) public View uploadLoadingView;

    public Activity activity;
    public DestructionContext rxHelper;
    public IErrorHandler errorHandler;
    public int requestCode;
    public Func1<File, Observable<ContentReference>> uploadFunc;
    public Func1<ContentReference, Observable<?>> deleteFunc;

    /**
     * The last picked content URI, kept so retryUpload can copy it again after a failure.
     */
    public Uri pendingUri = null;
    /**
     * The stored image as last known here: set from the stored-image stream and by each upload's
     * result, and cleared once a delete emits. Remove uses it to choose between deleting and
     * cancelling.
     */
    public ContentReference currentReference = null;
    /**
     * Set when a local file is previewed; while it is true, new values from the stored-image
     * stream are ignored, so they cannot replace the preview.
     */
    public boolean previewShowing = false;

    public CompetitionEditorFileUploadView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CompetitionEditorFileUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CompetitionEditorFileUploadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public CompetitionEditorFileUploadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hides the preview and shows browse again without deleting anything; error reports use it as
     * their cancel action.
     */
    private void resetPreview() {
        showPreview(null, false);
    }

    /**
     * Copies the picked content into a new temp file in the cache directory, because uploadFunc
     * takes a File rather than a URI. Each failure deletes the temp file and shows the retryable
     * upload error. On success the file goes to showPreview with upload turned on.
     */
    private void copyImageToCache(Uri uri) {
        this.pendingUri = uri;

        final Context context = getContext();

        final File tempFile;
        try {
            tempFile = File.createTempFile(IMAGE_UPLOAD_PREFIX, null, context.getCacheDir());
        } catch (IOException e) {
            Log.e(TAG, "Could not create a temp file", e);
            showUploadError();
            return;
        }

        final InputStream stream;
        try {
            stream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Image file not found", e);
            tempFile.delete();
            showUploadError();
            return;
        }

        // openInputStream can return null instead of throwing, so null is checked separately.
        if (stream == null) {
            Log.e(TAG, "No image file");
            tempFile.delete();
            showUploadError();
            return;
        }

        try {
            final FileOutputStream outputStream;
            try {
                outputStream = new FileOutputStream(tempFile);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Output file error", e);
                tempFile.delete();
                showUploadError();
                return;
            }

            try {
                IOUtils.copy(stream, outputStream);
            } catch (IOException e) {
                Log.e(TAG, "Error copying image", e);
                IOUtils.closeQuietly(outputStream);
                tempFile.delete();
                showUploadError();
                return;
            } finally {
                IOUtils.closeQuietly(outputStream);
            }
        } finally {
            IOUtils.closeQuietly(stream);
        }

        showPreview(tempFile, true);
    }

    /**
     * With a null file, shows the empty browse state and, if doUpload is set, removes the stored
     * image. With a file, shows it and decodes a drawable fitted to the image view, then uploads
     * only if the decode worked. An undecodable file is deleted, reported and reset to the empty
     * state without any upload.
     */
    private void showPreview(File file, boolean doUpload) {
        this.initialLoadingView.setVisibility(GONE);

        if (file == null) {
            this.previewView.setVisibility(GONE);
            this.browseView.setVisibility(VISIBLE);
            this.previewImageView.setImageDrawable(null);

            if (doUpload) {
                uploadFile(null);
            }
            return;
        }

        this.previewShowing = true;

        // The decode needs the image view's width and height, so it waits until the view has a
        // size; the visibility changes below run before it.
        ViewUtil.runWhenSized(this.previewImageView, () -> {
            final Drawable drawable = ImageUtil.fitFileDrawable(getResources(),
                    this.previewImageView.getWidth(), this.previewImageView.getHeight(), file,
                    FitTransformation.FitType.FIT, FitTransformation.HorizontalCropType.CENTER,
                    FitTransformation.VerticalCropType.CENTER);

            this.previewImageView.setImageDrawable(drawable);

            if (drawable == null) {
                file.delete();
                // The error report and the reset run in a later pass of the view's message queue,
                // after this callback returns.
                post(() -> {
                    final Context context = getContext();
                    final DescribedException exception = new DescribedException(
                            context.getString(R.string.competition_create_image_upload_unknown_file_title),
                            context.getString(R.string.competition_create_image_upload_unknown_file_message),
                            null);
                    this.errorHandler.reportError(exception, exception,
                            IErrorHandler.Severity.UI_BLOCKING, new Object(), null,
                            RxUtils.NOOP_ACTION0, false);
                    showPreview(null, false);
                });
            } else if (doUpload) {
                uploadFile(file);
            }
        });
        this.previewView.setVisibility(VISIBLE);
        this.browseView.setVisibility(GONE);

        // The upload spinner shows only when this call will upload; the upload's onNext or onError
        // hides it.
        if (doUpload) {
            this.uploadLoadingView.setVisibility(VISIBLE);
        }
    }

    /**
     * Inflates the layout into this view itself, so the views are bound with this as both target
     * and source. It then sets the title from the first attribute of the view's styleable.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.competition_editor_file_upload, this, true);
        ButterKnife.bind(this, this);

        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.CompetitionEditorFileUploadView, defStyleAttr, defStyleRes);
        try {
            String title = attrArray.getString(0);
            this.titleView.setText(title);
        } finally {
            attrArray.recycle();
        }
    }

    private void launchFilePicker() {
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        // Filter to only show images
        intent.setType(MIME_IMAGE);

        // The result goes to the activity, not to this view, so the activity must forward it to
        // handleActivityResult with the same request code.
        this.activity.startActivityForResult(intent, this.requestCode);
    }

    /**
     * Runs the whole copy, preview and upload again from the saved URI. Without a saved URI there
     * is nothing to retry, so the error is shown again.
     */
    private void retryUpload() {
        final Uri uploadUri = this.pendingUri;
        if (uploadUri == null) {
            Log.e(TAG, "No upload URI");
            showUploadError();
            return;
        }

        copyImageToCache(uploadUri);
    }

    /**
     * Hides the upload spinner, then reports a UI-blocking error whose actions are retryUpload and
     * resetPreview.
     */
    private void showUploadError() {
        this.uploadLoadingView.setVisibility(GONE);

        final DescribedException exception = new DescribedException(
                this.activity.getString(R.string.competition_create_image_upload_error_title),
                this.activity.getString(R.string.competition_create_image_upload_error_message),
                null);
        this.errorHandler.reportError(exception, exception,
                IErrorHandler.Severity.UI_BLOCKING, this, this::retryUpload, this::resetPreview, false);
    }

    /**
     * A null file means remove: with nothing stored it only cancels any running upload; otherwise
     * it runs deleteFunc and clears currentReference when that emits. A file is uploaded and the
     * returned reference is stored. The temp file is deleted when the upload completes or fails,
     * but not if the upload is unsubscribed before it terminates.
     */
    private void uploadFile(File file) {
        // Captures the stack of this call, so an error report can point to where the operation
        // began.
        final Exception origin = new Exception("from here");
        Observable<?> observable;

        if (file == null) {
            if (this.currentReference == null) {
                // An upload still in flight is cancelled so it cannot store the removed image.
                this.subscription.set(Subscriptions.empty());
                this.uploadLoadingView.setVisibility(GONE);
                return;
            }
            observable = this.deleteFunc.call(this.currentReference)
                    .doOnNext(o -> this.currentReference = null);
        } else {
            observable = this.uploadFunc.call(file)
                    .doOnNext(contentReference -> this.currentReference = contentReference)
                    .doOnTerminate(file::delete);
        }

        this.subscription.set(rxHelper.subscribeObservable(observable,
                new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Image upload error", e);

                        // Errors that RxUtils.castCause resolves to a DescribedException are
                        // reported with their own text, plus retry and reset actions. Any other
                        // error falls back to the generic upload error.
                        if (RxUtils.castCause(e, DescribedException.class) != null) {
                            errorHandler.reportError(e, origin, IErrorHandler.Severity.UI_BLOCKING, this,
                                CompetitionEditorFileUploadView.this::retryUpload,
                                CompetitionEditorFileUploadView.this::resetPreview, true);
                        } else {
                            showUploadError();
                        }
                        uploadLoadingView.setVisibility(GONE);
                    }

                    @Override
                    public void onNext(Object contentReference) {
                        uploadLoadingView.setVisibility(GONE);
                    }
                }));
    }

    /**
     * Returns false only for a foreign request code, so the host can offer the result elsewhere. A
     * matching code is consumed even when the user cancelled or no URI came back.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode != this.requestCode) {
            return false;
        }

        if (resultCode == Activity.RESULT_OK && resultData != null) {
            final Uri uri = resultData.getData();

            if (uri == null) {
                Log.e(TAG, "No data URI");
                return true;
            }

            copyImageToCache(uri);
        }

        return true;
    }

    public void setup(Activity activity, DestructionContext rxHelper,
                      IErrorHandler errorHandler, int requestCode,
                      Func1<File, Observable<ContentReference>> uploadFunc,
                      Func1<ContentReference, Observable<?>> deleteFunc,
                      Observable<ContentReference> contentReferenceObservable,
                      Action0 preOnClickListener) {
        this.activity = activity;
        this.rxHelper = rxHelper;
        this.errorHandler = errorHandler;
        this.requestCode = requestCode;
        this.uploadFunc = uploadFunc;
        this.deleteFunc = deleteFunc;

        this.initialLoadingView.setVisibility(VISIBLE);
        this.previewView.setVisibility(GONE);
        this.browseView.setVisibility(GONE);

        this.subscription.set(rxHelper.subscribeObservable(
                contentReferenceObservable
                        .switchMap(contentReference -> {
                            if (previewShowing) {
                                // Emitting a placeholder keeps the local preview and still hides
                                // the initial spinner through onNext.
                                return Observable.just(RxUtils.NO_VALUE);
                            }

                            this.currentReference = contentReference;

                            // A null reference means nothing is stored, so browse is shown instead
                            // of the preview.
                            if (contentReference == null) {
                                this.previewView.setVisibility(GONE);
                                this.browseView.setVisibility(VISIBLE);
                            } else {
                                this.previewView.setVisibility(VISIBLE);
                                this.browseView.setVisibility(GONE);
                            }
                            return HatchApplication.getGlobalImageLoader().loadSourceWithOptions(
                                    this.previewImageView, contentReference,
                                    IImageLoadService.Mode.FIT_CENTER,
                                    IImageLoadService.RequestOptions.getDefault());
                        }),
                new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Image loading error", e);

                        initialLoadingView.setVisibility(GONE);
                        previewImageView.setImageResource(R.drawable.ic_image_error);
                    }

                    @Override
                    public void onNext(Object bitmap) {
                        initialLoadingView.setVisibility(GONE);
                    }
                }));

        // Remove clears the preview and, through uploadFile(null), deletes the stored image or
        // cancels a running upload.
        this.previewRemoveView.setOnClickListener(view -> {
            preOnClickListener.call();
            showPreview(null, true);
        });
        // The whole field is the click target for picking a file; preOnClickListener runs first in
        // both handlers.
        this.setOnClickListener(view -> {
            preOnClickListener.call();
            launchFilePicker();
        });
    }
}

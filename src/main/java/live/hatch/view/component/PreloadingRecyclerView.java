/*
 * Acts as a RecyclerView that is also an ImageLoader, handing every image request to the
 * DimensionPreloader held in loader. loadIntoView and loadUrlSized reach the preloader at once.
 * loadUrl, the four list variants and setSizeListener are wrapped by postPreloadDelayed, which
 * goes through ViewUtil.runWhenSized and then posts the work PRELOAD_DELAY_MS later. Each deferred
 * task reads the padded content size when it runs and passes it as the minimum width and height,
 * so every image in a batch is requested with the same minimum size.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.hatch.service.IImageLoadService;

import app.rx.ImageLoader;
import app.paging.PartialList2;
import app.util.ViewUtil;
import app.ui.scroll.DimensionPreloader;

import rx.functions.Action2;
import rx.functions.Func1;

public class PreloadingRecyclerView extends RecyclerView implements ImageLoader {

    /**
     * Delay in milliseconds before deferred preload work runs; with 3000, a list handed over when
     * the view gets its size starts loading about three seconds later.
     */
    public static final long PRELOAD_DELAY_MS = 3000;
    /**
     * Every request in this class goes through this preloader, with this view passed as the last
     * argument.
     */
    public final DimensionPreloader loader = DimensionPreloader.getInstance();

    public PreloadingRecyclerView(Context context) {
        super(context);
    }

    public PreloadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreloadingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadIntoView(View lifeCycleView, ImageView destinationView, int sourceWidth, int sourceHeight, int minWidth, int minHeight) {
        loader.updateDimensions(lifeCycleView, destinationView, sourceWidth, sourceHeight, minWidth, minHeight, getContext(), this);
    }

    @Override
    public void loadUrlSized(String url, int sourceWidth, int sourceHeight, IImageLoadService.Mode mode, int minWidth, int minHeight, IImageLoadService.RequestOptions options) {
        // Runs immediately; every deferred task below also ends up here, once per item.
        loader.preload(url, sourceWidth, sourceHeight, mode, minWidth, minHeight, options, getContext(), this);
    }

    @Override
    public void loadUrl(String url, int sourceWidth, int sourceHeight, IImageLoadService.Mode mode, IImageLoadService.RequestOptions options) {
        // The minimum size is read inside the task, not at call time, so it is the padded content
        // area measured when the task runs.
        postPreloadDelayed(() -> loadUrlSized(url, sourceWidth, sourceHeight, mode, getChildWidth(), getChildHeight(), options));
    }

    @Override
    public <T> void loadItems(PartialList2<T> urlList, Func1<T, String> urlSelector, Func1<T, Integer> widthSelector, Func1<T, Integer> heightSelector, IImageLoadService.Mode mode, IImageLoadService.RequestOptions options) {
        postPreloadDelayed(() -> {
            // Content size is read once per task, so all items in the batch share the same minimum
            // width and height.
            int childWidth = getChildWidth();
            int childHeight = getChildHeight();
            // Walks indices 0 through getEnd() minus one; a null slot is skipped rather than
            // handed to the selectors.
            for (int i=0; i<urlList.getEnd(); i++) {
                T item = urlList.get(i);
                if (item != null) {
                    loadUrlSized(urlSelector.call(item), widthSelector.call(item), heightSelector.call(item), mode, childWidth, childHeight, options);
                }
            }
        });
    }

    @Override
    public <T> void loadItemsSized(PartialList2<T> urlList, Func1<T, String> urlSelector, int sourceWidth, int sourceHeight, IImageLoadService.Mode mode, IImageLoadService.RequestOptions options) {
        postPreloadDelayed(() -> {
            int childWidth = getChildWidth();
            int childHeight = getChildHeight();
            for (int i=0; i<urlList.getEnd(); i++) {
                T item = urlList.get(i);
                // Null items are skipped here, as in loadItems.
                if (item != null) {
                    loadUrlSized(urlSelector.call(item), sourceWidth, sourceHeight, mode, childWidth, childHeight, options);
                }
            }
        });
    }

    @Override
    public <T> void loadIterable(Iterable<T> urlList, Func1<T, String> urlSelector, Func1<T, Integer> widthSelector, Func1<T, Integer> heightSelector, IImageLoadService.Mode mode, IImageLoadService.RequestOptions options) {
        postPreloadDelayed(() -> {
            int childWidth = getChildWidth();
            int childHeight = getChildHeight();
            // Unlike the PartialList2 variants, items here are not checked for null, so each item
            // goes straight to the selectors.
            for (T item : urlList) {
                loadUrlSized(urlSelector.call(item), widthSelector.call(item), heightSelector.call(item), mode, childWidth, childHeight, options);
            }
        });
    }

    @Override
    public <T> void loadList(List<T> urlList, Func1<T, String> urlSelector, int sourceWidth, int sourceHeight, IImageLoadService.Mode mode, IImageLoadService.RequestOptions options) {
        postPreloadDelayed(() -> {
            int childWidth = getChildWidth();
            int childHeight = getChildHeight();
            for (T item : urlList) {
                loadUrlSized(urlSelector.call(item), sourceWidth, sourceHeight, mode, childWidth, childHeight, options);
            }
        });
    }

    @Override
    public void setSizeListener(Action2<Integer, Integer> sizeChanged) {
        // The listener receives the content size without padding, not the full view size.
        postPreloadDelayed(() -> sizeChanged.call(getChildWidth(), getChildHeight()));
    }

    /**
     * Every deferred method funnels through here, so they all share the same sizing wait and the
     * same delay.
     */
    private void postPreloadDelayed(Runnable run) {
        // Once this view has a size, post the task after the preload delay
        ViewUtil.runWhenSized(this, () -> postDelayed(run, PRELOAD_DELAY_MS));
    }

    private int getChildWidth() {
        // E.g. a 1080 px wide view with 24 px start and end padding gives 1032 px.
        return getWidth() - getPaddingStart() - getPaddingEnd();
    }

    private int getChildHeight() {
        // Same content measure as getChildWidth, applied to the height with top and bottom
        // padding.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }
}

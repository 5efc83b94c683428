/*
 * Measures where an image will appear in a list layout and uses that size to preload or size
 * images through the global image loader. It inflates the layout off screen and measures the image
 * view within the given outer size. Each size is cached per layout size and view ids, so later
 * calls skip the inflation. One lazily created instance is shared through getInstance.
 */
package app.ui.scroll;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import live.hatch.HatchApplication;
import live.hatch.service.IImageLoadService;

import app.model.ImageKey;
import app.rx.LazyValue;

public class DimensionPreloader {

    public static final LazyValue<DimensionPreloader> singleton = new LazyValue<>(DimensionPreloader::new);

    /**
     * Plain HashMap without locking, filled only by measureView.
     */
    public final Map<ImageKey, Pair<Integer, Integer>> dimensionCache = new HashMap<>(2);

    public static DimensionPreloader getInstance(){
        return singleton.get();
    }

    /**
     * On a cache miss the layout is inflated without attaching it, so parent supplies only layout
     * params.
     */
    private Pair<Integer, Integer> measureView(int layoutId, int imageViewId, int layoutWidth, int layoutHeight,
                                               Context context, ViewGroup parent){
        final ImageKey key = new ImageKey(layoutWidth, layoutHeight, layoutId, imageViewId);
        Pair<Integer, Integer> size;
        if((size = dimensionCache.get(key)) == null) {
            final String message = "Not in dimension cache: " + key + ", cache: " + dimensionCache;
            final LayoutInflater inflater = LayoutInflater.from(context);
            final View dummyView = inflater.inflate(layoutId, parent, false);

            final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) dummyView.getLayoutParams();
            if(margins != null) {
                // Margins are taken out of the available space: a width of 1080 with margins of 16
                // and 16 measures at most 1048.
                layoutWidth -= margins.leftMargin + margins.rightMargin;
                layoutHeight -= margins.topMargin + margins.bottomMargin;
            }

            dummyView.measure(View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.AT_MOST));

            final View imageView = dummyView.findViewById(imageViewId);
            // This fallback is not cached, so each later call inflates again, and its 1 by 1 size
            // passes the positive check in preload.
            if(imageView == null){
                Log.e("Preload", "No image found for view ID: " + imageViewId + " inside: " + dummyView);
                return new Pair<>(1,1);
            }
            size = new Pair<>(imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            dimensionCache.put(key, size);
        }
        return size;
    }

    public void preload(String imageUrl, int layoutId, int imageViewId, IImageLoadService.Mode type, int layoutWidth,
                        int layoutHeight, IImageLoadService.RequestOptions options, Context context, ViewGroup parent){
        if(imageUrl == null) return;

        final Pair<Integer, Integer> measured = measureView(layoutId, imageViewId, layoutWidth, layoutHeight, context, parent);
        // Zero sizes, such as from a layout with no room, are logged instead of requested.
        if(measured.first > 0 && measured.second > 0) {
            HatchApplication.getGlobalImageLoader().preloadRequest(context, measured.first, measured.second, Uri.parse(imageUrl), type, options);
        }else{
            Log.e("Preload", "Bad dimensions for preloading: " + measured + " for view: " + this + ", layout: " + layoutId + " imageView: " + imageViewId);
        }
    }

    /**
     * Applies the measured size straight to the image view through the global loader, without a
     * positive-size check.
     */
    public void updateDimensions(final View parentView, ImageView imageView, int layoutId, int imageViewId, int layoutWidth, int layoutHeight, Context context, ViewGroup parent){
        final Pair<Integer, Integer> measured = measureView(layoutId, imageViewId, layoutWidth, layoutHeight, context, parent);
        final String message = "Update static dimensions: " + measured.first + ", " + measured.second + ", parent: " + layoutWidth + ", " + layoutHeight;
        HatchApplication.getGlobalImageLoader().setSize(imageView, measured.first, measured.second);
    }
}

/*
 * Declares an image-loading contract with four kinds of request. One loads into an ImageView with
 * padding and orientation relative to a parent view. One loads a single URL with an explicit size
 * or bounds. The others load collections of items whose URL, and optionally size, come from getter
 * functions, with either one size for all items or a size per item. Every URL request also takes
 * an IImageLoadService mode and request options.
 */
package app.rx;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import live.hatch.service.IImageLoadService;

import app.paging.PartialList2;

import rx.functions.Action2;
import rx.functions.Func1;

public interface ImageLoader {

    void loadIntoView(View parent, ImageView imageView, int imageWidth, int imageHeight, int padding,
        int orientation);

    /**
     * Takes a callback that receives two Integer values from the loader.
     */
    void setSizeListener(Action2<Integer, Integer> sizeListener);

    void loadUrlSized(String url, int width, int height, IImageLoadService.Mode aspect, int placeId,
        int orderId, IImageLoadService.RequestOptions requestOptions);

    void loadUrl(String url, int boundsId, int imageSize, IImageLoadService.Mode sizeMode,
        IImageLoadService.RequestOptions requestOptions);

    <T> void loadItemsSized(PartialList2<T> items, Func1<T, String> urlGetter, int width, int height,
        IImageLoadService.Mode sizeMode, IImageLoadService.RequestOptions requestOptions);

    <T> void loadItems(PartialList2<T> items, Func1<T, String> urlGetter, Func1<T, Integer> widthGetter,
        Func1<T, Integer> heightGetter, IImageLoadService.Mode sizeMode, IImageLoadService.RequestOptions requestOptions);

    <T> void loadIterable(Iterable<T> items, Func1<T, String> urlGetter, Func1<T, Integer> widthGetter,
        Func1<T, Integer> heightGetter, IImageLoadService.Mode sizeMode, IImageLoadService.RequestOptions requestOptions);

    <T> void loadList(List<T> items, Func1<T, String> uGetter, int width, int height, IImageLoadService.Mode sizeMode,
        IImageLoadService.RequestOptions requestOptions);
}

/*
 * Adapter base that adds image loading to the lifecycle-aware adapter. Each helper forwards its
 * arguments to the ImageLoader given through setImageLoader. setImageLoader must therefore come
 * before any load or size call. While no loader is set, every call returns at once and is dropped,
 * not queued, so images asked for too early never load.
 */
package app.ui.recycler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import live.hatch.service.IImageLoadService;

import app.rx.ImageLoader;
import app.paging.PartialList2;

import rx.functions.Action2;
import rx.functions.Func1;

public abstract class ImageListAdapter<T extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T> {
    /**
     * Null until setImageLoader is called, and every helper below checks for that.
     */
    public ImageLoader imageLoader = null;

    public ImageListAdapter(Context context){
        super(context);
    }

    public void loadImageResized(String imageUrl, int defaultWidth, int defaultHeight, IImageLoadService.Mode type, int layoutId, int imageViewId, IImageLoadService.RequestOptions options){
        if(imageLoader == null) return;
        imageLoader.loadUrlSized(imageUrl, defaultWidth, defaultHeight, type, layoutId, imageViewId, options);
    }

    public void loadImage(String imageUrl, int defaultWidth, int defaultHeight, IImageLoadService.Mode type, IImageLoadService.RequestOptions options){
        if(imageLoader == null) return;
        imageLoader.loadUrl(imageUrl, defaultWidth, defaultHeight, type, options);
    }

    public <IT> void loadImages(Iterable<IT> list, Func1<IT,String> getUrl, Func1<IT,Integer> getWidth,
                                  Func1<IT,Integer> getHeight, IImageLoadService.Mode type, IImageLoadService.RequestOptions options){
        if(imageLoader == null) return;
        imageLoader.loadIterable(list, getUrl, getWidth, getHeight, type, options);
    }
    public <IT> void loadImageList(List<IT> list, Func1<IT,String> getUrl, int layoutId, int imageViewId, IImageLoadService.Mode type, IImageLoadService.RequestOptions options){
        if(imageLoader == null) return;
        imageLoader.loadList(list, getUrl, layoutId, imageViewId, type, options);
    }

    /**
     * Loads only the section after fullList when getNext() returns one, and the whole list
     * otherwise, so a list with no next section loads all of its items.
     */
    public <IT> void loadImageSection(PartialList2<IT> fullList, Func1<IT,String> getUrl, int layoutId, int imageViewId, IImageLoadService.Mode type, IImageLoadService.RequestOptions options){
        if(imageLoader == null) return;
        PartialList2<IT> activeList = fullList.getNext();
        if(activeList == null){
            activeList = fullList;
        }
        imageLoader.loadItemsSized(activeList, getUrl, layoutId, imageViewId, type, options);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Sizing is measured against the given layout and image view ids with the outer layout size
     * passed in.
     */
    public void showImageInto(View parentView, ImageView imageView, int layoutId, int imageViewId, int layoutWidth, int layoutHeight){
        if(imageLoader == null) return;
        imageLoader.loadIntoView(parentView, imageView, layoutId, imageViewId, layoutWidth, layoutHeight);
    }

    /**
     * A callback given before a loader exists is lost and is not applied to a loader set later.
     */
    public void setSizeCallback(Action2<Integer, Integer> sizeCallback) {
        if(imageLoader == null) return;
        imageLoader.setSizeListener(sizeCallback);
    }
}

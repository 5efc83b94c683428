/*
 * Pages header images in a ViewPager from a stream of URL lists. Each emission replaces the list
 * and calls notifyDataSetChanged, after which getItemPosition keeps the pages whose URL is still
 * present and drops the rest. Pages are HeaderPageHolder objects whose views are added to and
 * removed from the container, and destroy ends the URL subscription.
 */
package app.itemdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import live.hatch.R;
import live.hatch.view.itemdetails.HeaderPageHolder;

import app.rx.Destroyable;
import app.rx.SubscriptionContext;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class HeaderPagerAdapter extends PagerAdapter implements Destroyable {
    public final SubscriptionContext subscriber = new SubscriptionContext();

    public List<String> imageUrls = new ArrayList<>();

    public HeaderPagerAdapter(Observable<List<String>> imageUrlStream) {
        // Observing on the main thread matters because notifyDataSetChanged has to run on the UI
        // thread.
        subscriber.subscribeAction(imageUrlStream.observeOn(AndroidSchedulers.mainThread()), urls -> {
            imageUrls = urls;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View itemView = inflater.inflate(R.layout.item_details_header_page_image, container, false);

        HeaderPageHolder holder = new HeaderPageHolder(itemView, imageUrls.get(position));

        // The holder, not the view, is the page key, so isViewFromObject and destroyItem unwrap it
        // to reach the view.
        container.addView(itemView);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((HeaderPageHolder)object).getView() == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(((HeaderPageHolder)object).getView());
    }

    /**
     * Returns POSITION_NONE when the holder's URL is no longer in the list; with duplicate URLs the first
     * index is returned.
     */
    @Override
    public int getItemPosition(Object object) {
        String imageUrl = ((HeaderPageHolder)object).getImageUrl();

        int index = imageUrls.indexOf(imageUrl);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void destroy() {
        subscriber.destroy();
    }
}

/*
 * A RecyclerView showing avatars in a three-column grid through its own SelectAvatarAdapter.
 * initialize must run once with a DestructionContext, which registers the adapter as a listener,
 * before bindItems or bindItemsFiltered, which throw otherwise and pass the streams on to the
 * adapter.
 */
package live.hatch.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import live.hatch.data.ContentReference;

import app.rx.DestructionContext;
import app.paging.PartialList;
import app.paging.PartialList2;

import rx.Observable;

public class SelectAvatarView extends RecyclerView {

    public static final int SPAN_COUNT = 3;

    public DestructionContext destructionContext;

    /**
     * Built in the field initializer, so it exists before any constructor body runs setupLayout to
     * attach it.
     */
    public final SelectAvatarAdapter adapter = new SelectAvatarAdapter(getContext());

    public SelectAvatarView(Context context) {
        super(context);
        setupLayout();
    }

    public SelectAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public SelectAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    private void setupLayout() {
        setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        setAdapter(adapter);
    }

    // region Methods
    public void initialize(DestructionContext destructionContext) {
        // Later calls are ignored, so the adapter stays registered with the first context only.
        if(this.destructionContext != null) return;
        this.destructionContext = destructionContext;
        destructionContext.addListener(adapter);
    }

    public void bindItems(Observable<PartialList2<ContentReference>> observable, PartialList<ContentReference> partialList) {
        // A single null id lets the adapter's combined stream emit without asking for any
        // particular item.
        bindItemsFiltered(observable, partialList, Observable.just(null));
    }

    public void bindItemsFiltered(Observable<PartialList2<ContentReference>> observable, PartialList<ContentReference> partialList, Observable<String> selectedIdObservable) {
        if(destructionContext == null) throw new RuntimeException("You need to call initialize(DestructionContext) before using the adapter!");
        adapter.bindItems(observable, partialList, selectedIdObservable);
    }

    public String getSelectedItemId() {
        return this.adapter.getSelectedItemId();
    }
    // endregion
}

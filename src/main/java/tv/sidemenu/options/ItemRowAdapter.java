/*
 * A leanback presenter that creates item row holders through a supplied factory and binds each
 * RecommendationRow to them. It owns a child DestructionContext, registered as a listener on the
 * given context and handed to every holder it creates, so holder subscriptions are destroyed
 * together with the adapter.
 */
package tv.sidemenu.options;

import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import app.recommend.RecommendationPresenter;
import tv.recommended.items.ItemViewHolder;
import app.rx.DestructionContext;
import app.rx.Destroyable;

import rx.functions.Func2;

public class ItemRowAdapter<VH extends ItemViewHolder, T> extends Presenter
        implements Destroyable {
    private final Func2<ViewGroup, DestructionContext, VH> viewHolderFactory;
    private DestructionContext adapterManager;
    private final DestructionContext subscriptions;

    public ItemRowAdapter(DestructionContext context,
            Func2<ViewGroup, DestructionContext, VH> viewHolderFactory) {
        this.subscriptions = new DestructionContext();
        this.adapterManager =  context;
        this.viewHolderFactory = viewHolderFactory;
        adapterManager.addListener(subscriptions);
    }

    @Override
    public void destroy() {
        // destroy nulls the parent reference it dereferences here, so it must run at most once.
        adapterManager.removeListener(subscriptions);
        subscriptions.destroy();
        adapterManager = null;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return viewHolderFactory.call(parent, subscriptions);
    }

    /**
     * Items must be RecommendationRow and holders must be ItemViewHolder, or the casts throw
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((ItemViewHolder)viewHolder).bindItem((RecommendationPresenter.RecommendationRow)item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}

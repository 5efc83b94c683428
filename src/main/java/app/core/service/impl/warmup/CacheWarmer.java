package app.core.service.impl.warmup;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.ContentReference;

import app.api.AvatarApi;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.presenter.ContentReferenceProvider;
import app.presenter.DataServices;
import app.presenter.ViewStateProvider;
import app.result.Result;
import app.signin.auth.AuthController;

import rx.Observable;

/**
 * The avatars a profile can pick from, paged from the backend's avatar list.
 */
public class CacheWarmer implements ContentReferenceProvider {

    public final NetworkRequestProxy<AvatarApi, AvatarApi, String> proxy;
    public final AvatarApi api;

    public CacheWarmer(DataServices dataServices, ViewStateProvider viewStateProvider, AuthController authController) {
        // The first run's picture step lists the avatars before the profile exists: their reads
        // wait for no token (on the user's tokens they never loaded there).
        proxy = new NetworkRequestProxy<>(AvatarApi.class, AvatarApi.class,
                Observable.just(new Result<>("", true)), dataServices, viewStateProvider, authController);
        api = proxy.getProxy();
    }

    @Override
    public PartialList<ContentReference> getContentReferences() {
        return new NetworkPartialList<>(proxy, api::getAvatars);
    }
}

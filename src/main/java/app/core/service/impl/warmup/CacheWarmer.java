package app.core.service.impl.warmup;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.ContentReference;

import app.api.AvatarApi;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.presenter.ContentReferenceProvider;
import app.presenter.DataServices;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;

/**
 * The avatars a profile can pick from, paged from the backend's avatar list.
 */
public class CacheWarmer implements ContentReferenceProvider {

    public final NetworkRequestProxy<AvatarApi, AvatarApi, String> proxy;
    public final AvatarApi api;

    public CacheWarmer(DataServices dataServices, ViewStateProvider viewStateProvider, AuthController authController) {
        proxy = new NetworkRequestProxy<>(AvatarApi.class, AvatarApi.class,
                authController.observeTokens(), dataServices, viewStateProvider, authController);
        api = proxy.getProxy();
    }

    @Override
    public PartialList<ContentReference> getContentReferences() {
        return new NetworkPartialList<>(proxy, api::getAvatars);
    }
}

/*
 * Exposes the signed-in account's linked sign-in methods as Result observables, using a
 * NetworkRequestProxy built over AuthMethodApi. providerStatus turns a method list into a small
 * status code for one provider. observeProviderId and observeProviderErrors apply that code to the
 * direct stream and to the refreshed stream. observeProviderState unlinks a provider by passing
 * the proxy's update helper a source of methods, a local filter through withoutProvider, and a
 * call that deletes and then re-fetches.
 */
package app.lobby;

import android.util.Pair;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.function.Predicate;

import java.util.Iterator;
import java.util.List;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.authentication.Provider;

import app.api.AuthMethodApi;
import app.auth.AuthMethod;
import app.auth.AuthMethods;
import app.result.Result;
import app.presenter.DataServices;
import app.presenter.ProviderStatus;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;

import rx.Observable;
import com.annimon.stream.operator.ObjFilter;
import com.annimon.stream.Collector;
import com.annimon.stream.Collectors;

public class ProviderLobbyRepository implements ProviderStatus {
    /**
     * Built from the auth controller's token stream and the shared data and view-state services;
     * every request here goes through it or through the API instance it hands out.
     */
    public final NetworkRequestProxy<AuthMethodApi, AuthMethodApi, String> proxy;
    public final AuthMethodApi snapshot;

    public ProviderLobbyRepository(AuthController authController, ViewStateProvider viewState, DataServices dataServices) {
        this.proxy = new NetworkRequestProxy<>(AuthMethodApi.class, AuthMethodApi.class,
                authController.observeTokens(), dataServices, viewState, authController);
        // API instance taken once from the proxy; observeStatus and the delete call in
        // observeProviderState use it directly rather than through withNormalRefresh.
        this.snapshot = this.proxy.getProxy();
    }

    @Override
    public Observable<Result<AuthMethods>> observeStatus() {
        // Returns the API call directly; observeErrors is the variant that goes through the
        // proxy's normal-refresh wrapper.
        return snapshot.getAuthMethods();
    }

    // 1: only this provider is linked, 2: this provider and others, 3: nothing linked, 0: only other providers
    public static int providerStatus(Provider p, AuthMethods authMethods) {
        // A single reduce computes both facts: whether any method's provider is p (by reference,
        // ==) and how many methods exist. For example [P, Q] with p = P gives (true, 2), [Q] gives
        // (false, 1) and an empty list gives (false, 0).
        Pair<Boolean, Integer> found = Stream.of(authMethods.getAuthMethods())
                .reduce(Pair.create(false, 0), (found1, i) ->
                        Pair.create(found1.first || i.getProvider() == p, found1.second + 1));

        // Matching the comment above: (true, 1) gives 1, (true, 2 or more) gives 2, (false, 0)
        // gives 3 and (false, n > 0) gives 0.
        if (found.first) {
            return found.second != 1 ? 2 : 1;
        } else if (found.second == 0) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public Observable<Result<Integer>> observeProviderId(Provider provider) {
        // Only the data of each Result is mapped to the status code, through Result.mapData.
        return observeStatus().compose(Result.mapData(i -> providerStatus(provider, i)));
    }

    @Override
    public Observable<Result<AuthMethods>> observeErrors() {
        // Same getAuthMethods request, but wrapped by the proxy's withNormalRefresh instead of
        // being called on the snapshot.
        return proxy.withNormalRefresh(AuthMethodApi::getAuthMethods);
    }

    @Override
    public Observable<Result<Integer>> observeProviderErrors(Provider provider) {
        return observeErrors().compose(Result.mapData(i -> providerStatus(provider, i)));
    }

    @Override
    public Observable<?> observeProviderState(Provider provider) {
        // The three functions given to withUpdate are the current methods, a transform that drops
        // the provider through withoutProvider, and an action. The action deletes the provider's
        // method and then re-fetches the list, with getOrThrow turning a failed fetch into an
        // error; fold's other branch becomes Observable.error.
        return proxy.withUpdate(p -> observeStatus(), ops -> ops.mapValue(methods -> withoutProvider(provider, methods)), ops -> ops.fold(methods ->
                snapshot.deleteAuthMethod(provider).switchMap(raw -> proxy.withNormalRefresh(AuthMethodApi::getAuthMethods).compose(Result.getOrThrow())), Observable::error));
    }

    // Copy of the auth methods without those of the given provider
    public static AuthMethods withoutProvider(Provider provider, AuthMethods unfiltered) {
        // The filtered list is set on the copy, so this method never calls setAuthMethods on the
        // caller's object.
        AuthMethods out = unfiltered.copy();
        Stream stream = Stream.of(out.getAuthMethods());
        Predicate otherProvider = (Predicate<AuthMethod>) method -> method.getProvider() != provider;
        // Hand-written form of filter plus collect(toList()): the iterator yields only methods
        // whose provider differs from the given one, again compared with !=.
        Iterator iterator = new ObjFilter<>(stream.iterator(), otherProvider);
        Collector collector = Collectors.toList();
        Object collected = collector.supplier().get();
        while (iterator.hasNext()) {
            ((List) collected).add(iterator.next());
        }
        Function finisher = collector.finisher();
        // A null finisher is treated as identity, so the supplier's list is stored as is; an input
        // with no other providers ends with an empty list.
        out.setAuthMethods((List) (finisher != null ? finisher.apply(collected) : collected));
        return out;
    }
}

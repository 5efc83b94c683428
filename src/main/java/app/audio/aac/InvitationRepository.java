package app.audio.aac;

import android.net.Uri;

import java.util.List;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.exceptions.NoInvitationsLeftException;

import app.api.InvitationApi;
import app.model.Country;
import app.model.CountryList;
import app.linking.token.CampaignInfo;
import app.linking.token.PhoneNumber;
import app.presenter.ContentPresenter;
import app.presenter.DataServices;
import app.presenter.RelationshipPresenter;
import app.presenter.RequestPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.result.Result;
import app.util.NetworkUtil;

import rx.Observable;
import rx.exceptions.Exceptions;

/**
 * The friend service class, responsible for interacting with the invitation api.
 */
public class InvitationRepository implements ContentPresenter {

    /**
     * The request presenter, for initializing invitation requests.
     */
    public final RequestPresenter requestPresenter;

    /**
     * The relationship data access manager, for storing user invitation statuses.
     */
    public final RelationshipPresenter relationshipPresenter;

    /**
     * The api service for retrieving friend information.
     */
    public final InvitationApi service;

    /**
     * The proxy used for creating the api service and refreshing its requests.
     */
    public final NetworkRequestProxy<InvitationApi, InvitationApi, String> proxy;

    /**
     * The scheduler provider to perform consumer level operations on.
     */
    public final SchedulerProvider schedulers;

    /**
     * Creates a new invitation repository instance.
     *
     * @param requestPresenter      The request presenter, responsible for creating invitation
     *                              requests.
     * @param state                 The network service provider, used by the request proxy.
     * @param services              The data services interface, used by the request proxy.
     * @param authController        The API auth manager, for retrieving API credentials.
     * @param relationshipPresenter The relationship state repository, for initializing relationships.
     * @param schedulers            The scheduler provider, for performing consumer operations on
     *                              the main thread.
     */
    public InvitationRepository(final RequestPresenter requestPresenter,
                                final ViewStateProvider state,
                                final DataServices services,
                                final AuthController authController,
                                final RelationshipPresenter relationshipPresenter,
                                final SchedulerProvider schedulers) {
        this.requestPresenter = requestPresenter;
        this.relationshipPresenter = relationshipPresenter;
        this.schedulers = schedulers;
        // The proxy receives the token stream and the auth controller. service is the interface it
        // hands back, so every API call here goes through the proxy.
        this.proxy = new NetworkRequestProxy<>(
                InvitationApi.class,
                InvitationApi.class,
                authController.observeTokens(),
                services,
                state,
                authController);
        this.service = proxy.getProxy();
    }

    @Override
    public Observable<?> loadContent(final String requestId) {
        return requestPresenter.loadRequest(requestId);
    }

    @Override
    public Observable<Result<List<Country>>> observeContent() {
        return service.getWhitelistedCountryCodes()
                .compose(Result.mapData(CountryList::getCountries));
    }

    /**
     * Opening a number sends the same prospect invitation as deleteContent, including the 403
     * mapping.
     */
    @Override
    public Observable<?> openContent(final String phoneNumber) {
        return deleteContent(phoneNumber);
    }

    @Override
    public boolean isContentUri(final Uri uri) {
        // Always false, so this presenter claims no URIs.
        return false;
    }

    @Override
    public Observable<?> clearContent() {
        // Fetches the country codes through the proxy's normal refresh rather than the plain
        // service call used by observeContent.
        return proxy.withNormalRefresh(InvitationApi::getWhitelistedCountryCodes);
    }

    @Override
    public Observable<?> shareContent(final String phoneNumber) {
        return service.createPublicInvitationRequest(new PhoneNumber(phoneNumber));
    }

    @Override
    public Observable<?> deleteContent(final String phoneNumber) {

        // After observeOn, the relationship update and the follow-up request run on the main
        // scheduler. switchMap drops an earlier follow-up request if another campaign info
        // arrives.
        return service.prospectInvitation(new PhoneNumber(phoneNumber))

                // Transform any 403 codes into a NoInvitationsLeftException.
                .onErrorReturn(error -> {
                    // The handler never returns a value, so the stream still errors. A 403 becomes
                    // NoInvitationsLeftException; anything else is rethrown, with
                    // Exceptions.propagate wrapping checked exceptions in RuntimeException.
                    if (NetworkUtil.hasHttpCode(error, 403)) {
                        throw Exceptions.propagate(new NoInvitationsLeftException());
                    }
                    throw Exceptions.propagate(error);
                })

                // Take the campaign URL from the invitation response.
                .map(CampaignInfo::getCampaignUrl)
                .observeOn(schedulers.getMainScheduler())

                // Update the specific relationship as 'invited'.
                .doOnNext(data -> relationshipPresenter.setRelationship(phoneNumber, RelationshipStatus.INVITED))

                // Load a new request with the selected number and campaign info.
                .switchMap(campaignInfo -> requestPresenter.loadRequestWithArgs(phoneNumber, campaignInfo));
    }
}

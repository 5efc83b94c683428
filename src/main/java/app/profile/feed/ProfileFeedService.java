/*
 * Builds a NetworkRequestProxy for ProfileFeedApi and exposes one user's profile feed as a
 * cursor-paged list. For each page, CursorPartialList supplies the next cursor and the page size,
 * and the lambda passes them to getProfileFeed.
 */
package app.profile.feed;

import live.hatch.base.NetworkRequestProxy;

import app.api.ProfileFeedApi;
import app.paging.CursorPartialList;
import app.paging.PartialList;
import q.a.i3.profilefeed.ProfileFeed;
import app.presenter.DataServices;
import app.presenter.ProfileFeedSource;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.audio.aac.DelegatingLifecycle;

public class ProfileFeedService
		extends DelegatingLifecycle
		implements ProfileFeedSource {
	
	public final NetworkRequestProxy<ProfileFeedApi, ProfileFeedApi, String> proxy;
	public final String feedName = "ProfileFeedS";
	public final ProfileFeedApi apiService;
	
	public ProfileFeedService(
			AuthController sessionContext,
			ViewStateProvider viewStateProvider,
			DataServices dataServices) {
		
		proxy = new NetworkRequestProxy<ProfileFeedApi, ProfileFeedApi, String>(
				ProfileFeedApi.class,
				ProfileFeedApi.class,
				sessionContext.observeTokens(),
				dataServices,
				viewStateProvider,
				sessionContext);
		this.apiService = proxy.getProxy();
	}
	
	@Override
	public PartialList<ProfileFeed> pageProfileFeed(String userId) {
		// Each call returns a new list, and the paging state lives in that CursorPartialList, not
		// in this service.
		return new CursorPartialList<>(proxy, (nextCursor, size, callback) -> {
			// Debug text only; it is not written anywhere
			String message = "ProfileFeedService: getProfileFeed nextCursor: " + nextCursor + ", length: " + String.valueOf(size);
			// Requests the page after nextCursor for userId, with size as the page length.
			return apiService.getProfileFeed(userId, nextCursor, size);
		});
	}
}

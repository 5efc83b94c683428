package app.contacts.ui;

import android.content.Context;

import live.hatch.R;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.SocialStats;
import app.paging.EmptyPartialList;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

import rx.functions.Action0;

@SuppressWarnings("Duplicates")
public class FollowersViewModel extends ContactListViewModel
{
    public FollowersViewModel(Context context, IErrorHandler errorHandler, Action0 exitCallback, IUserDataService userService, DialogPresenter dialogs, ContentPresenter content, ShellNavigator navigation, RelationshipPresenter relationship, FeatureKeys tracker, SchedulerProvider schedulers, String userId)
    {
        super(context, errorHandler, exitCallback, userService, dialogs, content, navigation, relationship, tracker, null, schedulers);

        // With no userId, the sections are looked up by phone and by email. With a userId, the
        // first section is always empty and the second comes from getProfileFollowers for that user. The
        // last argument is true only when userId is null.
        configure(RelationshipStatus.FOLLOWED_BY,
                query -> userId == null ? userService.getNewFollowers(query) : EmptyPartialList.getInstance(),
                query -> userId == null ? userService.getFollowers(query) : userService.getProfileFollowers(query, userId),
                R.plurals.followers_new_header,
                SocialStats::getNewFollowers,
                R.plurals.followers_old_header,
                SocialStats::getFollowers,
                userId == null);
    }
}

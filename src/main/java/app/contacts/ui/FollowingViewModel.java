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
public class FollowingViewModel extends ContactListViewModel
{
    public FollowingViewModel(Context activity, IErrorHandler errorHandler, Action0 exitCallback, IUserDataService userService, DialogPresenter dialogs, ContentPresenter content, ShellNavigator navigation, RelationshipPresenter relationship, FeatureKeys tracker, SchedulerProvider schedulers, String userId)
    {
        super(activity, errorHandler, exitCallback, userService, dialogs, content, navigation, relationship, tracker, null, schedulers);

        // With no userId, the sections come from getNewFollows and getFollows. With a
        // userId, the first section is always empty and the second comes from
        // getProfileFollows for that user. The last argument is true only when userId is null.
        configure(RelationshipStatus.FOLLOWING,
                query -> userId == null ? userService.getNewFollows(query) : EmptyPartialList.getInstance(),
                query -> userId == null ? userService.getFollows(query) : userService.getProfileFollows(query, userId),
                R.plurals.following_new_header,
                SocialStats::getNewFollows,
                R.plurals.following_old_header,
                SocialStats::getFollows,
                userId == null);
    }
}

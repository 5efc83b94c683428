/*
 * Friends list set up in the constructor for either the signed-in user or another person
 * identified by personId. With no personId, the first source lists new friends, the second lists
 * active friends, and auto refresh is on. With a personId, the first source is always empty, the
 * second lists that person's friends, and auto refresh is off.
 */
package app.contacts.ui;

import android.content.Context;

import app.linking.token.SocialStats;
import app.linking.token.UserProfile;
import app.paging.EmptyPartialList;
import app.paging.PartialList;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;

import live.hatch.R;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Friends Menu -> Friends
 */
public class FriendsViewModel extends ContactListViewModel {

    public FriendsViewModel(Context context, IErrorHandler errorHandler,
                            Action0 shutdownAction, IUserDataService userService,
                            DialogPresenter dialogUtils, ContentPresenter actions,
                            ShellNavigator preferences,
                            RelationshipPresenter userUtils,
                            FeatureKeys featureManager,
                            SchedulerProvider schedulers,
                            String personId) {
        super(context, errorHandler, shutdownAction, userService, dialogUtils, actions, preferences,
                userUtils, featureManager, "MENU_FRIENDS_FRIENDS", schedulers);

        // personId is captured by both lambdas, so the choice between the two modes is fixed for
        // the lifetime of this view model.
        Func1<String, PartialList<UserProfile>> querySource = handle ->
                personId == null ? userService.getNewFriends(handle) : EmptyPartialList.getInstance();
        // on the user's level, query their friends instead
        Func1<String, PartialList<UserProfile>> inputSource = relation ->
                personId == null ? userService.getActiveFriends(relation, null) :
                        userService.getFriends(relation, personId);

        // Header counts come from SocialStats getNewFriends and getFriends, read from the
        // signed-in user's statistics even when personId is set.
        configure(RelationshipStatus.FRIEND, querySource, inputSource,
                R.plurals.friends_new_header, SocialStats::getNewFriends,
                R.plurals.friends_old_header, SocialStats::getFriends,
                personId == null  // On the friends level, refresh contacts by default.
        );
    }
}

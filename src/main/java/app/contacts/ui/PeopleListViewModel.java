/*
 * Base class for list screens that show the phone's contacts as user profiles with relationship
 * statuses. filterContacts combines a contact list with whether the signed-in user has invitations
 * left, and keeps contacts whose local state passes a filter. For each kept contact it uses the
 * server profile when one exists, or builds a local profile with a computed status, and records
 * the result in the shared contact view model. The static helpers map local contact states to
 * relationship statuses. observeReady pairs the own-profile and request-count reloads.
 */
package app.contacts.ui;

import android.content.Context;
import android.util.Log;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import live.hatch.data.user.LocalContactState;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.ContactDetails;
import app.linking.token.LocalConnectedProfile;
import app.linking.token.NotificationSettings;
import app.linking.token.OwnProfile;
import app.linking.token.UserProfile;
import app.model.Contact;
import app.presenter.ContentPresenter;
import app.presenter.DialogPresenter;
import app.presenter.FeatureKeys;
import app.presenter.RelationshipPresenter;
import app.presenter.SchedulerProvider;
import app.presenter.ShellNavigator;
import app.result.Result;
import app.util.RxUtils;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func1;

/**
 * Maps local contacts to profiles with relationship statuses.
 */
public abstract class PeopleListViewModel<T> extends BaseContactListViewModel<T> {
    public static final String TAG = "PeopleRelationshipVM";

    public static final int MAX_CONTACTS = 50;
    public final IUserDataService userService;
    public final RelationshipPresenter userUtils;
    public final SchedulerProvider schedulers;

    public PeopleListViewModel(Context context, IErrorHandler errorHandler,
                               Action0 shutdownAction, IUserDataService userService,
                               DialogPresenter dialogUtils, ContentPresenter actions, ShellNavigator preferences,
                               RelationshipPresenter userUtils, FeatureKeys featureManager,
                               String menuId, SchedulerProvider schedulers, Action0 itemClicked) {
        super(context, errorHandler, shutdownAction, userService, dialogUtils, actions, preferences,
                featureManager, menuId, schedulers);
        this.userService = userService;
        this.userUtils = userUtils;
        this.schedulers = schedulers;

        subscribeWith(userService.observeOwnProfile(), x -> {
            String message = ":" + x;
        });
    }

    /**
     * Mutates the given profile and returns the same instance.
     */
    public static UserProfile withStatus(UserProfile user, RelationshipStatus status) {
        user.setRelationshipStatus(status);
        return user;
    }

    /**
     * Non-invitable contacts are UNINVITABLE whatever their state. For the others, hasAccount
     * matters only when the state is UNKNOWN.
     */
    public static RelationshipStatus statusFor(Contact contact, boolean hasAccount) {
        return contact.isInvitable() ? statusForLocalState(contact.getStatus(), hasAccount) :
                RelationshipStatus.UNINVITABLE;
    }

    public static RelationshipStatus statusForLocalState(LocalContactState localState, boolean hasAccount) {
        // localState must be non-null, because switching on null throws NullPointerException.
        switch (localState) {
            case EXISTING:
                return RelationshipStatus.HAS_ACCOUNT;
            case INVITED:
                return RelationshipStatus.INVITED;
            // In filterContacts, hasAccount comes from observeHasAccount and is true when
            // invitations are above zero. So an unknown contact maps to NO_ACCOUNT while
            // invitations are left, and to NO_INVITATIONS_LEFT when none are left.
            case UNKNOWN:
                return hasAccount ?
                        RelationshipStatus.NO_ACCOUNT :
                        RelationshipStatus.NO_INVITATIONS_LEFT;
        }
        // Reached for any state not listed above; logs the state and falls back to NONE.
        Log.e(TAG, "Unknown local contact state: " + localState);
        return RelationshipStatus.NONE;
    }

    /**
     * Prefers the profile's nick, and falls back to the contact-details name when there is no
     * profile or the nick is null.
     */
    private String displayNameOf(Contact contact) {
        UserProfile profile = contact.getProfile();
        if (profile != null) {
            String displayName = profile.getNick();
            if (displayName != null) {
                return displayName;
            }
        }
        return contact.getContactDetails().getDisplayName();
    }

    public static String firstPhone(ContactDetails d) {
        List<String> list = d.getPhoneNumbers();
        // Returns null for a contact with no phone numbers.
        if (list.isEmpty()) return null;
        return list.get(0);
    }

    public static NotificationSettings contactInfoOf(UserProfile u) {
        if (u == null) return null;
        return u.getSettings();
    }

    private List<Contact> sortByName(List<Contact> contacts) {
        final List<Contact> sorted = new ArrayList<>(contacts);
        // Sorts a copy, so the input list keeps its order. Names are compared with the default
        // locale's collation rules rather than by character codes.
        final Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(sorted, (Contact a, Contact b) -> {
            String as = displayNameOf(a);
            String bs = displayNameOf(b);
            return collator.compare(as, bs);
        });
        return sorted;
    }

    public static boolean isInvitable(LocalContactState status) {
        // True for any state other than UNKNOWN and INVITED, for example EXISTING.
        return status != LocalContactState.UNKNOWN && status != LocalContactState.INVITED;
    }

    public Observable.Transformer<List<Contact>, List<UserProfile>> filterContacts(
            Func1<LocalContactState, Boolean> doFilter) {
        // Fetched once when the transformer is built, so every mapped profile is recorded into
        // this same view model.
        PersonStatusViewModel<Integer> countViewModel = getContactViewModel();
        // Any new contact list or change in the invitation flag rebuilds and re-records the whole
        // profile list.
        return (Observable<List<Contact>> contacts) -> Observable.combineLatest(
                contacts,
                observeHasAccount(),
                (List<Contact> items, Boolean hasAccount) ->
                        RxUtils.collectBlocking(items, pipeline -> pipeline
                                .filter(i -> doFilter.call(i.getStatus()))
                                .map(c -> {
                                    UserProfile profile = c.getProfile();
                                    if (profile != null) {
                                        return profile;
                                    }

                                    // Contacts without a profile get a local one.
                                    return new LocalConnectedProfile(
                                            c.getContactDetails().getDisplayName(),
                                            c.getProfile() == null ? null : c.getProfile().getImage(),
                                            statusFor(c, hasAccount),
                                            firstPhone(c.getContactDetails()),
                                            contactInfoOf(c.getProfile()));
                                })
                                .doOnNext(countViewModel::recordPerson)))
                .compose(Result.toResults(true))
                .compose(handleErrors(null, this::refresh));
    }

    public Observable<Boolean> observeHasAccount() {
        return userService.observeOwnProfile()
                .compose(handleErrors(null, this::refresh))
                .map(OwnProfile::getInvitations)
                .map(count -> count > 0)
                .distinctUntilChanged();
    }

    public Observable<?> observeReady() {
        // zip emits NO_VALUE for each pair of emissions, so nothing is emitted until both reloads
        // have produced a value.
        return Observable.zip(userService.reloadOwnProfile(), userService.reloadRequestCounts(),
                (accountInfo, _void) -> RxUtils.NO_VALUE)
                .observeOn(schedulers.getMainScheduler());
    }
}

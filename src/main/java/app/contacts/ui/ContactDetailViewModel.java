/*
 * Exposes one contact's profile, looked up by id, as a stream on the main thread, and sends a note
 * to that contact as a social message.
 */
package app.contacts.ui;

import live.hatch.service.IErrorHandler;
import live.hatch.service.IUserDataService;

import app.linking.token.UserProfile;
import app.presenter.SchedulerProvider;
import app.presenter.SocialPresenter;
import app.viewmodel.BaseViewModel;

import rx.Observable;

/**
 * Shows a single contact.
 */
public class ContactDetailViewModel extends BaseViewModel {
    public final String contactId;
    public final SocialPresenter actions;
    public final IUserDataService userService;
    public final SchedulerProvider schedulers;

    public ContactDetailViewModel(String contactId, IErrorHandler errorHandler,
                                  SocialPresenter actions, IUserDataService userService,
                                  SchedulerProvider schedulers) {
        super(errorHandler);
        this.contactId = contactId;
        this.actions = actions;
        this.userService = userService;
        this.schedulers = schedulers;
    }

    public Observable<UserProfile> observeContact() {
        // handleErrors receives a fetchProfile call for the same contactId. Results move to the
        // main scheduler only after error handling.
        return userService.observeProfile(contactId)
                .compose(handleErrors(null, () -> userService.fetchProfile(contactId)))
                .observeOn(schedulers.getMainScheduler());
    }

    public void updateNote(String note) {
        // Passes the note text first and the contact id second.
        actions.sendSocialMessage(note, contactId);
    }
}

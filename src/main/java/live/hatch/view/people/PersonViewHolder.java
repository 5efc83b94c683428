/*
 * Shows one person in a list row. A UserProfile is bound into the picture, name, relationship
 * status, optional local name and target image, and the click handlers are set.
 * bindPersonWithSubscription is the main entry point. When an action listener exists and the
 * person is in service, it follows a stream of profile updates and rebinds on each one; otherwise
 * it binds once. Three SerialSubscriptions hold the profile stream and two image loads, so each
 * rebind replaces the work of the last one. Taps go through onPersonClicked to notifyClicked.
 */
package live.hatch.view.people;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.user.DefaultProfileAction;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.service.IImageLoadService;
import live.hatch.view.control.InfoPopupView;
import live.hatch.view.control.PersonActionView;
import live.hatch.view.control.RelationshipStatusView;

import app.linking.token.UserProfile;
import q.a.v3.paging.PagedViewHolder;
import app.util.UriUtil;
import app.viewmodel.PersonStatusViewModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

@SuppressWarnings({"WeakerAccess", "unused"})
public class PersonViewHolder extends PagedViewHolder {
    @SuppressWarnings("unused")
    public static final String TAG = "PersonViewHolder";

    @BindView(R.id.people_list_row_target_image_holder)
    public View targetImageHolder;
    @BindView(R.id.people_list_row_target_image)
    public ImageView targetImage;
    @BindView(R.id.people_list_row_local_name)
    public TextView localNameView;
    @BindView(R.id.people_list_row_image)
    public ImageView imageView;
    @BindView(R.id.people_list_row_name)
    public PersonActionView nameView;
    @BindView(R.id.recent_row_hatch_status)
    public RelationshipStatusView statusView;
    @BindView(R.id.people_list_row_process)
    public View processView;
    @BindView(R.id.people_list_row_extra_content_holder)
    public ViewGroup extraContentHolder;
    @BindView(R.id.people_list_row_custom_controls)
    public ViewGroup controlsHolder;

    // Created on the first setExtraText or setExtraTextWithDrawable call and reused for all later
    // calls.
    public TextView extraTextView = null;

    // Profile update stream from actionListener; replaced on each bindPersonWithSubscription.
    public final SerialSubscription personSubscription = new SerialSubscription();
    // Main picture load; replaced on each bindPerson, or emptied for people not in service.
    public final SerialSubscription imageSubscription = new SerialSubscription();
    // Load of the optional target image shown beside the person.
    public final SerialSubscription targetImageSubscription = new SerialSubscription();

    // bindPerson returns early when the new profile equals this one.
    public UserProfile currentPerson = null;
    // When set, overrides the profile action that actionListener would otherwise supply to the
    // status view.
    public DefaultProfileAction defaultProfileAction = null;

    // May be null; then there is no update stream, no relationship actions and no profile opening.
    public final PersonStatusViewModel<Integer> actionListener;
    public final Action1<UserProfile> clickListener;

    public PersonViewHolder(LayoutInflater inflater, ViewGroup parent, PersonStatusViewModel<Integer> actionListener, Action1<UserProfile> clickListener) {
        this(inflater.inflate(R.layout.people_list_row, parent, false), actionListener, clickListener);
    }

    public PersonViewHolder(View view, PersonStatusViewModel<Integer> actionListener, Action1<UserProfile> clickListener) {
        super(view);
        this.actionListener = actionListener;
        this.clickListener = clickListener;
        ButterKnife.bind(this, itemView);
    }

    public PersonActionView getNameView() {
        return nameView;
    }

    public void resetStatus() {
        // Hides confirm and deny controls shown by setStatusActions.
        statusView.hideConfirmDeny();
    }

    public void bindNameView(UserProfile person) {
        nameView.bindPerson(person);
    }

    public void setDefaultProfileAction(DefaultProfileAction defaultProfileAction) {
        this.defaultProfileAction = defaultProfileAction;
    }

    public void setExtraText(CharSequence extraText) {
        this.setExtraTextWithDrawable(extraText, null);
    }

    public void setExtraTextWithDrawable(CharSequence extraText, Drawable drawable) {

        // The row is reused, so the text view is inflated only once; inflating with attachToRoot
        // false returns the layout root, which the cast expects to be a TextView, and it is added
        // explicitly.
        if (extraTextView == null) {
            extraTextView = (TextView) LayoutInflater.from(extraContentHolder.getContext()).inflate(R.layout.people_list_row_context_text, extraContentHolder, false);
            extraContentHolder.addView(extraTextView);
        }

        extraTextView.setText(extraText);
        // Only null hides the text; an empty string keeps the view visible.
        extraTextView.setVisibility(extraText == null ? View.GONE : View.VISIBLE);
        // Passing a null drawable removes any start drawable set by an earlier call.
        extraTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public void notifyClicked(UserProfile person) {
        // The profile opens only with a listener, a non-null id and an in-service status; the
        // click callback still runs in every case, even for a null person.
        if (this.actionListener != null && person != null) {
            String personId = person.getId();
            if (personId != null && person.resolveRelationshipStatus() != null && person.resolveRelationshipStatus().isInService()) {
                actionListener.openProfile(person);
            }
        }
        if (this.clickListener != null) {
            this.clickListener.call(person);
        }
    }

    /**
     * Binds the person, following its updates while it is in service.
     */
    public void bindPersonSimple(UserProfile person, int position) {
        // No target image and no local name.
        bindPersonWithSubscription(person, position, false, null);
    }

    public void bindPersonWithSubscription(UserProfile person, int position, boolean useLocalName, Uri targetImageUri) {
        processView.setVisibility(View.GONE);
        // person must be non-null here, since its status is read without a check.
        if(actionListener != null && person.resolveRelationshipStatus().isInService()) {
            Observable<UserProfile> personStream = actionListener.observeEntity(person);
            // Each emitted profile rebinds with the same position and options; set() ends the
            // stream of whoever the row showed before.
            personSubscription.set(presenter.subscribeObservableAction(personStream,
                    p-> bindPerson(p, position, useLocalName, targetImageUri)));
        } else {
            // Emptying the stream stops updates for a previously bound person from overwriting
            // this one.
            personSubscription.set(Subscriptions.empty());
            bindPerson(person, position, useLocalName, targetImageUri);
        }
    }

    /**
     * All of the binding happens here.
     */
    public void bindPerson(UserProfile person, int position, boolean useLocalName, Uri targetImageUri) {
        if(currentPerson != null && currentPerson.equals(person)) {
            // Nothing has changed.
            return;
        }
        String logMessage = "Person updated: " + person;
        // Main image
        String url = null;
        // url stays null when there is no person or the person has no image.
        if (person != null && person.getImage() != null) {
            url = person.getImage().getUrl();
        }

        // Load image
        if (person != null && person.resolveRelationshipStatus() != null && person.resolveRelationshipStatus().isInService()) {
            // In-service people get their picture, with the profile placeholder shown meanwhile.
            imageSubscription.set(presenter.subscribeObservableAction(HatchApplication.getGlobalImageLoader()
                    .loadUriWithSize(imageView, UriUtil.parseUri(url), IImageLoadService.Mode.FILL_CENTER, R.drawable.ic_profile_placeholder_70dp), app.util.RxUtils.noopAction1()));
        } else {
            // Others cancel any running load and show the contacts icon on a blue background.
            imageSubscription.set(Subscriptions.empty());
            HatchApplication.getGlobalImageLoader()
                    .applyPlaceholder(imageView, R.drawable.ic_import_contacts_black_40dp, R.color.bg_bright_blue, R.color.fg_empty_icon_color);
        }

        // Names
        bindNameView(person);

        // Relationship status
        RelationshipStatus relationshipStatus = RelationshipStatus.NONE;
        // The status stays NONE in local-name mode or with no person; showLoading hits both cases.
        if (!useLocalName && person != null) {
            relationshipStatus = person.resolveRelationshipStatus();
        }
        statusView.setRelationshipStatus(relationshipStatus, person != null && person.isFriendRequestSent());

        final UserProfile profile = person;
        // Without a listener or a person, the row is clickable only when a click callback exists.
        if(actionListener == null || profile == null) {
            if(clickListener != null) {
                itemView.setOnClickListener(unused -> onPersonClicked(profile));
            } else {
                itemView.setOnClickListener(null);
            }
        } else {
            // defaultProfileAction wins over the listener's own action when set.
            DefaultProfileAction action = defaultProfileAction == null? actionListener.getProfileAction() : defaultProfileAction;
            // After a relationship action completes, the status view is redrawn from the profile
            // returned by the listener.
            statusView.setDefaultProfileAction(action, (status, statusAction) -> actionListener.onRelationshipAction(profile, status, statusAction, position, (p) ->
                    statusView.setRelationshipStatus(p.resolveRelationshipStatus(), p.isFriendRequestSent())));

            itemView.setOnClickListener(unused -> onPersonClicked(profile));
        }

        // localNameView initial state
        localNameView.setVisibility(View.GONE);
        // The local name is shown only with no target image, in local-name mode, and with a full
        // name present.
        if (targetImageUri == null) {
            targetImageHolder.setVisibility(View.GONE);
            if (useLocalName && person != null && person.getFullName() != null) {
                localNameView.setVisibility(View.VISIBLE);
                localNameView.setText(person.getFullName());
            }
        } else {
            targetImageHolder.setVisibility(View.VISIBLE);
            // Setting a new load ends the target image load of the previous binding.
            targetImageSubscription.set(presenter.subscribeObservableAction(HatchApplication.getGlobalImageLoader()
                    .loadUri(targetImage, targetImageUri, IImageLoadService.Mode.FILL_CENTER), o -> {}));
        }

        // Unavailable contacts get a warning icon, and tapping the name shows an explanation popup
        // instead of the click action.
        if (person!=null
                && person.resolveRelationshipStatus() == RelationshipStatus.UNINVITABLE) {
            final Context context = nameView.getContext();
            Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_report_dark_theme_15dp);
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            nameView.setOnClickListener(v -> InfoPopupView.showInfo(nameView, context.getString(R.string.contact_unavailable_in_country_popup)));
        } else {
            // The icon is cleared because the view may still carry it from an unavailable contact
            // bound before.
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nameView.setOnClickListener(unused -> onPersonClicked(profile));
        }
    }

    public void bindPersonHidingProcess(UserProfile person, int pos, boolean localName, Uri targetImage) {
        // Unlike bindPersonWithSubscription, this binds once and leaves personSubscription as it
        // is.
        processView.setVisibility(View.GONE);
        this.bindPerson(person, pos, localName, targetImage);
    }

    public void showLoading() {
        // Binding null with local-name mode gives status NONE, the non-service placeholder and a
        // click callback that receives null.
        processView.setVisibility(View.VISIBLE);
        this.bindPerson(null, 0, true, null);
    }

    public void setImageSize(int size) {
        // Makes the picture a square of size pixels, sets the row's minimum height to the same
        // value, and gives the status view that height too.
        ViewGroup.LayoutParams imageParams = imageView.getLayoutParams();
        imageParams.width = size;
        imageParams.height = size;
        imageView.setLayoutParams(imageParams);
        itemView.setMinimumHeight(size);

        ViewGroup.LayoutParams statusParams = statusView.getLayoutParams();
        statusParams.height = size;
        statusView.setLayoutParams(statusParams);
    }

    public void setImageClickAction(final Action0 action) {
        // A null action removes any earlier image click handler.
        if (action == null) {
            imageView.setOnClickListener(null);
        } else {
            imageView.setOnClickListener(unused -> action.call());
        }
    }

    public void setStatusActions(final Action0 confirm, final Action0 deny) {
        statusView.showConfirmDeny(confirm, deny);
    }

    // View events
    public void onPersonClicked(UserProfile person) {
        // Every row and name tap on a person ends here.
        notifyClicked(person);
    }
}

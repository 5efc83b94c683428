/*
 * Shows a party invitation as an overlay notification with decline and accept buttons. create
 * builds the view and setupAndShow passes it on. setupAndShow sets the model, shows the view and
 * attaches it to a container. setModel registers the model with the inherited lifecycle and builds
 * the content on the first ready-state emission. updateView inflates one of two layouts, depending
 * on whether the invite carries item details, and binds them into views. It then fills the
 * message, the optional game name and a live member count, and hands both actions to the base
 * double-button display. Closing dismisses the invite on the model before the base close runs.
 */
package live.hatch.view.multiplayer.notification;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.notification.DoubleButtonNotification;

import app.rx.DestructionContext;
import app.model.PreviewSource;
import app.linking.token.UserProfile;
import app.util.SpannableUtils;
import app.multiplayer.PartyInviteNotifViewModel;
import app.core.ui.text.StyledTypefaceSpan;

public class GroupInvitationNotification extends DoubleButtonNotification {

    // bindings
    public final Views                    views = new Views();
    /**
     * Set only by setModel, while updateView and close dereference it, so setModel must run before
     * either.
     */
    public       PartyInviteNotifViewModel model;
    /**
     * Guards updateView so that content is inflated once. A second inflate would add another
     * content layout to contentView.
     */
    private      boolean                   contentBuilt;

    public GroupInvitationNotification(Context context) {
        super(context);
    }

    public GroupInvitationNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupInvitationNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GroupInvitationNotification(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // ---- factory methods -----------------

    public static GroupInvitationNotification create(DestructionContext context,
            RelativeLayout container, PartyInviteNotifViewModel model) {
        // The notification takes its context from the container it will be attached to.
        GroupInvitationNotification view = new GroupInvitationNotification(container.getContext());
        setupAndShow(context, container, view, model);
        return view;
    }

    public static void setupAndShow(DestructionContext context, RelativeLayout container,
            GroupInvitationNotification view, PartyInviteNotifViewModel model) {
        // The model is set first, so the ready listener is in place before the view is shown and
        // attached.
        view.setModel(model);
        view.showDirectional(true);
        view.attachWithRule(context, container, 10);
    }

    // ---- ui ----------

    /**
     * Set model
     */
    public void setModel(PartyInviteNotifViewModel model) {
        // The model joins the notification's lifecycle as a listener, alongside the observables
        // attached below.
        lifecycle.addListener(model);
        this.model = model;
        // The emitted ready value is ignored. Every emission reaches this lambda, but only the
        // first one builds content.
        lifecycle.attachObservable(model.getReadyState(), ready -> {
            if (!contentBuilt) {
                contentBuilt = true;
                updateView();
            }
        });
    }

    public void updateView() {
        final Context context = getContext();
        final ItemDetails selectedGame = model.getItemDetails();
        // No item details selects the plain invite layout, and any item details select the game
        // variant.
        final int contentLayout =
                (selectedGame == null ? R.layout.overlay_notification_double_button_party_invite :
                        R.layout.overlay_notification_double_button_party_invite_game);

        LayoutInflater.from(context).inflate(contentLayout, contentView, true);
        // Binding fills views from the just-inflated content, and gameNameView stays null when the
        // plain layout has no game view.
        ButterKnife.bind(views, contentView);


        // prepare context variables
        final String typeName = context.getString(R.string.multiplayer_group_invitation_type);
        // The title format follows what the layout actually bound, not selectedGame, so the text
        // always matches the inflated layout.
        final String messageFormat = context.getString(views.gameNameView == null
                ? R.string.multiplayer_group_invitation_title
                : R.string.multiplayer_group_invitation_title_game);
        final UserProfile senderProfile = model.getSenderProfile();
        final String senderName = senderProfile.getNick();
        // A sender without a nick is shown as "[unknown]".
        final String senderFinal = senderName == null ? "[unknown]" : senderName;
        final Typeface boldFont = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);

        // The message has a single span argument: the sender name, a supplier creating a bold
        // typeface span, and model::messageSender.
        Spannable message =
                SpannableUtils.format(messageFormat, null, Collections.singletonList(
                        ((SpannableUtils.SpanBuilder) null).create(senderFinal,
                                () -> new StyledTypefaceSpan(boldFont), model::messageSender)));
        views.messageView.setText(message);

        // game selection metadata
        if (selectedGame != null && views.gameNameView != null) {
            // optional game name
            views.gameNameView.setText(selectedGame.getName());
        }

        // bindable members (believe this *has to go after* content is inflated)
        lifecycle.attachObservable(model.getInviteCount(), count -> views.partyCountView.setText(
                getResources().getQuantityString(
                        R.plurals.multiplayer_group_invitation_member_count, count.intValue(), count)));


        // show dialog
        final ButtonAction acceptButton =
                new ButtonAction(R.drawable.ic_accept, context.getString(R.string.multiplayer_group_invitation_accept),
                        model::accept);
        final ButtonAction declineButton =
                new ButtonAction(R.drawable.ic_decline, context.getString(R.string.multiplayer_group_invitation_decline),
                        model::decline);
        final PreviewSource imageSource = model.getItemImage();
        // The type title, the sender's image, both actions, the item image and
        // model::messageSender go to the base display. Decline is passed before accept.
        showDoubleButton(typeName, senderProfile.getImage(), declineButton, acceptButton, imageSource, model::messageSender);
    }

    /**
     * Relies on setModel having run, since the invite is dismissed on the model first and then the
     * base close runs.
     */
    @Override
    public void close() {
        // user closed invite
        model.dismissInvite();
        super.close();
    }


    // ---- view bindings ----------

    public static class Views {
        @BindView(R.id.overlay_notification_double_button_party_invite_message)
        public TextView messageView;
        @Nullable
        @BindView(R.id.overlay_notification_double_button_party_invite_game)
        public TextView gameNameView;
        @BindView(R.id.overlay_notification_double_button_party_invite_party_count)
        public TextView partyCountView;
    }

}

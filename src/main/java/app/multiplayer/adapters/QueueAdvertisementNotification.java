/*
 * Overlay notification that advertises a game from a queue. It shows the game's name and wide
 * image with decline and join buttons, and passes each choice to the lobby ad view model. create
 * configures the view before attaching it. configure stores the party id and model, so it must run
 * before close can cancel the lobby.
 */
package app.multiplayer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.Collections;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.notification.DoubleButtonNotification;
import live.hatch.view.component.notification.TitleAndTextNotification;

import app.multiplayer.MultiplayerLobbyAdViewModel;
import app.rx.DestructionContext;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.SpannableUtils;

public class QueueAdvertisementNotification extends TitleAndTextNotification {
    /**
     * Set by configure and read by close to cancel this party's lobby.
     */
    public String partyId;
    public MultiplayerLobbyAdViewModel viewModel;

    /**
     * Content is set by configure before the view is attached to root under the given destruction
     * context.
     */
    public static QueueAdvertisementNotification create(DestructionContext dc, RelativeLayout root, String partyId, ItemDetails adGameItem, ItemDetails adInfo, MultiplayerLobbyAdViewModel model) {
        QueueAdvertisementNotification notification = new QueueAdvertisementNotification(root.getContext());
        notification.configure(partyId, adGameItem, adInfo, model);
        notification.showDirectional(true);
        notification.attachWithRule(dc, root, 10);
        return notification;
    }

    public QueueAdvertisementNotification(Context context) {
        super(context);
    }

    public QueueAdvertisementNotification(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QueueAdvertisementNotification(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QueueAdvertisementNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void configure(String currentPartyId, ItemDetails adGameItem, ItemDetails adInfo, MultiplayerLobbyAdViewModel model) {
        partyId = currentPartyId;
        viewModel = model;
        // The model is told the ad is being shown as soon as the notification is configured.
        model.showLobbyAd(adInfo);

        Context context = getContext();
        final String type = context.getString(R.string.multiplayer_queue_advertisement_notification_type);
        final String title = context.getString(R.string.multiplayer_queue_advertisement_notification_title);
        final String format = context.getString(R.string.multiplayer_queue_advertisement_notification_game_name);

        final int color = context.getColor(R.color.main_text_color_dark_theme);
        // The game name in the main text color, passed to format in a one-element list alongside
        // the typeface-styled name.
        final SpannableUtils.SpanBuilder nameSpan = ((SpannableUtils.SpanBuilder) null)
            .create(adGameItem.getName(), () -> new ForegroundColorSpan(color), null);

        // The game name is also styled with this typeface, the faded color and the body text size
        // in pixels.
        final Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", null, context);
        final int colorVal = context.getColor(R.color.fg_faded_white);
        final float size = context.getResources().getDimensionPixelSize(R.dimen.body_s_new);
        // format builds the shown text from the string resource pattern and the styled game name.
        final CharSequence gameName = SpannableUtils.format(
            format,
            ((SpannableUtils.SpanBuilder) null).create(adGameItem.getName(), () -> new StyledTypefaceSpan(typeface, colorVal, size), null),
            Collections.singletonList(nameSpan)
        );

        // Declining only rejects the ad through the model; the notification is not closed here.
        DoubleButtonNotification.ButtonAction declineAction = new DoubleButtonNotification.ButtonAction(
            R.drawable.ic_decline,
            context.getString(R.string.multiplayer_queue_advertisement_notification_decline),
            () -> model.rejectLobbyAd(adInfo)
        );
        // Joining passes close as the callback, so when the model calls it the notification closes
        // and close also cancels the lobby for the party.
        DoubleButtonNotification.ButtonAction confirmAction = new DoubleButtonNotification.ButtonAction(
            R.drawable.ic_accept,
            context.getString(R.string.multiplayer_queue_advertisement_notification_join_game),
            () -> model.joinLobbyAd(adGameItem, adInfo, this::close)
        );

        // Tapping the notification body opens the match ad, again with close as the callback.
        showWithTitle(
            type,
            null,
            title,
            gameName,
            declineAction,
            confirmAction,
            adGameItem.getWideImage(),
            null,
            () -> model.openMatchAd(adGameItem, this::close)
        );
    }

    @Override
    public void close() {
        // Without configure there is no model, and only the base close runs.
        if (viewModel != null) {
            viewModel.cancelLobby(partyId);
        }
        super.close();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.overlay_notification_double_button_title_and_name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.overlay_notification_double_button_event;
    }
}

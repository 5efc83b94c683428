/*
 * Records a player's free-text rating of one game: the message is first written to the user
 * analytics stream together with the item id and session id, and then attached to the held
 * ItemFeedback, which goes to the item catalog for tracking.
 */
package app.gamerating;

import java.util.HashMap;

import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;

import app.catalog.model.ItemFeedback;
import app.presenter.ItemCatalog;
import app.presenter.EventLogger;
import app.viewmodel.BaseViewModel;

/**
 * Controller for game rating messages.
 */

public class GameRatingController extends BaseViewModel {
    public final ItemCatalog itemRepository;
    public final EventLogger analytics;
    public final ItemFeedback gameItem;
    public final String sessionId;

    public GameRatingController(IErrorHandler errorHandler,
                                ItemCatalog itemRepository, EventLogger analytics, ItemFeedback gameItem,
                                String sessionId) {
        super(errorHandler);
        this.itemRepository = itemRepository;
        this.analytics = analytics;
        this.gameItem = gameItem;
        this.sessionId = sessionId;
    }

    /**
     * Logs and submits a rating message.
     * @param review Review to submit
     */
    public void submitRating(String review) {
        // Capacity 3 matches the three keys put below; the map is logged under the literal event
        // name with the USER stream.
        HashMap<String, String> data = new HashMap<>(3);
        data.put("itemId", gameItem.getItem());
        data.put("sessionId", sessionId);
        data.put("message", review);
        analytics.logStreamWithContext(
                LogStream.USER,
                "APP_INPUT_GAMERATINGMESSAGE",
                data
        );

        // What gets tracked is the object returned by withOtherMessage, not gameItem itself.
        ItemFeedback feedback = this.gameItem.withOtherMessage(review);
        itemRepository.trackItemAction(feedback);
    }
}

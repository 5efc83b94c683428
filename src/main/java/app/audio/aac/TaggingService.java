/*
 * Searches hashtags through an authenticated API proxy and formats comment text into highlighted
 * span builders for theme requests. The constructor builds the NetworkRequestProxy from the token
 * stream and keeps its proxy interface, which every search goes through. loadThemeData wraps paged
 * searches in a NetworkPartialList, and buildTheme turns a comment plus its links into a
 * ThemeRequest, using buildPage from the superclass.
 */
package app.audio.aac;

import android.content.Context;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.base.NetworkRequestProxy;
import live.hatch.view.ThemeType;

import app.api.HashtagApi;
import app.links.model.Hashtag;
import app.notification.data.CommentAndLinks;
import app.hatch.model.SentComment;
import app.paging.NetworkPartialList;
import app.paging.PartialList;
import app.presenter.ContentNavigator;
import app.presenter.DataServices;
import app.presenter.EventLogger;
import app.presenter.ThemeLoader;
import app.presenter.ViewStateProvider;
import app.signin.auth.AuthController;
import app.ui.recycler.ThemeColors;
import app.util.SpannableUtils;

import org.jetbrains.annotations.NotNull;

import rx.functions.Func0;

public class TaggingService extends TaggingDisplayFormatter implements ThemeLoader {

    public static final String TAG = "TaggingService";
    public final Context context;
    /**
     * Both type parameters are HashtagApi; the proxy is rebuilt around the auth token stream so
     * calls carry current credentials.
     */
    public final NetworkRequestProxy<HashtagApi, HashtagApi, String> requestProxy;
    public final HashtagApi service;

    public TaggingService(Context context, AuthController authController, DataServices dataServices,
                          ViewStateProvider viewStateProvider, ContentNavigator analyticsSink,
                          EventLogger logger) {
        super(context, analyticsSink, logger);
        this.context = context;
        requestProxy = new NetworkRequestProxy<>(HashtagApi.class, HashtagApi.class,
                authController.observeTokens(), dataServices, viewStateProvider, authController);
        service = requestProxy.getProxy();
    }

    @NotNull
    @Override
    public PartialList<Hashtag> loadThemeData(String term) {
        // Each page load calls searchHashtags with the list's offset and page size, always using
        // the captured term.
        return new NetworkPartialList<>(requestProxy, (offset, pageSize) -> service.searchHashtags(offset, pageSize, term));
    }

    @NotNull
    @Override
    public ThemeRequest buildTheme(String placeUrl, List<SpannableUtils.SpanBuilder> section, CommentAndLinks paginated, ThemeType type) {
        SentComment sentComment = paginated.getComment();
        // A missing comment and missing content are both handled as null text.
        String text = sentComment == null ? null : sentComment.getContent();


        if (text == null) {
            // With one-argument formatting, placeUrl's {0} stays as the literal "{0}" and {1}
            // becomes empty, e.g. "Reply {0} {1}" gives "Reply {0} ".
            return new ThemeRequest(MessageFormat.format(placeUrl, "{0}", ""), Collections.emptyList());
        }

        int color = androidx.core.content.ContextCompat.getColor(context, ThemeColors.getHighlightColor(type));
        // Each call returns a new list holding a new span, so every highlighted range gets its own
        // span instance in the theme's highlight colour.
        Func0<List<Object>> highlightStyleSupplier = () -> Collections.singletonList(new ForegroundColorSpan(color));

        ThemeRequest parsed = buildPage(text, Collections.emptyList(),
                paginated.getLinks(),
                highlightStyleSupplier,
                null,
                highlightStyleSupplier,
                null,
                highlightStyleSupplier,
                1, false);

        // Fills {1} with the parsed label while keeping {0} for a later formatting pass, e.g. "{0}
        // on {1}" with label "tags" gives "{0} on tags".
        placeUrl = MessageFormat.format(placeUrl, "{0}", parsed.getLabel());

        // Copies the caller's builders first, so the given list is not modified and the parsed
        // items follow them.
        ArrayList<SpannableUtils.SpanBuilder> newBuilders = new ArrayList<>(section);
        newBuilders.addAll(parsed.getItems());
        return new ThemeRequest(placeUrl, newBuilders);
    }
}

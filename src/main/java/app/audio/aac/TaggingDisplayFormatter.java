/*
 * Turns post text with tagged tokens into display text plus clickable spans. buildPage replaces
 * each mention, hashtag and item-link token with a numbered placeholder and adds one SpanBuilder
 * per replacement with its own click action. It then strips leftover triple-brace markers and can
 * also replace URLs. One AtomicInteger numbers all placeholders, continuing after the initial
 * spans and the offset. An item-link click logs a selection event and opens the item.
 */
package app.audio.aac;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.data.LogStream;

import app.links.model.BaseEntity;
import app.links.model.Hashtag;
import app.links.model.ItemLink;
import app.links.model.Links;
import app.links.model.Mention;
import app.presenter.ContentNavigator;
import app.presenter.EventLogger;
import app.presenter.TextFormatter;
import app.presenter.ThemeLoader;
import app.util.ListUtil;
import app.util.SpannableUtils;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class TaggingDisplayFormatter implements TextFormatter {
    public static final String TAG = "TaggingDisplayS";

    /**
     * Matched as plain text, so "https" links and any other text containing these four letters
     * also start a link.
     */
    public static final String HTTP_SCHEME = "http";

    public final Context context;
    public final ContentNavigator userData;
    public final EventLogger tracker;

    public TaggingDisplayFormatter(Context context, ContentNavigator userData, EventLogger tracker) {
        this.context = context;
        this.userData = userData;
        this.tracker = tracker;
    }

    /**
     * Replaces every URL in the source with a span placeholder and adds a span
     * that opens the URL for each of them.
     */
    private String linkifyUrls(String source, Collection<SpannableUtils.SpanBuilder> result, AtomicInteger index, Func0<List<Object>> navigateAction) {
        String output = source;
        while (true) {
            int start = output.indexOf(HTTP_SCHEME, 0);
            if (start < 0) {
                break;
            }
            int end = output.length();
            for (int i = start + HTTP_SCHEME.length(); i < output.length(); i++) {
                if (Character.isWhitespace(output.charAt(i))) {
                    end = i;
                    break;
                }
            }
            final String link = output.substring(start, end);
            String prefix = SpannableUtils.placeholder(index.getAndIncrement());
            String sub = output.substring(0, start) + prefix;
            if (end < output.length()) {
                output = sub + output.substring(end, output.length());
            } else {
                output = sub;
            }
            result.add(new SpannableUtils.SpanBuilder(link, navigateAction, () -> {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                // NEW_TASK lets startActivity work when the Context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }));
        }
        return output;
    }

    private <T extends BaseEntity> String replaceTokens(String input, Iterable<T> objects,
                                                        Collection<SpannableUtils.SpanBuilder> result,
                                                        AtomicInteger index,
                                                        Func1<T, String> discriminator,
                                                        Func1<T, String> actionTitle,
                                                        Func0<List<Object>> spanArgs,
                                                        Action1<T> action) {
        String output = input;
        for (T object : objects) {
            String key = discriminator.call(object);
            int at = output.indexOf(key);
            if (at < 0) {
                continue;
            }
            String prefix = SpannableUtils.placeholder(index.getAndIncrement());
            output = output.substring(0, at) + prefix + output.substring(at + key.length(), output.length());
            String title = actionTitle.call(object);
            // A null action gives a span with no click action.
            Action0 navigateAction = (action == null) ? null : () -> action.call(object);
            result.add(new SpannableUtils.SpanBuilder(title, spanArgs, navigateAction));
        }
        return output;
    }

    private void onSelectGame(ItemLink itemLink) {
        tracker.logStreamWithContext(LogStream.USER, "APP_SELECTGAME", ListUtil.mapOf(
                "itemId", itemLink.getEntityId(),
                "context", "LINK"
        ));
        // Opens the item by entity id and name, with null as the second argument.
        userData.openItem(itemLink.getEntityId(), null, itemLink.getName());
    }

    @Override
    public String formatTitle(ItemLink link) {
        return link.getName();
    }

    @Override
    public String formatSubtitle(Mention object) {
        return "@" + object.getName();
    }

    @Override
    public String formatDescription(Mention object) {
        // Token form expected in the raw text: "{{{@" + entity id + "}}}".
        return "{{{@" + object.getEntityId() + "}}}";
    }

    @Override
    public String formatTagline(ItemLink link) {
        return "{{{>" + link.getEntityId() + "}}}";
    }

    @Override
    public ThemeLoader.ThemeRequest buildPage(String input, List<SpannableUtils.SpanBuilder> initialSpans, Links tags,
                                  final Func0<List<Object>> mentionSpanArgs, final Action1<Mention> mentionSpanAction,
                                  final Func0<List<Object>> hashtagSpanArgs, final Action1<Hashtag> hashtagSpanAction,
                                  final Func0<List<Object>> itemLinkSpanArgs,
                                  int spanIndexOffset, boolean linkifyUrls) {
        List<SpannableUtils.SpanBuilder> result = new ArrayList<>(initialSpans);
        // Example: with two initial spans and an offset of 3, the first new placeholder is number
        // 5.
        AtomicInteger index = new AtomicInteger(initialSpans.size() + spanIndexOffset);
        String output = input;
        // Replacement runs mentions, then hashtags, then item links, then URLs, and placeholder
        // numbers follow that order.
        if (tags != null) {
            List<Mention> mentions = tags.getMentions();
            if (mentions != null) {
                output = replaceTokens(output, mentions, result, index, this::formatDescription, this::formatSubtitle, mentionSpanArgs, mentionSpanAction);
            }
            List<Hashtag> hashtags = tags.getHashtags();
            if (hashtags != null) {
                output = replaceTokens(output, hashtags, result, index, this::formatFooter, this::formatHeader, hashtagSpanArgs, hashtagSpanAction);
            }
            List<ItemLink> itemLinks = tags.getItemMentions();
            if (itemLinks != null) {
                output = replaceTokens(output, itemLinks, result, index, this::formatTagline, this::formatTitle, itemLinkSpanArgs, this::onSelectGame);
            }
        }
        // Removes the markers of tokens that had no matching tag, so "{{{@u9}}}" with no mention
        // u9 is shown as "@u9".
        String cleanOutput = output.replace("{{{", "");
        cleanOutput = cleanOutput.replace("}}}", "");
        if (linkifyUrls) {
            // Replace URLs
            cleanOutput = linkifyUrls(cleanOutput, result, index, itemLinkSpanArgs);
        }
        return new ThemeLoader.ThemeRequest(cleanOutput, result);
    }

    @Override
    public String formatHeader(Hashtag hashtag) {
        return "#" + hashtag.getValue();
    }

    @Override
    public String formatFooter(Hashtag hashtag) {
        // Token form expected in the raw text: "{{{#" + value + "}}}"; formatHeader gives the
        // visible span title "#" + value.
        return "{{{#" + hashtag.getValue() + "}}}";
    }
}

/*
 * Formats display strings for mentions, item links and hashtags, two strings for each kind, and
 * assembles a page as a ThemeLoader.ThemeRequest.
 */
package app.presenter;

import java.util.List;

import app.links.model.Hashtag;
import app.links.model.ItemLink;
import app.links.model.Links;
import app.links.model.Mention;
import app.util.SpannableUtils;

import rx.functions.Action1;
import rx.functions.Func0;

public interface TextFormatter {
    String formatDescription(Mention item);

    String formatSubtitle(Mention item);

    String formatTitle(ItemLink item);

    String formatTagline(ItemLink item);

    String formatFooter(Hashtag item);

    String formatHeader(Hashtag item);

    /**
     * The three Func0 fetchers supply the title, header and footer lists only when the
     * implementation calls them. The two actions handle starting on a Mention and joining a
     * Hashtag, and overrideResId and elevate adjust the page.
     */
    ThemeLoader.ThemeRequest buildPage(String id, List<SpannableUtils.SpanBuilder> themeInfo,
                                        Links links, Func0<List<Object>> titleFetcher,
                                        Action1<Mention> startAction, Func0<List<Object>> headerFetcher,
                                        Action1<Hashtag> joinAction, Func0<List<Object>> footerFetcher,
                                        int overrideResId, boolean elevate);
}

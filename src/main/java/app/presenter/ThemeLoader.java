/*
 * Adds two things to TextFormatter: loading a partial list of hashtags for an id, and building a
 * ThemeRequest from span builders, comment-and-links data and a ThemeType. ThemeRequest is the
 * result of both buildTheme and TextFormatter.buildPage.
 */
package app.presenter;

import java.util.List;

import live.hatch.view.ThemeType;

import app.links.model.Hashtag;
import app.notification.data.CommentAndLinks;
import app.paging.PartialList;
import app.util.SpannableUtils;

public interface ThemeLoader extends TextFormatter {
    PartialList<Hashtag> loadThemeData(String id);

    ThemeRequest buildTheme(String id,
                            List<SpannableUtils.SpanBuilder> themeInfo, CommentAndLinks links, ThemeType type);

    /**
     * Holds the list by reference, so changes the caller makes to it show through getItems.
     */
    final class ThemeRequest {
        public final String label;
        public final List<SpannableUtils.SpanBuilder> items;

        public ThemeRequest(String label, List<SpannableUtils.SpanBuilder> items) {
            this.label = label;
            this.items = items;
        }

        public List<SpannableUtils.SpanBuilder> getItems() {
            return items;
        }

        public String getLabel() {
            return label;
        }
    }

}

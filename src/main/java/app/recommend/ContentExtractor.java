/*
 * Singleton function that maps a header item to its name; PlaylistPresenter uses it to turn rows
 * into their id strings.
 */
package app.recommend;

import androidx.leanback.widget.HeaderItem;

import com.annimon.stream.function.Function;

public final class ContentExtractor implements Function<HeaderItem, String> {
    public static final ContentExtractor INSTANCE = new ContentExtractor();

    private ContentExtractor() {
    }

    @Override
    public String apply(HeaderItem headerItem) {
        return headerItem.getName();
    }
}

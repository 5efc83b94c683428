/*
 * Fixed table of marketing pages, each holding an icon resource, a title string resource and an
 * optional tag. The array order is the page order the pager uses.
 */
package q.a.v3.marketing;

import live.hatch.R;

public class MarketingPage {
    /**
     * Only the last page carries this tag; the others have null.
     */
    public static final String PLAY_FLAG = "play";

    /**
     * The array length sets the pager's page count.
     */
    public static final MarketingPage[] PAGES = {
        new MarketingPage(
            R.drawable.ic_marketing_page1,
            R.string.in_app_marketing_page1,
            null
        ),
        new MarketingPage(
            R.drawable.ic_marketing_page2,
            R.string.in_app_marketing_page2,
            null
        ),
        new MarketingPage(
            R.drawable.ic_marketing_page3,
            R.string.in_app_marketing_page3,
            PLAY_FLAG
        ),
    };

    public final int iconResId;
    public final int titleResId;
    public final String tag;

    public MarketingPage(int iconResId, int titleResId, String tag) {
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }
}

/*
 * Groups the header, navigation, action and content views that a header-and-content page binds
 * with ButterKnife. HeaderAndContentViews_ViewBinding fills these fields from a root view and
 * clears them on unbind. Only headerTextView and contentView are required lookups, so callers must
 * allow for null in every other field.
 */
package live.hatch.activity.headercontent;

import live.hatch.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

/**
 * Holder of the views shared by pages that have a header area and a content area.
 */
public class HeaderAndContentViews {

    /**
     * May be null, because the binding looks it up as an optional view.
     */
    @BindView(R.id.header_and_content_page_blur)
    public BlurView blurView;

    /**
     * Found with a plain findViewById, so it is null when the layout has no such id; the same
     * holds for addView, editView and clearView.
     */
    @BindView(R.id.header_and_content_page_navigation_up)
    public View upNavigationView;

    @BindView(R.id.header_and_content_page_header_text)
    public TextView headerTextView;

    @BindView(R.id.header_and_content_page_content)
    public ViewGroup contentView;

    @BindView(R.id.header_and_content_page_add)
    public View addView;

    @BindView(R.id.header_and_content_page_edit)
    public View editView;

    @BindView(R.id.header_and_content_page_clear)
    public View clearView;

    @BindView(R.id.header_and_content_page_header_area)
    public ViewGroup headerAreaView;
}

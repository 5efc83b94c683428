package live.hatch.activity.headercontent;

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
     * All fields are filled by HeaderAndContentViews_ViewBinding. The up navigation, add, edit and
     * clear views use a plain findViewById and stay null when the layout has no such view.
     */
    @BindView
    public BlurView blurView;

    @BindView
    public View upNavigationView;

    @BindView
    public TextView headerTextView;

    @BindView
    public ViewGroup contentView;

    @BindView
    public View addView;

    @BindView
    public View editView;

    @BindView
    public View clearView;

    @BindView
    public ViewGroup headerAreaView;
}

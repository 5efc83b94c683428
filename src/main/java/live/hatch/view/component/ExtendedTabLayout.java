/*
 * A tab layout that gives each tab added through addTab(Tab) an inflated custom view. The view
 * holds the tab text and an indicator that starts hidden and can later be shown or hidden per tab
 * by index.
 */
package live.hatch.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import live.hatch.R;

public class ExtendedTabLayout extends TabLayout {

    public ExtendedTabLayout(Context context) {
        super(context);
        initTabs();
    }

    public ExtendedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    public ExtendedTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTabs();
    }

    // Sample tabs for the layout editor preview.
    private void initTabs() {

        if (isInEditMode()) {

            Tab tab1 = newTab();
            tab1.setTag(0);
            tab1.setText(R.string.game_menu_progress);
            addTab(tab1);

            Tab tab2 = newTab();
            tab2.setTag(1);
            tab2.setText(R.string.game_menu_multiplayer);
            addTab(tab2);
        }
    }

    public static void setIndicatorVisible(View tabView, boolean visible) {
        // The view must contain tabs_tab_indicator, because the lookup result is used without a
        // null check. GONE also frees the indicator's space.
        tabView.findViewById(R.id.tabs_tab_indicator).setVisibility(
                visible ? VISIBLE : GONE);
    }

    @Override
    public void addTab(Tab tab) {

        View customView = LayoutInflater.from(getContext())
                .inflate(R.layout.tabs_tab, this, false);

        TextView text = customView.findViewById(R.id.tabs_tab_text);
        text.setText(tab.getText());
        setIndicatorVisible(customView, false);

        tab.setCustomView(customView);

        super.addTab(tab);
    }

    public void setTabIndicatorVisible(int index, boolean visible) {

        Tab tab = getTabAt(index);
        // An out-of-range index gives a null tab, and a tab with no custom view is skipped, so
        // both cases do nothing.
        if (tab == null) {
            return;
        }

        View view = tab.getCustomView();
        if (view == null) {
            return;
        }

        setIndicatorVisible(view, visible);
    }
}

/*
 * Tab strip that shows the selected tab in a bold font and the others in a light one, using custom
 * tab views that are ExtendedTextView. A selection listener swaps the font variant when tabs
 * change. setupWithViewPager also watches the pager's adapter, and when its data changes each
 * tab's custom view is rebuilt and the selected one bolded again.
 */
package app.ui.scroll;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

public class FontTabLayout extends TabLayout {

    /**
     * The adapter fontObserver is registered on; kept so the observer can be removed when the tab
     * layout is bound again.
     */
    private PagerAdapter observedAdapter;
    private DataSetObserver fontObserver;

    public FontTabLayout(Context context) {
        super(context);

        initTabFontListener();
    }

    public FontTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initTabFontListener();
    }

    public FontTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initTabFontListener();
    }

    private void initTabFontListener() {
        addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();

                // Tabs without an ExtendedTextView custom view keep their font.
                if (v instanceof ExtendedTextView) {
                    ((ExtendedTextView) v).setFontVariant("Bold");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();

                if (v instanceof ExtendedTextView) {
                    ((ExtendedTextView) v).setFontVariant("Light");
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void setupWithViewPager(final ViewPager viewPager) {
        // Removes the observer from any previous adapter first, so binding again never leaves an
        // observer on an old adapter.
        if (observedAdapter != null && fontObserver != null) {
            observedAdapter.unregisterDataSetObserver(fontObserver);
        }
        observedAdapter = null;
        fontObserver = null;

        // A null pager only unbinds; no observer is set.
        if (viewPager == null) {
            super.setupWithViewPager(null);
            return;
        }

        // listener to fix bolded text
        observedAdapter = viewPager.getAdapter();
        fontObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();

                // fix fonts
                for(int i = 0; i < getTabCount(); i++) {
                    TabLayout.Tab tab = getTabAt(i);
                    if(tab == null) {
                        continue;
                    }

                    // Each tab gets a fresh bolded_tab_layout view on every data change, so fonts
                    // are reset before the selected tab is bolded.
                    tab.setCustomView(R.layout.bolded_tab_layout);

                    if(tab.isSelected()) {
                        ((ExtendedTextView) tab.getCustomView()).setFontVariant("Bold");
                    }
                }
            }
        };
        observedAdapter.registerDataSetObserver(fontObserver);

        super.setupWithViewPager(viewPager);
    }
}

/*
 * Premium page that shows a feature's title and body text on top of the base page's background and
 * padding behavior. The base onFirstStart must run first, because it loads featureData. The text
 * views are bound as optional, so each is set only when the layout contains it.
 */
package live.hatch.activity.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

public class PremiumFeatureListFragment extends PremiumFeatureFragment {

    @BindView(R.id.page_premium_purchase_single_feature_title)
    public TextView titleView;
    @BindView(R.id.page_premium_purchase_single_feature_bodytext)
    public TextView bodyTextView;

    public static PremiumFeatureListFragment newInstance(int pageIndex) {
        PremiumFeatureListFragment premiumFeatureListFragment = new PremiumFeatureListFragment();
        PremiumFeatureFragment.setPageIndex(premiumFeatureListFragment, pageIndex);
        return premiumFeatureListFragment;
    }

    @Override
    public void onFirstStart() {
        // Loads featureData; it stays null if the page index or slot was missing.
        super.onFirstStart();
        if (featureData == null) {
            return;
        }

        // Title
        if (titleView != null) {
            // Null-checked because the binding treats the title as optional.
            titleView.setText(featureData.title);
        }

        // Body text
        if (bodyTextView != null) {
            bodyTextView.setText(featureData.body);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; bindViews must run so that both this class's and the base's
        // annotated fields are set.
        View v = inflater.inflate(R.layout.page_premium_feature_list, container, false);
        bindViews(v);
        return v;
    }
}

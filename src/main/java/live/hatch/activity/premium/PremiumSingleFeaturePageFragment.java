/*
 * Shows one premium feature page whose title and body come from the parent's featureData;
 * newInstance stores the page index on the parent class, and onFirstStart fills the two text views
 * after the parent has started.
 */
package live.hatch.activity.premium;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import live.hatch.R;

public class PremiumSingleFeaturePageFragment extends PremiumFeatureFragment {
    public static final String TAG = "PremSingleFeatPF";

    @BindView(R.id.page_premium_purchase_single_feature_title) public TextView titleView;
    @BindView(R.id.page_premium_purchase_single_feature_bodytext) public TextView bodyTextView;

    public static PremiumSingleFeaturePageFragment newInstance(int pageIndex) {
        PremiumSingleFeaturePageFragment fragment = new PremiumSingleFeaturePageFragment();
        PremiumFeatureFragment.setPageIndex(fragment, pageIndex);
        return fragment;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        // Without feature data the views keep their layout defaults.
        if (featureData == null) {
            return;
        }

        titleView.setText(featureData.title);
        bodyTextView.setText(featureData.body);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_premium_purchase_single_feature, container, false);
        bindViews(view);
        return view;
    }

}

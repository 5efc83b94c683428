/*
 * Shows one tutorial page. The pager adapter creates it with newInstance, which stores the page
 * index in the arguments, and createView reads that index back to show the matching MarketingPage
 * icon and title. A missing bundle or an out-of-range index is logged and leaves the inflated
 * layout unchanged. When the page has a tag, the title is built as styled text with a highlight
 * colour span.
 */
package live.hatch.view.marketing;

import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Collections;

import live.hatch.R;

import app.activity.BaseFragment;
import app.util.SpannableUtils;
import app.viewmodel.BaseViewModel;

import q.a.v3.marketing.MarketingPage;

public class InAppMarketingPageFragment extends BaseFragment<BaseViewModel> {

    public static final String ARG_INDEX = "index";
    public static final String LOG_TAG = "IAMarketingF";

    /**
     * Passing the index through arguments lets the framework rebuild the fragment with the same
     * page after recreation.
     */
    public static InAppMarketingPageFragment newInstance(int pageIndex) {
        InAppMarketingPageFragment fragment = new InAppMarketingPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.in_app_marketing_page_image)
    public ImageView imageView;

    @BindView(R.id.in_app_marketing_page_text)
    public TextView textView;

    /**
     * Public no-argument constructor that the framework needs to re-instantiate the fragment.
     */
    public InAppMarketingPageFragment() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.in_app_marketing_page, parent, false);
        bindViews(view);

        Bundle arguments = getArguments();
        if (arguments == null) {
            Log.e(LOG_TAG, "No arguments");
            return view;
        }

        // Bundle.getInt yields 0 when the key is absent, so a bundle without the index shows the
        // first page.
        int index = arguments.getInt(ARG_INDEX);
        if (index < 0 || index >= MarketingPage.PAGES.length) {
            Log.e(LOG_TAG, "Bad index: " + index);
            return view;
        }

        MarketingPage page = MarketingPage.PAGES[index];
        imageView.setImageResource(page.getIconResId());

        // Without a tag, the title resource is shown as it is. With one, a span builder keyed on
        // the tag supplies a ForegroundColorSpan in the bright highlight colour to
        // SpannableUtils.format.
        if (page.getTag() == null) {
            textView.setText(page.getTitleResId());
        } else {
            String titleText = getString(page.getTitleResId());
            int spanColor = getSafeContext().getColor(R.color.fg_highlight_bright);
            CharSequence spanned = SpannableUtils.format(
                    titleText, null, Collections.singletonList(
                            ((SpannableUtils.SpanBuilder) null).create(page.getTag(),
                                    () -> new ForegroundColorSpan(spanColor), null)));
            textView.setText(spanned);
        }

        return view;
    }
}

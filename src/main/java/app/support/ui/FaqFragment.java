/*
 * Lists FAQ questions by title. onCreateView fetches "/faqs/" and keeps the entries whose
 * section_publish_id equals the section argument, or all of them when that argument is absent. The
 * kept entries go into parallel faqs and titles lists. A tap opens ArticleFragment for that row's
 * publish_id in the list container and adds it to the back stack.
 */
package app.support.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.helpshift.network.SupportServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.support.IdResources;
import app.support.core.util.android.LogUtils;

/**
 * The questions of a FAQ section (argument "sectionPublishId"; all questions without one), from
 * the support service's route "/faqs/"; a tap opens the article.
 */
public class FaqFragment extends BaseSupportFragment {

    public static FaqFragment newInstance(Bundle arguments) {
        FaqFragment fragment = new FaqFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing key both give null, which turns filtering off.
        String section = getArguments() == null ? null : getArguments().getString("sectionPublishId");
        final List<Map<String, String>> faqs = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Map<String, String> faq : SupportServer.get("/faqs/")) {
            if (section == null || section.equals(faq.get("section_publish_id"))) {
                faqs.add(faq);
                titles.add(faq.get("title"));
            }
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A copy, so the article also gets the section without changing this fragment's
            // bundle.
            Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
            // The position indexes faqs, which lines up with titles row for row because both got
            // the same entries in the same order.
            args.putString("questionPublishId", faqs.get(position).get("publish_id"));
            LogUtils.replaceFragment(getParentFragmentManager(), IdResources.list_fragment_container,
                    ArticleFragment.newInstance(args, 1, false, null), null, true);
        });
        return list;
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }
}

/*
 * Lists the FAQ sections from "/faq_sections/" by title. A tap copies this fragment's arguments
 * and adds the section's publish_id as sectionPublishId. It then opens a FaqFragment in the list
 * container and adds it to the back stack, where that key filters the questions.
 */
package app.support.ui.sections;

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
import app.support.ui.BaseSupportFragment;
import app.support.ui.FaqFragment;

/**
 * The FAQ sections the support service has (route "/faq_sections/"); a tap opens the section's
 * questions.
 */
public class SectionsFragment extends BaseSupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the click lambda reads the same list the titles came from; row N maps to
        // sections entry N.
        final List<Map<String, String>> sections = SupportServer.get("/faq_sections/");
        List<String> titles = new ArrayList<>();
        for (Map<String, String> section : sections) {
            titles.add(section.get("title"));
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // A copy, so one tap's section id never leaks into this fragment's own arguments or
            // into later taps.
            Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
            args.putString("sectionPublishId", sections.get(position).get("publish_id"));
            LogUtils.replaceFragment(getParentFragmentManager(), IdResources.list_fragment_container,
                    FaqFragment.newInstance(args), null, true);
        });
        return list;
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }
}

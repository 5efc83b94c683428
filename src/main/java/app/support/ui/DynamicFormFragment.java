/*
 * Shows a list of flow items in a RecyclerView; on a tap it gives the tapped item the shared
 * FlowController and runs it. The title comes from the "flow_title" argument or a default string,
 * and each resume pushes it to the toolbar and sets a fresh adapter over flows. onStart and onStop
 * send open and close analytics events, except during a configuration change or after a stop
 * caused by tapping an item.
 */
package app.support.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.analytics.AnalyticsEventType;

import app.support.IdResources;
import app.helpshift.sdk.LayoutIds;
import app.helpshift.sdk.Sdk;
import app.helpshift.sdk.StringResources;
import app.helpshift.sdk.state.SdkState;
import app.support.ui.adapters.FlowAdapter;
import app.support.ui.controllers.FlowController;
import helpshift.ui.flow.ClearTitleFlowAction;
import helpshift.ui.flow.ContactUsFlowAction;
import helpshift.ui.flow.FlowItem;
import helpshift.ui.flow.PlaceholderFlowAction;
import helpshift.ui.flow.QuestionFlowAction;
import helpshift.ui.flow.SectionFlowAction;

import java.util.List;

public class DynamicFormFragment extends BaseSupportFragment implements View.OnClickListener {

    public String title;
    public List<FlowItem> flows;

    public RecyclerView recyclerView;
    public FlowController controller;

    /**
     * Cleared by onClick, so both the close event on leaving through an item and the open event on
     * returning are skipped; onStart sets it back to true afterwards.
     */
    public boolean shouldTrackOpen = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__dynamic_form_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing or empty title falls back to the default header; when there are no
            // arguments at all, title stays null.
            title = args.getString("flow_title");
            if (TextUtils.isEmpty(title)) {
                title = getString(StringResources.hs__help_header);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(IdResources.flow_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public void onDestroyView() {
        // Drops the view reference so a fragment that outlives its view does not keep the
        // destroyed view alive.
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(title);
        if (flows != null) {
            // A new adapter is built on each resume, with this fragment as the click listener;
            // when flows is null, the list keeps whatever adapter it already had.
            recyclerView.setAdapter(new FlowAdapter(flows, this));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the open event during a configuration change and on the first start after a tap on
        // an item.
        if (!isConfigChanging && shouldTrackOpen) {
            ((Sdk) SdkState.sdk).analytics.track(AnalyticsEventType.DYNAMIC_FORM_OPEN);
        }
        // Reset after the check, so only the single start right after a tap goes untracked.
        shouldTrackOpen = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isConfigChanging && shouldTrackOpen) {
            ((Sdk) SdkState.sdk).analytics.track(AnalyticsEventType.DYNAMIC_FORM_CLOSE);
        }
    }

    @Override
    public boolean isTrackedScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Expects the row view's tag to hold the row's position in flows as an Integer.
        int position = (int) v.getTag();
        FlowItem item = flows.get(position);
        shouldTrackOpen = false;
        // Each known action type is given the controller before execute, because their execute
        // methods read it; any other FlowItem runs without one.
        if (item instanceof ContactUsFlowAction) {
            ((ContactUsFlowAction)item).controller = controller;
        } else if (item instanceof SectionFlowAction) {
            ((SectionFlowAction)item).controller = controller;
        } else if (item instanceof PlaceholderFlowAction) {
            ((PlaceholderFlowAction)item).controller = controller;
        } else if (item instanceof QuestionFlowAction) {
            ((QuestionFlowAction)item).controller = controller;
        } else if (item instanceof ClearTitleFlowAction) {
            ((ClearTitleFlowAction)item).controller = controller;
        }
        item.execute();
    }

}

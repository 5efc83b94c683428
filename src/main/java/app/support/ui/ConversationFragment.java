package app.support.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import app.helpshift.sdk.StringResources;
import app.sdk.support.SupportOptions;
import app.sdk.support.controller.SupportController;
import app.sdk.support.ui.SupportFragment;
import app.support.IdResources;
import app.support.core.util.android.LogUtils;
import app.support.ui.controllers.FaqFlowController;
import app.support.ui.controllers.FlowController;

/**
 * The help center's host: a container that opens on the FAQ flow, the toolbar its screens title,
 * the tracked screens now started, and the search of the FAQ flow it hosts.
 */
public class ConversationFragment extends SupportFragment {

    public Toolbar toolbar;
    public final List<String> activeFragments = new ArrayList<>();
    public boolean hasSearch;
    public MenuItem searchMenuItem;
    public SearchView searchView;
    public final DetailsPanel detailsPanel = new DetailsPanel();
    public FaqFlowController faqFlowController;
    public SupportController supportController;
    public FlowController flowController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout flowContainer = new FrameLayout(inflater.getContext());
        flowContainer.setId(IdResources.flow_fragment_container);
        root.addView(flowContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The config's contact-us mode decides whether the help center offers the contact form.
        if (getArguments() != null && SupportOptions.ContactUsMode.ENABLED.equals(getArguments().get("enableContactUs"))) {
            Button contactUs = new Button(inflater.getContext());
            contactUs.setText(StringResources.hs__new_conversation_footer_generic_reason);
            contactUs.setOnClickListener(v -> flowController.showContactUs());
            root.addView(contactUs);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportController = new SupportController(getContext(), getArguments() == null ? new Bundle() : getArguments(), getChildManager());
        flowController = new FlowController(getChildManager(), getArguments());
        if (getChildManager().findFragmentById(IdResources.flow_fragment_container) == null) {
            FaqFlowFragment faqFlow = new FaqFlowFragment();
            faqFlow.setArguments(getArguments());
            LogUtils.replaceFragment(getChildManager(), IdResources.flow_fragment_container, faqFlow, null, false);
            // The FAQ screens' back stack is the flow's: back returns through it.
            getChildManager().beginTransaction().setPrimaryNavigationFragment(faqFlow).commit();
        }
    }

    public void setController(FaqFlowController controller) {
        this.faqFlowController = controller;
    }

    /** With no tracked screen started the title falls back to the help header. */
    public void updateToolbar() {
        if (activeFragments.isEmpty()) {
            setToolbarTitle(getString(StringResources.hs__help_header));
        }
    }

    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    /** The article side panel on tablets. */
    public static class DetailsPanel {

        public boolean expanded;
    }
}

package app.support.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import app.helpshift.sdk.StringResources;
import app.sdk.support.controller.SupportController;
import app.sdk.support.ui.SupportFragment;
import app.support.IdResources;
import app.support.core.util.android.LogUtils;
import app.support.ui.controllers.FaqFlowController;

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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flowContainer = new FrameLayout(inflater.getContext());
        flowContainer.setId(IdResources.flow_fragment_container);
        return flowContainer;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        supportController = new SupportController(getContext(), getArguments() == null ? new Bundle() : getArguments(), getChildManager());
        if (getChildManager().findFragmentById(IdResources.flow_fragment_container) == null) {
            FaqFlowFragment faqFlow = new FaqFlowFragment();
            faqFlow.setArguments(getArguments());
            LogUtils.replaceFragment(getChildManager(), IdResources.flow_fragment_container, faqFlow, null, false);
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

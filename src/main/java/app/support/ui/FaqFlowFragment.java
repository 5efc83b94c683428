/*
 * Hosts the FAQ screens as child fragments and owns a FaqFlowController that survives view
 * recreation. onAttach creates the controller once, or points the existing one at the current
 * child manager. On the first resume only, onResume publishes flows to FlowRegistry, hands the
 * controller to the parent ConversationFragment, and places the starting child screen chosen by
 * the "support_mode" argument. The controller's initialized flag is saved to and restored from
 * instance state, so a recreated fragment does not place the first screen twice. On tablets, the
 * select-question placeholder is shown while the details container is empty.
 */
package app.support.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.support.IdResources;
import app.helpshift.sdk.LayoutIds;
import app.support.core.util.android.LogUtils;
import app.support.ui.contracts.ControllerProvider;
import app.support.ui.contracts.ControllerState;
import app.support.ui.controllers.FaqFlowController;
import helpshift.ui.flow.FlowItem;
import helpshift.ui.flow.FlowRegistry;
import app.support.ui.sections.SectionsFragment;

import java.util.List;

/**
 * Container fragment for the FAQ flow screens
 */
public class FaqFlowFragment extends BaseSupportFragment implements ControllerProvider {

    public View dividerView;
    public View selectQuestionView;
    /**
     * Created once in onAttach, kept across re-attaches and cleared in onDestroy.
     */
    public FaqFlowController controller;

    /**
     * Published to FlowRegistry.flows on each resume.
     */
    public List<FlowItem> flows;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.hs__faq_flow_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dividerView = view.findViewById(IdResources.vertical_divider);
        selectQuestionView = view.findViewById(IdResources.select_question_view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves only whether the first screen has already been placed.
        if (controller != null)
            outState.putBoolean("key_faq_controller_state", controller.initialized);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restores the flag only while the live controller is not yet initialized, so a retained
        // controller's true value is never overwritten.
        if (savedInstanceState != null &&
            controller != null && !controller.initialized &&
            savedInstanceState.containsKey("key_faq_controller_state")) {
                controller.initialized = savedInstanceState.getBoolean("key_faq_controller_state");
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A kept controller has the current child manager swapped in, so its later transactions go
        // through the manager of this attachment.
        if (controller == null) {
            controller = new FaqFlowController(this, activity, getChildManager(), getArguments());
        } else {
            controller.fragmentManager = getChildManager();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller = null;
        dividerView = null;
        selectQuestionView = null;

        // getFaqHost casts the parent, so this fragment must sit inside a ConversationFragment;
        // when that host has search, the search is collapsed and its query listener removed.
        ConversationFragment faqHost = getFaqHost();
        if (faqHost.hasSearch) {
            LogUtils.collapseSearch(faqHost.searchMenuItem, null);
            faqHost.searchView.setOnQueryTextListener(null);
        }
    }

    @Override
    public boolean isTrackedScreen() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        FlowRegistry.flows = flows;
        getFaqHost().setController(controller);
        // The starting screen is placed only until the first resume completes; after that, child
        // fragments are left as the framework restored them.
        if (!controller.initialized) {
            // support mode 2 shows a single section, 3 a single question
            int mode = controller.arguments.getInt("support_mode", 0);
            switch (mode) {
                // Mode 3 opens an article, in the single-question container when
                // singleQuestionMode is set and otherwise in the list container, and marks the
                // host's details panel as expanded.
                case 3:
                    int loc = controller.singleQuestionMode
                            ? IdResources.single_question_container : IdResources.list_fragment_container;
                    ((FaqFlowFragment) controller.host).getFaqHost().detailsPanel.expanded = true;
                    ArticleFragment fragment = ArticleFragment.newInstance(controller.arguments, 1, controller.singleQuestionMode, null);
                    LogUtils.replaceFragment(controller.fragmentManager, loc, fragment, null, false);
                    break;
                // Mode 2 shows FaqFragment in the list container.
                case 2:
                    FaqFragment faqFragment = FaqFragment.newInstance(controller.arguments);
                    LogUtils.replaceFragment(controller.fragmentManager, IdResources.list_fragment_container, faqFragment, null, false);
                    break;
                // Any other mode, including 0 when the key is missing, shows SectionsFragment with
                // the same arguments.
                default:
                    Bundle args = controller.arguments;
                    Fragment sections = new SectionsFragment();
                    sections.setArguments(args);
                    LogUtils.replaceFragment(controller.fragmentManager, IdResources.list_fragment_container, sections, null, false);
                    break;
            }
        }
        // Set even when the branch was skipped, so later resumes never add a starting screen.
        controller.initialized = true;

        refreshDividerVisibility();
    }

    public ConversationFragment getFaqHost() {
        return (ConversationFragment) getParentFragment();
    }

    /**
     * On tablets only, the placeholder is visible exactly when the details container holds no
     * fragment; on phones, or when the view is gone, nothing changes.
     */
    public void refreshDividerVisibility() {
        if (isTablet && selectQuestionView != null) {
            Fragment detailsFragment = getChildManager().findFragmentById(IdResources.details_fragment_container);
            if (detailsFragment == null) {
                setSelectQuestionVisible(true);
            } else {
                setSelectQuestionVisible(false);
            }
        }
    }

    /**
     * Null-checked because onDestroy clears the view references; GONE also frees the divider's
     * layout space.
     */
    public void setDividerVisible(boolean visible) {
        if (dividerView != null) {
            if (visible) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same null check as the divider; GONE removes the placeholder from layout.
     */
    public void setSelectQuestionVisible(boolean visible) {
        if (selectQuestionView != null) {
            if (visible) {
                selectQuestionView.setVisibility(View.VISIBLE);
            } else {
                selectQuestionView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ControllerState getController() {
        return controller;
    }
}

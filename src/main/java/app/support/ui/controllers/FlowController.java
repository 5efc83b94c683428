package app.support.ui.controllers;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import app.conversation.ui.ContactFormFragment;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.support.IdResources;
import app.support.ui.DynamicFormFragment;
import helpshift.ui.flow.FlowItem;

/**
 * Opens what the items of a dynamic form lead to, in the help center's flow container: another
 * form of flows, or the contact form with the arguments a contact-us item asked for.
 */
public class FlowController {

    public final FragmentManager fragmentManager;
    public Bundle arguments;
    public boolean contactUsRequested;
    public Bundle contactUsArguments;

    public FlowController(FragmentManager fragmentManager, Bundle arguments) {
        this.fragmentManager = fragmentManager;
        this.arguments = arguments;
    }

    public void showContactUs() {
        LogUtils.replaceFragment(fragmentManager, IdResources.flow_fragment_container,
                ContactFormFragment.newInstance(contactUsArguments), null, true);
    }

    public void showFlow(List<FlowItem> flows, boolean addToBackStack) {
        DynamicFormFragment form = new DynamicFormFragment();
        form.setArguments(arguments);
        form.flows = flows;
        form.controller = this;
        LogUtils.replaceFragment(fragmentManager, IdResources.flow_fragment_container, form, null, addToBackStack);
    }
}

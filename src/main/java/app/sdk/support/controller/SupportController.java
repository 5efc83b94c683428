package app.sdk.support.controller;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.helpshift.sdk.support.util.logging.LogUtils;
import app.sdk.support.presenter.SearchPresenter;
import app.sdk.domain.attachment.ImageAttachment;
import app.support.IdResources;
import app.support.ui.ArticleFragment;
import app.support.ui.FaqFragment;

import com.helpshift.support.fragments.ScreenshotPreviewFragment;

/**
 * Navigates the help center's screens in its flow container, with the arguments it was opened
 * with.
 */
public class SupportController implements SearchPresenter {

    public final Context context;
    public final Bundle bundle;
    public FragmentManager fragmentManager;

    public SupportController(Context context, Bundle bundle, FragmentManager fragmentManager) {
        this.context = context;
        this.bundle = bundle;
        this.fragmentManager = fragmentManager;
    }

    /** Shows every question in place of the top search results. */
    public void onShowAllClick() {
        Bundle args = new Bundle(bundle);
        args.remove("sectionPublishId");
        LogUtils.replaceFragment(fragmentManager, IdResources.flow_fragment_container, FaqFragment.newInstance(args), null, true);
    }

    /** Shows one FAQ article over the current screen. */
    public void showSingleFaq(String publishId, String language, ArticleFragment.Listener listener) {
        Bundle args = new Bundle(bundle);
        args.putString("questionPublishId", publishId);
        args.putString("language", language);
        LogUtils.replaceFragment(fragmentManager, IdResources.flow_fragment_container,
                ArticleFragment.newInstance(args, 3, true, listener), null, true);
    }

    /** Leaves the contact form for the screen before it. */
    public void exitContactForm() {
        fragmentManager.popBackStack();
    }

    /** Shows the conversation the contact form started in place of the form. */
    public void showConversation() {
        fragmentManager.popBackStack();
        Bundle args = new Bundle(bundle);
        args.putBoolean("show_conv_history", true);
        app.conversation.ui.ConversationFragment conversation = new app.conversation.ui.ConversationFragment();
        conversation.setArguments(args);
        LogUtils.replaceFragment(fragmentManager, IdResources.flow_fragment_container, conversation, null, true);
    }

    /** Shows the screenshot about to be attached. */
    public void showScreenshotPreviewFragment(ImageAttachment screenshot, Bundle args, ScreenshotPreviewFragment.LaunchSource source) {
        ScreenshotPreviewFragment preview = new ScreenshotPreviewFragment();
        args.putString("screenshot_path", screenshot.filePath);
        args.putString("launch_source", source.name());
        preview.setArguments(args);
        LogUtils.replaceFragment(fragmentManager, IdResources.flow_fragment_container, preview, null, true);
    }
}

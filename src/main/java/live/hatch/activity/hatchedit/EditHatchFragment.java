/*
 * Shows a screen for editing a Hatch, identified by a hatch ID and an optional description comment
 * ID passed as fragment arguments. createView checks those arguments and builds the
 * SharedContentViewModel from them. It then inflates and binds the layout, configures the post
 * view with close and save callbacks, and fills the post view's text from the view model's initial
 * state. Saving sends the post view's suggestions through the view model and closes the screen on
 * success.
 */
package live.hatch.activity.hatchedit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.Orientation;
import live.hatch.view.hatch.PostHatchView;

import app.activity.CloseableFragment;
import app.ui.recycler.ViewUtils;
import app.viewmodel.SharedContentViewModel;

/**
 * UI for editing a Hatch
 */
public class EditHatchFragment extends CloseableFragment<SharedContentViewModel> {

  public static final String LOG_TAG = "EditHatchFragment";

  public static final String HATCH_ID_ARG = "hatch-id";
  public static final String DESCRIPTION_COMMENT_ID_ARG = "description-comment-id";

  @BindView(R.id.page_hatch_post_error_area)
  public ViewGroup errorAreaView;
  @BindView(R.id.page_hatch_post_content_blur)
  public BlurView blurView;
  @BindView(R.id.page_hatch_post_content)
  public PostHatchView postHatchView;

  @Override
  public ViewGroup getContentContainer() {
    return errorAreaView;
  }

  /**
   * Called when the 'save' button is clicked
   */
  private void saveHatch() {
    // Only the success result is handled here: it shows the saved toast, hides the keyboard from
    // the post view and closes the fragment.
    subscribeToAction(viewModel.applyAction(postHatchView.observeSuggestions(), this::saveHatch),
        result -> {
          Toast.makeText(getSafeContext(), R.string.hatch_changes_saved, Toast.LENGTH_SHORT).show();
          ViewUtils.hideKeyboard(postHatchView);
          close();
        });
  }

  public static EditHatchFragment newInstance(String hatchId, String descCommentId) {
    // Both IDs go into the argument bundle. descCommentId may be null, since createView checks
    // only the hatch ID.
    EditHatchFragment fragment = new EditHatchFragment();
    Bundle args = new Bundle();
    args.putString(HATCH_ID_ARG, hatchId);
    args.putString(DESCRIPTION_COMMENT_ID_ARG, descCommentId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (getArguments() == null) {
      // Shouldn't see this
      Log.e(LOG_TAG, "no arguments");
      close();
      return null;
    }

    String hatchId = getArguments().getString(HATCH_ID_ARG);
    String commentId = getArguments().getString(DESCRIPTION_COMMENT_ID_ARG);

    if (hatchId == null) {
      // Shouldn't see this.
      Log.e(LOG_TAG, "No Hatch ID");
      close();
      return null;
    }

    // The view model must exist before the post view is configured below, because showImagePost
    // reads its comments manager and preview URI.
    HatchApplication app = getHatchApplication();
    setViewModelInternal(
        new SharedContentViewModel(getErrorHandler(), app.getTrackingService(), app.getUserDataService(),
            app.getRoomStateService(), app.getContentService(), app.getChatService(),
            app.getSessionStore(), hatchId, commentId));

    View view = inflater.inflate(R.layout.page_hatch_post, container, false);
    // Binding assigns postHatchView, blurView and errorAreaView, which the following lines use.
    bindViews(view);

    postHatchView.showImagePost(Orientation.PORTRAIT, getString(R.string.editor_header_hatch_edit),
        app.getRoomStateService(), viewModel.getCommentsManager(), viewModel.getPreviewUri(),
        this::close, this::saveHatch);
    postHatchView.setPostButtonText(getString(R.string.editor_edit_hatch_done));
    subscriptions.addListener(postHatchView);

    // The post view's text is set from whatever the view model's initial state emits.
    subscribeToAction(viewModel.getInitialState(), postHatchView::setText);

    enableBlur(blurView);

    return view;
  }
}

/*
 * Builds a two-button close prompt shown over a blurred background. createView inflates the
 * layout, binds the blur and dialog views, fills the dialog through onFirstStart, and then turns
 * on the blur. Subclasses must supply onQuit and may override the title, description and
 * button-text hooks. The cancel button closes the fragment.
 */
package live.hatch.view.playroom;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import live.hatch.R;
import live.hatch.view.control.dialog.DoubleButtonOverlayDialog;

import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;

public abstract class BaseCloseScreenPromptDialog<T extends BaseViewModel> extends CloseableFragment<T> {
	@BindView(R.id.overlay_close_tv_controller_prompt_blur)
	public BlurView blurView;
	@BindView(R.id.overlay_close_tv_controller_prompt_dialog)
	public DoubleButtonOverlayDialog dialogView;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.overlay_close_tv_controller_prompt, container, false);
		bind(this, view);
		// onFirstStart must run after bind, because it writes to dialogView, which stays null
		// until binding fills it.
		onFirstStart();
		enableBlur(blurView);
		return view;
	}

	@Override
	public void onFirstStart() {
		Context context = getSafeContext();
		String cancelText = getCancelButtonText(context);
		String quitText = getQuitButtonText(context);

		String title = getTitle();
		// With the default hooks the title is null, so the dialog keeps its own title instead of
		// being cleared; the description check below works the same way.
		if (!TextUtils.isEmpty(title)) {
			dialogView.setTitle(title);
		}
		String description = getDescription();
		if (!TextUtils.isEmpty(description)) {
			dialogView.setDescription(description);
		}

		dialogView.setButtons(this::close, cancelText, this::onQuit, quitText);
	}

	public String getCancelButtonText(Context context) {
		return context.getString(R.string.close_tv_controller_prompt_button_cancel);
	}

	public String getQuitButtonText(Context context) {
		return context.getString(R.string.close_tv_controller_prompt_button_quit);
	}

	public String getTitle() {
		return null;
	}

	public String getDescription() {
		return null;
	}

	public abstract void onQuit();

	@Override
	public boolean hasErrorHandler() {
		return false;
	}
}

/*
 * A bottom sheet dialog that wraps a subclass's content layout in a shared frame with an optional
 * title bar, a done button and a blurred backdrop. createContentView inflates the frame, inflates
 * the content into the frame's content area, and wires the blur view, the done button and the
 * sliding content to hide the sheet. The base class gets the outer area as the scrim and the
 * popped area as the sheet.
 */
package live.hatch.view.control;

import live.hatch.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import app.viewmodel.BaseViewModel;
import q.a.v3.overlay.BottomSheetFragment;

@Deprecated
public abstract class OldBottomPopupDialog<VMType extends BaseViewModel> extends BottomSheetFragment<VMType> {

    @BindView(R.id.dialog_bottom_popup_blur)
    public BlurView blurView;
    @BindView(R.id.dialog_bottom_popup_popped_area)
    public View poppedAreaView;
    @BindView(R.id.dialog_bottom_popup_title_area)
    public View titleAreaView;
    @BindView(R.id.dialog_bottom_popup_title)
    public TextView titleView;
    @BindView(R.id.dialog_bottom_popup_done)
    public View doneView;
    @BindView(R.id.dialog_bottom_popup_content)
    public ViewGroup contentView;
    @BindView(R.id.dialog_bottom_popup_sliding_content)
    public View slidingContentView;
    @BindView(R.id.dialog_bottom_popup_outer_area)
    public View outerAreaView;

    public OldBottomPopupDialog() {
    }

    public abstract CharSequence getTitle();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mDialogView = inflater.inflate(live.hatch.R.layout.dialog_bottom_popup, container, false);
        bindViews(mDialogView);

        // The content is inflated into this.contentView, so the frame views must be bound before
        // this step. With attachToRoot true, inflate returns this.contentView itself, so
        // bindContentView receives the container that holds the content.
        int contentLayoutId = getContentLayoutId();
        View contentView = inflater.inflate(contentLayoutId, this.contentView, true);
        bindContentView(contentView);
        CharSequence title = getTitle();
        if (isSwipeEnabled()) {
            titleAreaView.setBackgroundResource(live.hatch.R.drawable.border_bottom_dark_theme);
        }

        setTitle(title);

        if (shouldBlurBackground()) {
            enableBlur(blurView);
        }

        // A tap on the blurred backdrop, the done button or the sliding content hides the sheet.
        blurView.setOnClickListener(v -> {
            hideSheet();
        });

        doneView.setOnClickListener(v -> {
            hideSheet();
        });

        slidingContentView.setOnClickListener(v -> {
            hideSheet();
        });

        return mDialogView;
    }

    public abstract int getContentLayoutId();

    public abstract void bindContentView(View contentView);

    public boolean shouldBlurBackground() {
        return true;
    }

    @Override
    public View getScrimView() {
        return outerAreaView;
    }

    @Override
    public View getSheetView() {
        return poppedAreaView;
    }

    @Override
    public void onDestroyView() {
        // The blur view is torn down before the base class destroys the view.
        blurView.destroy();
        super.onDestroyView();
    }

    public void setTitle(CharSequence title) {
        // A null title hides the whole title area and any other title shows it, so a subclass can
        // drop the bar by returning null from getTitle.
        if (title == null) {
            titleAreaView.setVisibility(View.GONE);
        } else {
            titleAreaView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public void setDoneVisible(boolean visible) {
        doneView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isActive() {
        hideSheet();
        return true;
    }
}

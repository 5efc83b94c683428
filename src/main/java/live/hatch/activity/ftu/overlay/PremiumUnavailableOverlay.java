/*
 * Fragment overlay with one continue button that closes it, using a plain BaseViewModel. Focus is
 * requested for that button in onResume, and again one second after the first layout that follows
 * view creation.
 */
package live.hatch.activity.ftu.overlay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;

import app.activity.CloseableFragment;
import app.util.ViewUtil;
import app.viewmodel.BaseViewModel;

public class PremiumUnavailableOverlay extends CloseableFragment<BaseViewModel> {

    @BindView(R.id.overlay_premium_unavailable_continue) public View continueView;

    public static PremiumUnavailableOverlay newInstance() {
        PremiumUnavailableOverlay dialog = new PremiumUnavailableOverlay();
        return dialog;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();
        continueView.setOnClickListener(view -> {
            close();
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.overlay_premium_unavailable, container, false);
        bindViews(view);
        // The delayed request repeats the focus call that onResume makes; the null check covers
        // continueView being set to null during the one-second wait.
        ViewUtil.onNextLayout(continueView, () -> {
            continueView.postDelayed(() -> {
                if (continueView != null) continueView.requestFocus();
            }, 1000);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This request comes before the delayed one in createView, which asks for focus again once
        // its second has passed.
        continueView.requestFocus();
    }
}

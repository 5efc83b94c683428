/*
 * Full-screen overlay that hosts DeactivateParentalLockFragment inside its own container. The
 * equation travels through this overlay's arguments. Once the view exists, it is passed on to a
 * new inner fragment created with no success callback, so a correct answer there unlocks the ad
 * service through the default path. The root view consumes all touches, so taps do not reach the
 * content underneath.
 */
package live.hatch.activity.parentallock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.service.impl.parentallock.MathEquation;

import app.activity.CloseableFragment;
import app.viewmodel.BaseViewModel;

public class DeactivateParentalLockOverlay extends CloseableFragment<BaseViewModel> {
    public static final String TAG = "DeactivateParentalLockOverlay";
    public static final String PARAM_EQUATION = "param_equation";
    @BindView(R.id.overlay_layout_container)
    public View layoutContainer;

    public static DeactivateParentalLockOverlay newInstance(MathEquation equation) {
        DeactivateParentalLockOverlay overlay = new DeactivateParentalLockOverlay();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_EQUATION, equation);
        overlay.setArguments(bundle);
        return overlay;
    }

    /**
     * Reads back the equation stored by newInstance and is null if the overlay was built without
     * it.
     */
    private MathEquation getEquation() {
        return (MathEquation) getArguments().getParcelable(PARAM_EQUATION);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.overlay_deactivate_kids_mode, container, false);

        // Simulate dialog behaviour.
        view.setOnTouchListener((v, event) -> true);
        this.bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager childFragmentManager = this.getChildFragmentManager();
        // replace, rather than add, means a repeated onViewCreated swaps in a fresh inner fragment
        // instead of stacking a second one in the container.
        childFragmentManager.beginTransaction().replace(R.id.overlay_layout_container, DeactivateParentalLockFragment.newInstance(this.getEquation()), (String) null).commit();
    }
}

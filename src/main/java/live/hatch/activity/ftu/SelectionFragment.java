/*
 * Base class for first-time flow steps where the user picks a value of type T. A subclass supplies
 * a layout id, a function that reads its value from FtuViewModel and an action that writes the
 * value back. onActivate loads the value into the selection view and onDeactivate saves the
 * current selection, so the value persists across step switches. Next stays enabled only while a
 * value is selected. Both the Next button and a valid focus action lead to onNextClicked, which
 * marks the view OK and moves to the subclass's getNextStep after a delay.
 */
package live.hatch.activity.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.view.profile.EditedMultiSelectionView;
import live.hatch.viewmodel.FtuViewModel;

import app.fragments.ftu.FtuFragment;

import rx.functions.Action2;
import rx.functions.Func1;

public abstract class SelectionFragment<T> extends FtuFragment
{

    // --------------------------------------------
    // Constants
    // --------------------------------------------

    public static final String TAG = "SelectionFragment";


    // --------------------------------------------
    // Fields
    // --------------------------------------------

    @BindView(R.id.page_ftu_multiselect_edit)
    public EditedMultiSelectionView<T> selectionView;

    @BindView(R.id.activity_ftu_next)
    public View nextView;

    /**
     * Reads this step's value from the view model; it is called on every activation.
     */
    public final Func1<FtuViewModel, T> loadValue;
    /**
     * Writes the selected value back to the view model on every deactivation, including null when
     * nothing is selected.
     */
    public final Action2<FtuViewModel, T> onSave;
    /**
     * The layout inflated by createStepView. It must contain page_ftu_multiselect_edit and
     * activity_ftu_next, because the binding requires both ids.
     */
    public final int layoutId;

    // --------------------------------------------
    // Construction
    // --------------------------------------------

    public SelectionFragment(
            Action2<FtuViewModel, T> onSave,
            Func1<FtuViewModel, T> loadValue,
            int layoutId)
    {
        this.onSave = onSave;
        this.loadValue = loadValue;
        this.layoutId = layoutId;
    }

    public abstract String getTitleText();

    public abstract String getDescriptionText();

    public abstract int getNextStep();

    private void updateNextEnabled() {
        nextView.setEnabled(selectionView.getValue() != null);
    }

    private void clearSelection() {
        selectionView.applyEdit();
    }


    private void setupListeners() {
        nextView.setOnClickListener(v -> onNextClicked());
        // Picking a valid value moves straight on to the next step
        selectionView.setFocusAction(null, () -> {
            // selectionView is null-checked because unbind can clear it. A value that passes the
            // check is applied, Next is refreshed, and the step then advances just as a Next click
            // does.
            if (selectionView != null && isSelectionValid(selectionView.getValue())) {
                clearSelection();
                updateNextEnabled();
                onNextClicked();
            }
        });
    }

    /**
     * The default accepts every value, including null, so the focus action always advances unless
     * a subclass overrides this check.
     */
    public boolean isSelectionValid(T selection) {
        return true;
    }

    // --------------------------------------------
    // Methods
    // --------------------------------------------

    public void showError(String error)
    {
        selectionView.showError(error);
    }

    @Override
    public void onActivate()
    {
        selectionView.setValue(loadValue.call(viewModel));
        updateNextEnabled();
    }

    @Override
    public void onDeactivate()
    {
        // getValue can return null here, and that null is passed on to onSave.
        onSave.call(viewModel, selectionView.getValue());
    }

    public void onNextClicked()
    {
        selectionView.showOk();
        handleActionDelayed(getNextStep());
    }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(layoutId, container, false);
        bindViews(rootView);

        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());

        setupListeners();

        return rootView;
    }

}

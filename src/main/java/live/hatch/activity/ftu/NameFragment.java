/*
 * Runs the name step of the first-time flow. createStepView inflates the page, binds its views,
 * takes the view model from the hosting FtuActivity, and wires both the edit field's done action
 * and the Next button to submitName. onActivate fills the field from the view model's stored name,
 * and onDeactivate writes the edited text back, so the name survives leaving and re-entering the
 * step. submitName validates the name, logs an event and moves on to step 8 or 9 after a delay.
 * updateNextButton keeps Next enabled only for a name that is not blank.
 */
package live.hatch.activity.ftu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import live.hatch.R;
import live.hatch.activity.ftu.overlay.InvalidNameOverlay;
import live.hatch.data.LogStream;
import live.hatch.service.IErrorHandler;
import live.hatch.service.impl.exception.InvalidNameException;
import live.hatch.view.profile.EditedTextView;

import app.core.DebugFlags;
import app.fragments.ftu.FtuFragment;
import app.rx.ErrorHandlerFilter;
import app.util.TextUtils2;

public class NameFragment extends FtuFragment
{

    // --------------------------------------------
    // Constants
    // --------------------------------------------

    public static final String TAG = "NameFragment";


    // --------------------------------------------
    // Fields
    // --------------------------------------------

    @BindView(R.id.form_completed)
    public View formCompletedFocusView;


    @BindView(R.id.activity_ftu_name_edit)
    public EditedTextView nameView;

    @BindView(R.id.activity_ftu_next)
    public View nextView;

    // --------------------------------------------
    // FtuFragment
    // --------------------------------------------

    @Override
    public IErrorHandler getErrorHandler()
    {
        // Each call builds a new filter around the parent's handler. Its callback claims
        // InvalidNameException by pushing InvalidNameOverlay and returning true, and returns false
        // for every other exception.
        return new ErrorHandlerFilter(super.getErrorHandler(), (exception, cause, severity, source, retryAction, cancelAction) -> {
            if (exception instanceof InvalidNameException) {
                getFtuActivity().pushWindow(InvalidNameOverlay.newInstance());
                return true;
            }

            return false;
        });
    }

    /**
     * A blank stored name opens the keyboard so typing can start at once; otherwise focus goes to
     * formCompletedFocusView. The Next state is then computed from the loaded value, so for
     * example a null name leaves Next disabled.
     */
    @Override public void onActivate() {
        String lastName = viewModel.getName();
        nameView.setText(lastName);
        if (TextUtils2.isBlank(lastName)) {
            nameView.showKeyboard();
        } else {
            formCompletedFocusView.requestFocus();
        }
        updateNextButton(lastName);
    }

    @Override
    public void onDeactivate() {
        viewModel.setName(nameView.getText());
    }

    @Override
    public View createStepView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page_ftu_name, container, false);
        bindViews(rootView);

        // This must run before the step is activated, because onActivate, onDeactivate and
        // submitName all read viewModel.
        setViewModelExternal(((FtuActivity) getActivity()).getViewModel());

        initViews();

        // Every edit re-evaluates Next, so clearing the field disables it again.
        nameView.setValueEditedListener(name -> updateNextButton(name));
        nameView.setErrorHandler(getErrorHandler(), getString(R.string.ftu_nick_format_error_title));

        return rootView;
    }

    @Override
    public int getStepIndex()
    {
        // Position of this step in the flow; PhoneNumberEntryFragment reports 2 and
        // PictureFragment reports 8.
        return 5;
    }

    @Override
    public int getBackgroundRes()
    {
        return R.drawable.competition_start_bg;
    }

    // --------------------------------------------
    // Private Methods
    // --------------------------------------------

    private void submitName()
    {
        // This runs before validation, so focus leaves the field and the keyboard hides even when
        // the name is rejected.
        focusAndHideKeyboard(formCompletedFocusView);

        // A true result from validate() ends the submission here; the event log, the OK mark and
        // the step change follow only a false result.
        if (nameView.validate()) {
            return;
        }

        getHatchApplication().getEventLogger().logStream(LogStream.ANON, "APP_GIVE_NAME");

        nameView.showOk();

        // With debug flags enabled, the network check is skipped and the flow goes straight to
        // step 9.
        if (DebugFlags.isEnabled()) {
            handleActionDelayed(9);
            return;
        }

        // Step 8 is the picture step
        if (viewModel.isNetworkUnavailable()) {
            handleActionDelayed(8);
        } else {
            handleActionDelayed(9);
        }
    }

    private void initViews()
    {
        nameView.setEditorActionListener(this::submitName);
        nextView.setOnClickListener(v -> submitName());

        if (!DebugFlags.isEnabled()) {
            nameView.setTextColor(ContextCompat.getColor(getSafeContext(),
                    R.color.main_text_color_dark_theme));
        }
    }

    private void updateNextButton(String name)
    {
        // Trimming makes whitespace-only input count as empty: " Ann " enables Next, while "   "
        // or null disables it.
        this.nextView.setEnabled((name != null) && !name.trim().isEmpty());
    }

}

/*
 * Turns competition guest identification modes into localized labels for a multi-selection editor,
 * and offers every constant of the enum as an option. A null mode maps to the "none" label, MSISDN
 * and NAME map to the phone and name labels, and any other constant is logged and shown as "<?>".
 */
package live.hatch.view.competition;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import live.hatch.R;
import live.hatch.data.competition.CompetitionIdentificationMode;
import live.hatch.view.profile.EditedMultiSelectionView;

public class EditedIdentificationModeView extends EditedMultiSelectionView<CompetitionIdentificationMode> {
    public static final String TAG = "EditedItendifModeV";

    public EditedIdentificationModeView(Context context) {
        super(context);
    }

    public EditedIdentificationModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditedIdentificationModeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditedIdentificationModeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public String formatValue(CompetitionIdentificationMode mode) {
        // Each branch either assigns this once or returns, so the compiler can prove it is set
        // before getString reads it.
        final int textId;

        if (mode == null) {
            textId = R.string.competition_guest_identification_mode_none;
        } else {
            switch (mode) {
                case MSISDN:
                    textId = R.string.competition_guest_identification_mode_phone;
                    break;

                case NAME:
                    textId = R.string.competition_guest_identification_mode_name;
                    break;

                // Returning early here means getString is never called without a resource id; any
                // constant added to the enum falls into this case until it gets its own label.
                default:
                    Log.e(TAG, "Unknown identification mode: " + mode);
                    return "<?>";
            }
        }

        return getContext().getString(textId);
    }

    @Override
    public List<CompetitionIdentificationMode> getOptions() {
        // The options follow the enum's declaration order. Arrays.asList returns a fixed-size
        // list, so callers that try to add or remove options get an UnsupportedOperationException.
        return Arrays.asList(CompetitionIdentificationMode.values());
    }
}

/*
 * First-time birth-year step, index 6, leading to step 7. Its constructor binds the selection to
 * the view model's birth-year setter and getter and to the age page layout. Validation subtracts
 * calendar years and rejects the choice, with an error, when the difference does not exceed
 * min_age_years. Pressing next logs an anonymous event before the normal step transition.
 */
package app.fragments.ftu;

import live.hatch.R;
import live.hatch.activity.ftu.SelectionFragment;
import live.hatch.data.LogStream;
import live.hatch.viewmodel.FtuViewModel;

import org.threeten.bp.Year;

public class AgeFragment extends SelectionFragment<Year> {
    public static final String TAG = "AgeFragment";

    @Override
    public int getStepIndex() {
        return 6;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.hatch_ui_startup_bg_04;
    }

    @Override
    public String getTitleText() {
        return "birthYear";
    }

    @Override
    public String getDescriptionText() {
        return "ftuBirthYearGiven";
    }

    @Override
    public int getNextStep() {
        return 7;
    }

    public AgeFragment() {
        super(FtuViewModel::setBirthYear, FtuViewModel::getBirthYear, R.layout.page_ftu_age);
    }

    @Override
    public boolean isSelectionValid(Year birthYear) {
        Year currentYear = Year.now();
        int minimumAge = getResources().getInteger(R.integer.min_age_years);

        // Only whole calendar years are compared, not month or day. With a minimum of 13, a birth
        // year exactly 13 back gives 13 and is rejected, while 14 back is accepted.
        if (currentYear.getValue() - birthYear.getValue() <= minimumAge) {
            showError(getString(R.string.ftu_age_not_old_enough));

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onNextClicked() {
        getHatchApplication().getClientInfo().logStream(LogStream.ANON, "APP_GIVE_YEAR");

        super.onNextClicked();
    }
}

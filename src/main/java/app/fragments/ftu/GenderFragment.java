/*
 * Gender-selection page of the first-time flow. The SelectionFragment base receives the view
 * model's gender setter, its getter and this page's layout. This class supplies the step index 7,
 * next step 8, background and text keys.
 */
package app.fragments.ftu;

import live.hatch.R;
import live.hatch.activity.ftu.SelectionFragment;
import live.hatch.base.Gender;
import live.hatch.data.LogStream;
import live.hatch.viewmodel.FtuViewModel;

public class GenderFragment extends SelectionFragment<Gender> {
    public static final String TAG = "AgeFragment";

    public GenderFragment() {
        super(
            FtuViewModel::setGender,
            FtuViewModel::getGender,
            R.layout.page_ftu_gender
        );
    }

    @Override
    public int getStepIndex() {
        return 7;
    }

    @Override
    public int getNextStep() {
        return 8;
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.hatch_ui_startup_bg_05;
    }

    @Override
    public String getTitleText() {
        return "gender";
    }

    @Override
    public String getDescriptionText() {
        return "ftuGenderGiven";
    }
    /**
     * Logs the APP_GIVE_GENDER event on the anonymous stream before delegating to the base next
     * handling.
     */
    @Override
    public void onNextClicked() {
        getHatchApplication().getLogger().logStream(LogStream.ANON, "APP_GIVE_GENDER");
        super.onNextClicked();
    }
}

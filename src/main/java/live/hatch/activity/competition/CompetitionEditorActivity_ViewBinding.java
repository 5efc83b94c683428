/*
 * Finds each annotated view of CompetitionEditorActivity by its resource id inside a root view and
 * assigns it to the matching public field. Any id that is missing, or any view of the wrong class,
 * fails the lookup. The three upload views are looked up twice: once for their own fields and once
 * for the fileUploadViews list. unbind clears every field so the activity no longer holds its
 * views.
 */
package live.hatch.activity.competition;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.ExtendedCountryCodePicker;

import live.hatch.R;
import live.hatch.view.competition.CompetitionEditorFileUploadView;
import live.hatch.view.competition.CompetitionPickTimeView;
import live.hatch.view.competition.EditedIdentificationModeView;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.control.ToggleView;

public class CompetitionEditorActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity; unbind sets it to null so it can run only once.
     */
    public CompetitionEditorActivity target;

    public CompetitionEditorActivity_ViewBinding(CompetitionEditorActivity target) {
        // Searches from the window's decor view, so the activity's content must already be set
        // when this constructor runs.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup needs its id to be present in source, and a failure message names the field
     * being bound.
     */
    public CompetitionEditorActivity_ViewBinding(CompetitionEditorActivity target, View source) {
        this.target = target;

        target.nameView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_name_edit, "field 'nameView'", EditText.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_location, "field 'locationView'", EditText.class);
        // Fields declared as plain View use the untyped lookup, since they need no class check.
        target.openLocationView = Utils.findRequiredView(source, R.id.page_competition_editor_location_open, "field 'openLocationView'");
        target.startTimeView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_start_time, "field 'startTimeView'", CompetitionPickTimeView.class);
        target.endTimeView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_end_time, "field 'endTimeView'", CompetitionPickTimeView.class);
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_description_edit, "field 'descriptionView'", EditText.class);
        target.prizeView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_prize_edit, "field 'prizeView'", EditText.class);
        target.identificationModeView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_identification_mode, "field 'identificationModeView'", EditedIdentificationModeView.class);
        target.publicCompetitionView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_public_competition, "field 'publicCompetitionView'", ToggleView.class);
        target.closeAppAfterPlayingView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_close_app_after_playing, "field 'closeAppAfterPlayingView'", ToggleView.class);
        target.onlineCompetitionView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_online_competition, "field 'onlineCompetitionView'", ToggleView.class);
        target.tickerTextView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_ticker_edit, "field 'tickerTextView'", EditText.class);
        target.countryCodePicker = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_country_code_edit, "field 'countryCodePicker'", ExtendedCountryCodePicker.class);
        // Plain View fields are filled by the untyped lookup.
        target.gamesLoadingView = Utils.findRequiredView(source, R.id.page_competition_editor_games_loading, "field 'gamesLoadingView'");
        target.gamesView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_games_list, "field 'gamesView'", PreloadingRecyclerView.class);
        target.addGameView = Utils.findRequiredView(source, R.id.page_competition_editor_games_add, "field 'addGameView'");
        target.uploadLogoView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_image_assets_competition_logo, "field 'uploadLogoView'", CompetitionEditorFileUploadView.class);
        target.uploadSmallAdView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_image_assets_competition_small_ad, "field 'uploadSmallAdView'", CompetitionEditorFileUploadView.class);
        target.uploadLargeAdView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_image_assets_competition_large_ad, "field 'uploadLargeAdView'", CompetitionEditorFileUploadView.class);
        target.createView = Utils.findRequiredView(source, R.id.page_competition_editor_create, "field 'createView'");
        target.saveDraftView = Utils.findRequiredView(source, R.id.page_competition_editor_save_draft, "field 'saveDraftView'");
        target.createTextView = Utils.findRequiredViewAsType(source, R.id.page_competition_editor_create_text, "field 'createTextView'", TextView.class);
        target.loadingView = Utils.findRequiredView(source, R.id.page_competition_editor_loading, "field 'loadingView'");
        target.formCompletedView = Utils.findRequiredView(source, R.id.page_competition_editor_bottom_space, "field 'formCompletedView'");
        // The list holds the same instances as uploadLogoView, uploadSmallAdView and
        // uploadLargeAdView, in that order, with null entries filtered out.
        target.fileUploadViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.page_competition_editor_image_assets_competition_logo, "field 'fileUploadViews'", CompetitionEditorFileUploadView.class), Utils.findRequiredViewAsType(source, R.id.page_competition_editor_image_assets_competition_small_ad, "field 'fileUploadViews'", CompetitionEditorFileUploadView.class), Utils.findRequiredViewAsType(source, R.id.page_competition_editor_image_assets_competition_large_ad, "field 'fileUploadViews'", CompetitionEditorFileUploadView.class));
    }

    @Override
    public void unbind() {
        CompetitionEditorActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameView = null;
        target.locationView = null;
        target.openLocationView = null;
        target.startTimeView = null;
        target.endTimeView = null;
        target.descriptionView = null;
        target.prizeView = null;
        target.identificationModeView = null;
        target.publicCompetitionView = null;
        target.closeAppAfterPlayingView = null;
        target.onlineCompetitionView = null;
        target.tickerTextView = null;
        target.countryCodePicker = null;
        target.gamesLoadingView = null;
        target.gamesView = null;
        target.addGameView = null;
        target.uploadLogoView = null;
        target.uploadSmallAdView = null;
        target.uploadLargeAdView = null;
        target.createView = null;
        target.saveDraftView = null;
        target.createTextView = null;
        target.loadingView = null;
        target.formCompletedView = null;
        target.fileUploadViews = null;
    }
}

/*
 * Lets the user create a new competition or edit an existing one, depending on whether the
 * launching intent carries a competition id. initViewModel builds a CompetitionEditorVM and shows
 * the loading view until the view model's ready stream emits. The first emission wires every
 * control once: time pickers, games list, upload views, and field values copied from the loaded
 * competition. Form values flow back to the view model through syncFormToPresenter, on submit and
 * again in onDestroy. Activity results that arrive before that first emission are parked in
 * pendingActivityResult and replayed at the end of onCompetitionLoaded.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.BindViews;

import com.hbb20.ExtendedCountryCodePicker;

import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.competition.CompetitionIdentificationMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.view.competition.CompetitionEditorFileUploadView;
import live.hatch.view.competition.CompetitionPickTimeView;
import live.hatch.view.competition.EditedIdentificationModeView;
import live.hatch.view.component.ExtendedTextView;
import live.hatch.view.component.PreloadingRecyclerView;
import live.hatch.view.control.DateAndTimerPickerPopup;
import live.hatch.view.control.ToggleView;

import org.threeten.bp.ZonedDateTime;

import app.headercontent.HeaderContentActivity;
import app.tournament.stage.EditorEndTimeSetter;
import app.tournament.stage.EditorItemSetter;
import app.tournament.stage.EditorStartTimeSetter;
import app.account.action.ActivityCallback;
import app.competition.data.CompetitionLocalisation;
import app.competition.data.EditableCompetition;
import app.presenter.ActivityGateway;
import app.util.TextUtils2;
import app.ui.recycler.ViewUtils;
import app.competition.list.CompetitionGamesAdapter;
import app.competition2.CompetitionEditorVM;
import shared.support.rx.util.MessageBuilder;

import rx.subscriptions.SerialSubscription;
import rx.subscriptions.Subscriptions;

public class CompetitionEditorActivity extends HeaderContentActivity<CompetitionEditorVM> {

    /**
     * Tag for the error logged when a stored country code cannot be parsed.
     */
    public static final String LOG_TAG = "CompEditorA";
    /**
     * Intent key for the competition to edit; initViewModel treats its absence as creating a new
     * competition.
     */
    public static final String EXTRA_COMPETITION_ID = "competition-id";

    /**
     * Setting a new subscription here unsubscribes the previous one, so a second tap on create
     * replaces a submit still running instead of running two.
     */
    public final SerialSubscription submitSubscription = new SerialSubscription();
    /**
     * Holds the pending open-in-maps request; onPause replaces it with an empty subscription to
     * cancel it.
     */
    public final SerialSubscription locationSubscription = new SerialSubscription();

    @BindView(R.id.page_competition_editor_name_edit)
    public EditText nameView;

    @BindView(R.id.page_competition_editor_location)
    public EditText locationView;

    @BindView(R.id.page_competition_editor_location_open)
    public View openLocationView;

    @BindView(R.id.page_competition_editor_start_time)
    public CompetitionPickTimeView startTimeView;

    @BindView(R.id.page_competition_editor_end_time)
    public CompetitionPickTimeView endTimeView;

    @BindView(R.id.page_competition_editor_description_edit)
    public EditText descriptionView;

    @BindView(R.id.page_competition_editor_prize_edit)
    public EditText prizeView;

    @BindView(R.id.page_competition_editor_identification_mode)
    public EditedIdentificationModeView identificationModeView;

    @BindView(R.id.page_competition_editor_public_competition)
    public ToggleView publicCompetitionView;

    @BindView(R.id.page_competition_editor_close_app_after_playing)
    public ToggleView closeAppAfterPlayingView;

    @BindView(R.id.page_competition_editor_online_competition)
    public ToggleView onlineCompetitionView;

    @BindView(R.id.page_competition_editor_ticker_edit)
    public EditText tickerTextView;

    @BindView(R.id.page_competition_editor_country_code_edit)
    public ExtendedCountryCodePicker countryCodePicker;

    @BindView(R.id.page_competition_editor_games_loading)
    public View gamesLoadingView;

    @BindView(R.id.page_competition_editor_games_list)
    public PreloadingRecyclerView gamesView;

    @BindView(R.id.page_competition_editor_games_add)
    public View addGameView;

    @BindView(R.id.page_competition_editor_image_assets_competition_logo)
    public CompetitionEditorFileUploadView uploadLogoView;

    @BindView(R.id.page_competition_editor_image_assets_competition_small_ad)
    public CompetitionEditorFileUploadView uploadSmallAdView;

    @BindView(R.id.page_competition_editor_image_assets_competition_large_ad)
    public CompetitionEditorFileUploadView uploadLargeAdView;

    @BindView(R.id.page_competition_editor_create)
    public View createView;

    @BindView(R.id.page_competition_editor_save_draft)
    public View saveDraftView;

    @BindView(R.id.page_competition_editor_create_text)
    public TextView createTextView;

    @BindView(R.id.page_competition_editor_loading)
    public View loadingView;

    /**
     * Non-input view used only as a focus target, so focus can be pulled off the text fields
     * before a picker opens or the form is read.
     */
    @BindView(R.id.page_competition_editor_bottom_space)
    public View formCompletedView;

    /**
     * The same three upload views as the single fields above, held as a list so dispatchFileResult
     * can offer a result to each in turn.
     */
    @BindViews({R.id.page_competition_editor_image_assets_competition_logo,
                R.id.page_competition_editor_image_assets_competition_small_ad,
                R.id.page_competition_editor_image_assets_competition_large_ad})
    public List<CompetitionEditorFileUploadView> fileUploadViews;

    /**
     * Set on the first ready emission so later emissions only hide the loading view;
     * onActivityResult also reads it to decide between dispatching a result now or deferring it.
     */
    public boolean initialized = false;
    /**
     * Holds one deferred result; a second result arriving before initialisation overwrites the
     * first.
     */
    public ActivityGateway.ActivityResult pendingActivityResult = null;

    private void bindOpenLocationClick() {
        openLocationView.setOnClickListener(v -> resolveLocation());
    }

    /**
     * Reads the trimmed address; a blank address does nothing, otherwise the view model's maps
     * request is bound through locationSubscription, replacing any earlier one.
     */
    private void resolveLocation() {
        final String location = TextUtils2.getTrimmedText(locationView);

        if (TextUtils2.isBlank(location)) {
            return;
        }

        MessageBuilder.bindSerial(subscriptions,
                viewModel.openInMaps(this, location),
                locationSubscription);
    }

    /**
     * The picker opens relative to the view model's current end time, and the chosen value comes
     * back through EditorEndTimeSetter.
     */
    private void showEndDatePicker() {
        showDateTimePicker(
                getString(R.string.competition_create_end_date_pick),
                new EditorEndTimeSetter(),
                viewModel.getEndTime());
    }

    private void showGameSelection() {
        pushWindow(SelectGameFragment.newInstance(new EditorItemSetter()));
    }

    private void showStartDatePicker() {
        showDateTimePicker(
                getString(R.string.competition_create_start_date_pick),
                new EditorStartTimeSetter(),
                viewModel.getStartTime());
    }

    /**
     * Focus moves off the text fields and the keyboard is hidden before the popup is shown, so the
     * keyboard does not stay open under the picker.
     */
    private void showDateTimePicker(String title, ActivityCallback<ZonedDateTime> setter, ZonedDateTime relativeTo) {
        formCompletedView.requestFocus();
        ViewUtils.hideKeyboard(formCompletedView);

        final DateAndTimerPickerPopup picker =
                DateAndTimerPickerPopup.newInstance(title, setter, relativeTo);

        showPopup(picker);
    }

    /**
     * Copies the whole form into the view model in one call. An unset identification mode falls
     * back to MSISDN, the same default applyCompetitionSettings uses when showing the form.
     */
    private void syncFormToPresenter() {
        final String competitionName = TextUtils2.getTrimmedText(nameView);
        final String location = TextUtils2.getTrimmedText(locationView);
        final String description = TextUtils2.getTrimmedText(descriptionView);
        final String prize = TextUtils2.getTrimmedText(prizeView);
        final String tickerText = TextUtils2.getTrimmedText(tickerTextView);
        final String internationalCode = countryCodePicker.getSelectedCountryCode();

        CompetitionIdentificationMode identificationMode = identificationModeView.getValue();
        if (identificationMode == null)
            identificationMode = CompetitionIdentificationMode.MSISDN;

        boolean isPublic = publicCompetitionView.isChecked();
        boolean closeAfterPlaying = closeAppAfterPlayingView.isChecked();
        boolean isOnline = onlineCompetitionView.isChecked();

        viewModel.updateDetails(competitionName,
                location,
                description,
                prize,
                tickerText,
                internationalCode,
                identificationMode,
                isPublic,
                closeAfterPlaying,
                isOnline);
    }

    /**
     * Pushes the form to the view model, shows the loading view, then waits for the view model's
     * resolveLocation result. When the result is non-null the manager details screen is opened; in
     * either case the activity finishes.
     */
    private void submitCompetition() {
        formCompletedView.requestFocus();
        syncFormToPresenter();

        loadingView.setVisibility(View.VISIBLE);
        // The loading view is hidden by doOnUnsubscribe, so it also disappears when a newer submit
        // replaces this one in submitSubscription.
        submitSubscription.set(subscriptions.subscribeObservableAction(
                viewModel.resolveLocation()
                .doOnUnsubscribe(() -> loadingView.setVisibility(View.GONE)),
                location -> {
                    if (location != null) {
                        viewModel.openCompetitionManagerDetails(location);
                    }

                    finish();
                }));
    }

    /**
     * Runs on every ready emission. The loading view is hidden each time, but the one-time wiring
     * below runs only on the first call.
     */
    private void onCompetitionLoaded() {
        loadingView.setVisibility(View.GONE);

        if (initialized) {
            return;
        }

        initialized = true;

        bindOpenLocationClick();
        setupTimePickers();

        // An active competition shows only a save button. A draft also gets a save-draft button
        // that just finishes the activity; onDestroy then syncs the form, so the edits still reach
        // the view model.
        if (viewModel.isActive()) {
            saveDraftView.setVisibility(View.GONE);
            createTextView.setText(R.string.competition_create_save);
        } else {
            saveDraftView.setVisibility(View.VISIBLE);
            saveDraftView.setOnClickListener(v -> finish());
            createTextView.setText(R.string.competition_create_publish);
        }

        addGameView.setOnClickListener(v -> showGameSelection());

        // The layout manager refuses to scroll in either direction, and nested scrolling is off,
        // so the games list scrolls with the page rather than on its own.
        gamesView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        gamesView.setNestedScrollingEnabled(false);

        // The adapter renders the view model's selected items and calls removeItem when a game is
        // removed from the list.
        final CompetitionGamesAdapter gamesAdapter =
                new CompetitionGamesAdapter(this,
                        viewModel.observeSelectedItems(),
                        viewModel::removeItem);

        // Hide the games loading view once the selected items have been emitted.
        gamesLoadingView.setVisibility(View.VISIBLE);
        subscriptions.attachObservable(viewModel.observeSelectedItems(), items -> gamesLoadingView.setVisibility(View.GONE));

        subscriptions.addListener(gamesAdapter);
        gamesView.setAdapter(gamesAdapter);

        createView.setOnClickListener(v -> submitCompetition());

        // Null when no competition is loaded; then the text fields keep their layout defaults, and
        // applyCompetitionSettings still sets defaults for the toggles.
        final EditableCompetition competition = viewModel.getCompetition();

        if (competition != null) {
            final CompetitionLocalisation localisation = competition.getLocalisation();

            // Each text field is set to null when the competition has no localisation.
            nameView.setText(localisation == null ? null : localisation.getName());
            locationView.setText(localisation == null ? null : localisation.getAddress());
            descriptionView.setText(localisation == null ? null : localisation.getDescription());
            prizeView.setText(localisation == null ? null : localisation.getPrize());
            tickerTextView.setText(localisation == null ? null : localisation.getTickerText());

            final String countryCode = competition.getCountryCode();

            // The code is stored as a string and parsed as a numeric phone code, so "44" selects
            // the country for 44. Text that is not a number is logged, and the picker keeps its
            // current country.
            if (countryCode != null) {
                try {
                    countryCodePicker.setCountryForPhoneCode(Integer.parseInt(countryCode));
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Country code format error", e);
                }
            }
        }

        setupFileUploads();

        countryCodePicker.setTextSize(
                getResources().getDimensionPixelSize(R.dimen.body_medium_new));

        countryCodePicker.setTypeFace(
                ExtendedTextView.FontHelper.loadTypeface(
                        "Nexa", "Bold", this));

        // Called even when competition is null; that case is handled inside.
        applyCompetitionSettings(competition);

        // Replayed only after the upload views have been set up by setupFileUploads. The field is
        // cleared before dispatching, so the same result is never handled twice.
        if (pendingActivityResult != null) {
            MessageBuilder.builder("Handle pending activity result: ")
                    .append(pendingActivityResult)
                    .toString();

            final ActivityGateway.ActivityResult activityResult = pendingActivityResult;
            pendingActivityResult = null;

            dispatchFileResult(activityResult.getRequestCode(),
                    activityResult.getResultCode(),
                    activityResult.getData());
        }
    }

    /**
     * Without an id, initViewModel treats the screen as creating a new competition and shows the
     * new-competition title.
     */
    public static Intent createIntent(Context activity) {
        return createEditIntent(activity, null);
    }

    public static Intent createEditIntent(Context activity, String competitionId) {
        final Intent intent = new Intent(activity, CompetitionEditorActivity.class);

        if (competitionId != null) {
            intent.putExtra(EXTRA_COMPETITION_ID, competitionId);
        }

        return intent;
    }

    /**
     * The result goes to the first upload view whose handleActivityResult returns true, and the
     * loop stops there. If no view accepts it, the superclass handling runs.
     */
    private void dispatchFileResult(int requestCode, int resultCode, Intent data) {
        /* Pass the activity result to the upload view that handles its request code,
         * otherwise fall back to the default handling.
         */
        for (CompetitionEditorFileUploadView uploader : fileUploadViews) {
            if (uploader.handleActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each upload view gets its own request code (51, 52, 53), its own upload function and asset
     * stream, a shared asset-update callback, and focusForm as a focus callback.
     */
    private void setupFileUploads() {
        uploadLogoView.setup(
                this,
                subscriptions,
                getErrorHandlerOrApp(),
                51,
                viewModel::uploadLogo,
                viewModel::updateAsset,
                viewModel.observeLogo(),
                this::focusForm);

        uploadSmallAdView.setup(
                this,
                subscriptions,
                getErrorHandlerOrApp(),
                52,
                viewModel::uploadAdSmall,
                viewModel::updateAsset,
                viewModel.observeAdSmall(),
                this::focusForm);

        uploadLargeAdView.setup(
                this,
                subscriptions,
                getErrorHandlerOrApp(),
                53,
                viewModel::uploadAdLarge,
                viewModel::updateAsset,
                viewModel.observeAdLarge(),
                this::focusForm);
    }

    /**
     * A null competition, or one without an identification mode, shows MSISDN. A null competition
     * leaves all three toggles off.
     */
    private void applyCompetitionSettings(EditableCompetition competition) {
        CompetitionIdentificationMode identificationMode = competition == null ? null : competition.getIdentificationMode();

        if (identificationMode == null)
            identificationMode = CompetitionIdentificationMode.MSISDN;

        identificationModeView.setValue(identificationMode);

        publicCompetitionView.setToggleActive(competition != null && competition.isPublicCompetition());
        closeAppAfterPlayingView.setToggleActive(competition != null && competition.isCloseAfterPlaying());
        onlineCompetitionView.setToggleActive(competition != null && competition.isOnlineCompetition());
    }

    private void setupTimePickers() {
        startTimeView.setOnClickListener(v -> showStartDatePicker());
        endTimeView.setOnClickListener(v -> showEndDatePicker());

        startTimeView.setTime(viewModel.getStartTime());
        endTimeView.setTime(viewModel.getEndTime());
    }

    /**
     * Ignored when the view model has not been created yet.
     */
    public void setGameDetails(ItemDetails gameDetails) {
        if (viewModel != null) {
            viewModel.addItem(gameDetails);
        }
    }

    /**
     * The picker view shows the new time even when there is no view model to store it.
     */
    public void setEndTime(ZonedDateTime dateTime) {
        if (viewModel != null) viewModel.setEndTime(dateTime);
        endTimeView.setTime(dateTime);
    }

    public void setStartTime(ZonedDateTime dateTime) {
        if (viewModel != null) viewModel.setStartTime(dateTime);
        startTimeView.setTime(dateTime);
    }

    /**
     * The header title depends on whether an id was passed. The loading view stays visible until
     * observeReady emits, which drives onCompetitionLoaded.
     */
    @Override
    public void initViewModel() {
        final String competitionId = getIntent().getStringExtra(EXTRA_COMPETITION_ID);

        final HatchApplication app = getHatchApp();

        setViewModel(new CompetitionEditorVM(
                getErrorHandlerOrApp(),
                competitionId,
                app.getSyncServiceHandle(),
                app.getChatService(),
                app.getAccountService(),
                app.getLocationResolver(),
                app.getSessionStore(),
                this::finish));

        setHeaderText(getText(competitionId == null ? R.string.competition_create_title_new : R.string.competition_create_title_edit));

        loadingView.setVisibility(View.VISIBLE);
        subscriptions.attachObservable(viewModel.observeReady(), unused -> onCompetitionLoaded());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new StringBuilder().append("Activity result: ")
                .append(requestCode)
                .append(", ")
                .append(resultCode)
                .append(", ")
                .append(data == null ? null : data.getData())
                .toString();

        if (initialized) {
            dispatchFileResult(requestCode, resultCode, data);
        } else {
            pendingActivityResult = new ActivityGateway.ActivityResult(data, requestCode, resultCode);
        }
    }

    @Override
    public void onDestroy() {
        syncFormToPresenter();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        locationSubscription.set(Subscriptions.empty());
        super.onPause();
    }

    /**
     * The null check skips the call once the views have been unbound.
     */
    public void focusForm() {
        if (formCompletedView != null) {
            formCompletedView.requestFocus();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.page_competition_editor;
    }

    @Override
    public int getLayoutId() {
        return R.layout.header_and_content_activity_new;
    }

    @Override
    public String getActivityName() {
        return "CompetitionEditor";
    }
}

/*
 * Runs a device-side flow for joining a competition across four pages: phone, name, photo and
 * lobby. onCreate reads the stage extras, builds a JoinCompetitionLobbyViewModel, starts loading
 * both logos and chooses a start page from the competition's identification mode or from saved
 * state. setupContent, run from initViewModel, wires a FragmentNavigator. The navigator publishes
 * position changes to the view model, and a combined stream of state and item details drives the
 * visible page, the background and the logo position. The logo area's vertical translation is
 * animated through one tracked animator, so the logos can be moved clear of the keyboard.
 */
package live.hatch.activity.competition;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionIdentificationMode;
import live.hatch.data.item.ItemDetails;
import live.hatch.service.IImageLoadService;
import live.hatch.view.component.FragmentNavigator;

import app.tournament.stage.TournamentStageActivity;
import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;
import app.competition2.CompetitionViewModel;
import app.competition2.JoinCompetitionLobbyViewModel;
import app.ui.animation.AnimatorFactory;
import app.ui.scroll.FragmentProvider;
import app.util.RxUtils;
import app.util.ViewUtil;

import rx.Observable;

public class DeviceJoinGameStageActivity
    extends TournamentStageActivity<JoinCompetitionLobbyViewModel>
{
    public static final String LOG_TAG = "CompetitionA";

    public static final String GAME_KEY = "game";
    /**
     * PAGE_KEY and GAME_READY_KEY are the saved-state keys written in onSaveInstanceState and read
     * back in onCreate.
     */
    public static final String PAGE_KEY = "page";
    public static final String GAME_READY_KEY = "game-ready";

    /**
     * Length of each logo-area translation animation, in milliseconds.
     */
    public static final long ANIMATION_DURATION = 400;

    @BindView(R.id.activity_competition_root)
    public ViewGroup rootView;

    // The logo area is moved so the logos stay visible above the keyboard.
    @BindView(R.id.activity_competition_logo_area)
    public View logoAreaView;

    @BindView(R.id.activity_competition_logo)
    public ImageView competitionLogoView;
    @BindView(R.id.activity_competition_logo_game)
    public ImageView gameLogoView;

    @BindView(R.id.activity_competition_page)
    public FragmentNavigator contentView;

    /**
     * Holds the last started logo animation, so animateLogoAreaTo can cancel it and only one
     * translation runs at a time.
     */
    public Animator currentAnimator = null;

    /**
     * Stays -1 until onCreate assigns the start page or the saved page; setupContent publishes it
     * as the first state.
     */
    public int currentPage = -1;

    public DeviceJoinGameStageActivity()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_competition_device);
        bindViewsTo(this);

        HatchApplication app = getHatchApp();

        // Without valid stage extras there is no competition or item to build on, so the activity
        // closes. The return keeps the code below from running.
        if (!readStageExtras())
        {
            finish();
            return;
        }

        Competition competition = getCompetition();

        ItemDetails game = getItem();

        setViewModel(new JoinCompetitionLobbyViewModel(this, competition, game,
            getErrorHandlerOrApp(),
            app.getUserDataService(),
            app.getNotificationRegistry(),
            app.getCompetitionService(),
            app.getChatService(),
            app.getAuthenticationService(),
            app.getCompetitionAuthProvider(),
            app.getSubscriptionService(),
            app.getGestureService(),
            app.getSyncServiceHandle(),
            app.getClientInfo(),
            app.getSessionStore()));

        loadGameLogo();
        loadCompetitionLogo();

        // The first page depends on the way the identification is set up.
        final int initialPage = getStartPage(competition);
        // Gives the view model the identification-based start page even when a saved page replaces
        // currentPage below.
        viewModel.setPendingState(initialPage);

        // Check if we have any previous state.
        if (savedInstanceState == null)
        {
            currentPage = initialPage;
        }
        else
        {
            // Falls back to 0, the phone page, if the key is absent.
            currentPage = savedInstanceState.getInt(PAGE_KEY, 0);
            viewModel.setCancelled(savedInstanceState.getBoolean(GAME_READY_KEY, false));

            // Don't return to the waiting page when it was cancelled; start over instead.
            if (currentPage == 3 &&
                viewModel.isCancelled())
            {
                currentPage = getStartPage(competition);
            }
        }

        setTouchListenerOn(rootView, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        if (viewModel != null)
        {
            // Saves the view model's current state rather than currentPage, so pages reached after
            // onCreate survive recreation. The flag is written only in the started state;
            // otherwise onCreate reads it back as false.
            outState.putInt(PAGE_KEY, viewModel.getState());
            if (viewModel.getState() == CompetitionViewModel.STATE_STARTED)
            {
                outState.putBoolean(GAME_READY_KEY, viewModel.isCancelled());
            }
        }
    }

    private void loadCompetitionLogo()
    {
        loadLogo(competitionLogoView);
    }

    /**
     * switchMap drops an unfinished logo load when newer item details arrive, so the logo shown
     * matches the latest item. The load result itself is ignored.
     */
    private void loadGameLogo()
    {
        // Load the game logo whenever the item details are published.
        subscriptions.attachObservable(viewModel.observeItemDetails()
            .switchMap(item ->
                HatchApplication.getGlobalImageLoader().loadReferenceWithOptions(gameLogoView,
                    item.getCompetitionLogo(),
                    IImageLoadService.Mode.FIT_CENTER,
                    0,
                    IImageLoadService.RequestOptions.getDefault())),
            RxUtils.noopAction1());
    }

    private void setupContent()
    {
        // Pushes the initial or restored page into the view model before the navigator and its
        // listeners are wired.
        viewModel.publishState(currentPage);

        // Pages: 0 phone, 1 name, 2 photo, 3 lobby.
        FragmentProvider provider = new FragmentProvider()
        {
            @Override
            public Fragment getFragment(int position)
            {
                // Positions outside 0–3 get no fragment (null).
                switch (position)
                {
                    case 0:
                        // Initial page when identifying by phone number.
                        return CompetitionPhoneFragment.newInstance();
                    case 1:
                        return CompetitionNameFragment.newInstance(isNameIdentification(getCompetition()));
                    case 2:
                        return CompetitionPhotoFragment.newInstance();
                    case 3:
                        return CompetitionLobbyFragment.newInstance();
                    default:
                        return null;
                }
            }

            @Override
            public void release()
            {
            }

            @Override
            public int getCount()
            {
                // Must match the number of cases handled in getFragment.
                return 4;
            }
        };

        contentView.setFragmentManager(getSupportFragmentManager());
        contentView.setAdapter(provider);
        contentView.setBackstackEnabled(true);

        // combineLatest waits until both streams have emitted once, then reacts to every later
        // emission from either. The page moves to the state value, and the started state shows the
        // item's phone background while every other state shows the start background.
        bindAction(Observable.combineLatest(viewModel.observeState(),
            viewModel.observeItemDetails(),
            Pair::new), dom ->
        {
            final int page = dom.first;
            ItemDetails item = dom.second;
            contentView.setCurrentItem(page);

            if (page == CompetitionViewModel.STATE_STARTED)
            {
                showContentBackground(item.getCompetitionPhoneBackground());
            }
            else
            {
                showStartBackground();
            }

            // Leaving the started state clears the cancelled flag and returns the logo area to
            // translation 0, undoing any keyboard adjustment.
            if (page != CompetitionViewModel.STATE_STARTED)
            {
                viewModel.setCancelled(false);
                animateLogoAreaTo(0);
            }
        });
        // Position changes in the navigator are published back as view-model state, keeping state
        // and visible page in step.
        contentView.setOnPositionChangedAction(viewModel::publishState);
    }

    public void adjustLogoPosition(int keyboardHeight)
    {
        // Deferred until the logo area has a measured height, because the target is computed from
        // getHeight.
        ViewUtil.runWhenHeightKnown(logoAreaView,
            () ->
            {
                int top = logoAreaView.getTop();

                // Example: content bottom 1800, keyboard 700, top 200, height 300 gives 1800 − 700
                // − 200 − 300 = 600, and the area is translated to 600.
                int desiredMaxHeight =
                    contentView.getBottom() - keyboardHeight - top - logoAreaView.getHeight();
                // Zero or negative means there is no room, so the logo stays where it is.
                if (desiredMaxHeight > 0)
                {
                    animateLogoAreaTo(desiredMaxHeight);
                }
            });
    }

    private void animateLogoAreaTo(int top)
    {
        if (currentAnimator != null)
        {
            // Cancelling first stops two animators from fighting over translationY.
            currentAnimator.cancel();
        }

        float startY = logoAreaView.getTranslationY();
        float endY = (float) top;
        // Skips moves under one pixel, for example from 0.4 to 0, so no animator is started for
        // them.
        if (Math.abs(startY - endY) < 1)
        {
            return;
        }

        ValueAnimator topMover = AnimatorFactory.translationY(logoAreaView,
            startY,
            endY);
        topMover.setDuration(ANIMATION_DURATION);
        topMover.setInterpolator(new DecelerateInterpolator());
        topMover.start();

        currentAnimator = topMover;
    }

    @Override
    public void initViewModel()
    {
        showStartBackground();

        setupContent();
    }

    @Override
    public String getActivityName()
    {
        return "CompetitionPhoneActivity";
    }

    private void showStartBackground()
    {
        setRootBackground(R.drawable.competition_start_bg);
    }

    private void setRootBackground(int resource)
    {
        applyBackgroundForIndex(rootView,
            resource);
    }

    private void showContentBackground(ContentReference reference)
    {
        loadBackground(rootView,
            reference);
    }

    @Override
    public ViewGroup getContentView()
    {
        return rootView;
    }

    /**
     * Packs competition, game and group as stage extras that readStageExtras expects in onCreate.
     */
    public static Intent createIntent(final Context context,
                                      Competition competition,
                                      ItemDetails game,
                                      StageDeviceGroup group)
    {
        Intent intent = new Intent(context,
            DeviceJoinGameStageActivity.class);
        TournamentStageActivity.putStageExtras(intent,
            competition,
            game,
            group);
        return intent;
    }

    /**
     * Whether the competition identifies its players by name.
     *
     * @param c The competition to check whether it's a "name competition" or not
     * @return true if players are identified by name
     */
    public static boolean isNameIdentification(Competition c)
    {
        return isNameMode(c);
    }

    /**
     * Get the page to start with depending on the identification method.
     *
     * @param c The competition in question
     * @return The index of the page to start on
     */
    public static int getStartPage(Competition c)
    {
        // MSISDN starts on page 0 (phone) and NAME on page 1 (name). Any other mode is logged and
        // falls back to page 0.
        CompetitionIdentificationMode mode = c.getIdentificationModeOrDefault();
        switch (mode)
        {
            case MSISDN:
                return 0;
            case NAME:
                return 1;
            default:
                Log.e(LOG_TAG, "Unknown identification mode: " + mode);
                return 0;
        }
    }

    public static boolean isNameMode(Competition c)
    {
        return c.getIdentificationModeOrDefault()
                == CompetitionIdentificationMode.NAME;
    }

    @Override
    public void onBackPressed()
    {
        // Back is passed on only while the fragment back stack has entries. On an empty stack the
        // press is swallowed, so back never closes this activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            super.onBackPressed();
        }
        else
        {
            // Nothing on the back stack, do nothing
        }
    }
}

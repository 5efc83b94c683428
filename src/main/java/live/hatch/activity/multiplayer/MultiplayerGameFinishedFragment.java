/*
 * Shows the screen after a multiplayer game ends: the game name over a blurred game image, the
 * player list, and rematch and close actions. newInstance packs the game mode, game event and seen
 * player ids into arguments, and onFirstStart reads them back to build a GameFinishedViewModel.
 * onFirstStart then binds the game info, the players, the rematch buttons and the "played with"
 * section, each driven by the view model's streams through subscriptions. createView must run
 * before onFirstStart so that bindViews has filled the view fields. close tells the view model
 * before the base class closes the screen.
 */
package live.hatch.activity.multiplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.ContentReference;
import live.hatch.service.IImageLoadService;

import app.activity.CloseableFragment;
import app.rx.GameEvent;
import app.multiplayer.group.GameModeReference;
import app.game.players.MultiplayerPlayerAdapter;
import app.drawable.BlurTransformation;
import app.util.RxUtils;
import app.util.UriUtil;
import app.util.DeviceInfo;
import app.ui.recycler.ViewUtils;
import app.multiplayer.GameFinishedViewModel;

public class MultiplayerGameFinishedFragment extends CloseableFragment<GameFinishedViewModel> {
    /**
     * Log tag used when the arguments are missing or incomplete.
     */
    public static final String TAG = "MultipGameFinishF";

    /**
     * Radius handed to BlurTransformation for the background game image.
     */
    public static final float BLUR_RADIUS = 25f;

    /**
     * Key shared by newInstance and onFirstStart. The "game-mode" and "game-event" keys are inline
     * literals and must match in both places.
     */
    public static final String ARG_SEEN_PLAYER_IDS = "seen-player-ids";

    @BindView(R.id.page_mutiplayer_game_finished_root)
    public View rootView;

    @BindView(R.id.page_mutiplayer_game_finished_background)
    public ImageView backgroundView;

    @BindView(R.id.page_mutiplayer_game_finished_game_name)
    public TextView gameNameView;

    @BindView(R.id.page_mutiplayer_game_finished_players)
    public RecyclerView playersView;

    @BindView(R.id.page_mutiplayer_game_finished_played_with)
    public View playedWithViews;

    @BindView(R.id.page_mutiplayer_game_finished_share)
    public View shareView;

    @BindView(R.id.page_mutiplayer_game_finished_rematch)
    public View rematchView;

    @BindView(R.id.page_mutiplayer_game_finished_rematch_progress)
    public View rematchProgressView;

    @BindView(R.id.page_mutiplayer_game_finished_close)
    public View closeView;

    @BindView(R.id.page_mutiplayer_game_finished_close_without_rematch)
    public View closeWithoutRematchView;

    /**
     * Adds the blur transform only when a context is available. Without one, the request passes
     * through unchanged and the image loads unblurred instead of failing.
     */
    private RequestCreator applyBlur(RequestCreator request) {
        Context context = getSafeContext();
        if (context != null) {
            request.transform(new BlurTransformation(context, BLUR_RADIUS));
        }

        return request;
    }

    /**
     * The seen ids are copied into an ArrayList because Bundle stores string lists in that form,
     * so any order in the set is not kept. gameEvent is stored even when null, and onFirstStart
     * does not reject a null event.
     */
    public static MultiplayerGameFinishedFragment newInstance(GameModeReference gameMode, GameEvent gameEvent, Set<String> seenPlayerIds) {
        MultiplayerGameFinishedFragment fragment = new MultiplayerGameFinishedFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("game-mode", gameMode);
        arguments.putParcelable("game-event", gameEvent);
        arguments.putStringArrayList(ARG_SEEN_PLAYER_IDS, new ArrayList<>(seenPlayerIds));
        fragment.setArguments(arguments);

        return fragment;
    }

    private void bindRematchActions() {
        // Hidden until the leader stream emits, so non-leaders never see a rematch button flash on
        // screen.
        rematchView.setVisibility(View.INVISIBLE);
        rematchView.setOnClickListener(view -> viewModel.startMatchmaking());

        // The leader gets rematch and close, and everyone else gets only close-without-rematch.
        // For example, leader false gives rematch INVISIBLE (it keeps its layout space), close
        // GONE and closeWithoutRematch VISIBLE.
        subscriptions.attachObservable(viewModel.getLeaderStream(), leader -> {
            rematchView.setVisibility(leader ? View.VISIBLE : View.INVISIBLE);

            closeView.setVisibility(leader ? View.VISIBLE : View.GONE);
            closeWithoutRematchView.setVisibility(leader ? View.GONE : View.VISIBLE);
        });

        shareView.setOnClickListener(view -> viewModel.onRematch());

        // Both close buttons go through close(), so the view model is told in either case.
        closeView.setOnClickListener(v -> close());
        closeWithoutRematchView.setOnClickListener(v -> close());
    }

    private void bindGameInfo() {
        subscriptions.attachObservable(
                viewModel.getItemDetailsStream(),
                itemDetails -> gameNameView.setText(itemDetails.getName()));

        // Emitted values are ignored through noopAction1. The subscription exists only to drive
        // the image load into backgroundView.
        subscriptions.attachObservable(
                viewModel.getItemDetailsStream()
                        .switchMap(details -> {
                            ContentReference gridImage = details.getGridImage();
                            // A missing grid image gives a null url and a null preview, both
                            // passed straight to the loader.
                            Uri imageUrl = gridImage == null ? null : UriUtil.parseUri(gridImage.getUrl());
                            String imagePreview = gridImage != null ? gridImage.getPreview() : null;

                            return HatchApplication.getGlobalImageLoader()
                                                   .loadTransformed(
                                                           backgroundView,
                                                           imageUrl,
                                                           IImageLoadService.Mode.FILL_CENTER,
                                                           0,
                                                           true,
                                                           null,
                                                           0,
                                                           request -> applyBlur(request),
                                                           null,
                                                           imagePreview);
                        }),
                RxUtils.noopAction1()
        );
    }

    private void updatePlayedWith(Collection<String> seenPlayerIds) {
        // An empty collection hides the section with GONE, so it takes no space. Any id at all
        // shows it.
        playedWithViews.setVisibility(seenPlayerIds.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void setupPlayers() {
        Context context = getSafeContext();
        playersView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter reads the view model's members, player count and item details streams. It
        // calls back into the view model for inviting, cancelling an invite and opening a profile
        // menu.
        MultiplayerPlayerAdapter adapter = new MultiplayerPlayerAdapter(
                context,
                viewModel.getMembersStream(),
                viewModel.getPlayerCountStream(),
                viewModel.getItemDetailsStream(),
                viewModel::inviteFriend,
                viewModel::cancelFriendInvite,
                viewModel::openProfileMenu);
        playersView.setAdapter(adapter);
        // The adapter is registered with subscriptions alongside the fragment's stream bindings.
        subscriptions.addListener(adapter);
    }

    @Override
    public void onFirstStart() {
        Bundle arguments = getArguments();
        // When arguments are absent the fragment closes. viewModel is still unset at this point,
        // so close skips onCloseFinished.
        if (arguments == null) {
            Log.e(TAG, "No arguments");
            close();
            return;
        }

        GameModeReference gameMode = arguments.getParcelable("game-mode");
        GameEvent gameEvent = arguments.getParcelable("game-event");
        ArrayList<String> seenPlayerIds = arguments.getStringArrayList(ARG_SEEN_PLAYER_IDS);
        // Only the game mode and seen ids are required. gameEvent may be null here and is passed
        // on to the view model as is.
        if (gameMode == null || seenPlayerIds == null) {
            Log.e(TAG, "Missing arguments");
            close();
            return;
        }

        HatchApplication application = getHatchApplication();
        // this::close is handed to the view model so that it can end the screen through the same
        // path that notifies it.
        setViewModelInternal(new GameFinishedViewModel(
                gameMode,
                gameEvent,
                seenPlayerIds,
                0,
                getSafeContext(),
                application.getErrorHandler(),
                application.getCrashReporter(),
                application.getUserDataService(),
                application.getLiveLinkService(),
                application.getAccountService(),
                application.getStreamService(),
                application.getChatService(),
                application.getFcmService(),
                application.getTrackingService(),
                application.getClientInfo(),
                application.getGestureService(),
                application.getSignOutService(),
                application.getSyncServiceHandle(),
                application.getRecommendationService(),
                application.getSessionStore(),
                this::close,
                DeviceInfo.isTv(getSafeContext())
        ));

        // These calls must follow setViewModelInternal because each of them reads viewModel.
        bindGameInfo();
        setupPlayers();
        bindRematchActions();
        updatePlayedWith(seenPlayerIds);

        ViewUtils.disableTouch(rootView);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container.
        View view = inflater.inflate(R.layout.page_multiplayer_game_finished, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void close() {
        // viewModel is null when close runs from the argument checks in onFirstStart, before any
        // view model was created.
        if (viewModel != null) {
            viewModel.onCloseFinished();
        }

        super.close();
    }
}

/*
 * Provides the multiplayer variant of the phone game menu: it shows the game title and a list of
 * the session's players with their ranking, plus friend-request and per-player actions. On first
 * start it binds the titles and builds the list. The view model's client sessions are mapped to
 * lists of client ids, and that stream drives two things. One is the ranking stream handed to
 * MultiplayerPlayerAdapter. The other is a set of refresh subscriptions that log errors and retry
 * after a fixed delay. Every subscription is held by the inherited subscriptions context.
 */
package live.hatch.game.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.annimon.stream.operator.ObjMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.activity.BaseActivity;
import app.game.menu.GroupMemberOptionsFragment;
import app.game.players.MultiplayerPlayerAdapter;
import app.game.viewmodel.ClientSession;
import app.game.viewmodel.GameViewModel;
import app.linking.token.UserProfile;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.RxUtils;
import app.util.SpannableUtils;

import live.hatch.R;
import live.hatch.gameclient.GameActivity;
import live.hatch.view.component.ExtendedTextView;

import rx.Observable;
import rx.schedulers.Schedulers;

public class GameMenuMultiplayerFragment extends GameMenuPhoneFragment {

    public static final String MULTIPLAYER_TAG = "GameMenuMultpF";

    /**
     * Number of grid columns in landscape. Portrait uses a single vertical list instead.
     */
    public static final int SPAN_COUNT = 2;

    /**
     * Delay before resubscribing after a refresh error.
     */
    public static final long RETRY_DELAY_SECONDS = 2L;

    @BindView(R.id.game_menu_multiplayer_match_title_playing)
    public TextView titlePlayingView;

    @BindView(R.id.game_menu_multiplayer_match_title)
    public TextView titleView;

    @BindView(R.id.game_menu_multiplayer_match_players)
    public RecyclerView playersView;

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState, final GameActivity gameActivity) {
        final View view = inflater.inflate(R.layout.overlay_game_menu_multiplayer, container, false);

        bind(this, view);

        return view;
    }

    @Override
    public void onFirstStart() {
        super.onFirstStart();

        bindTitles();
        setupPlayerList();
    }

    /**
     * The layout manager is chosen once from the orientation at first start. Because the ranking
     * stream uses switchMap, each new client-id list cancels the ranking request for the previous
     * list.
     */
    private void setupPlayerList() {
        final Context context = getContext();

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            playersView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        } else {
            playersView.setLayoutManager(new GridLayoutManager(context, SPAN_COUNT));
        }

        final Observable<List<String>> clientIds = viewModel.observeClients().map(GameMenuMultiplayerFragment::toClientIds);
        subscribeRefreshes(clientIds);
        final Observable profiles = clientIds.switchMap(clients -> viewModel.observeFilteredRanking(clients, false));
        final MultiplayerPlayerAdapter adapter = new MultiplayerPlayerAdapter(context,
                profiles,
                viewModel.observeTotalCount(false),
                viewModel.observeItemDetails(),
                viewModel::sendFriendRequest,
                viewModel::cancelFriendRequest,
                this::openPlayerMenu);
        playersView.setAdapter(adapter);
        // The adapter is registered as a listener of the fragment's subscription context, next to
        // the fragment's own subscriptions.
        subscriptions.addListener(adapter);
    }

    /**
     * Both subscriptions use the refresh=true variants and take RxUtils.noopAction1() as the item
     * handler. The list itself is filled by the refresh=false streams in setupPlayerList. In
     * retryWhen, each error is mapped to a timer on the io scheduler, so an error at 0 s
     * resubscribes at 2 s, with no retry limit. switchMap drops an in-flight refresh when the
     * client list changes.
     */
    private void subscribeRefreshes(final Observable<List<String>> clientIds) {
        subscriptions.attachObservable(
                clientIds.switchMap(clients -> viewModel.observeFilteredRanking(clients, /*refresh*/ true)
                        .retryWhen(errors -> errors.flatMap(e -> {
                            Log.e(MULTIPLAYER_TAG, "Score refresh error", e);
                            return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io());
                        }))), RxUtils.noopAction1());
        subscriptions.attachObservable(viewModel.observeTotalCount(/*refresh*/ true)
                        .retryWhen(errors -> errors.flatMap(e -> {
                            Log.e(MULTIPLAYER_TAG, "Player count refresh error", e);
                            return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS, Schedulers.io());
                        })),
                RxUtils.noopAction1());
    }

    /**
     * Both title views are bound optionally, so a layout may have either, both or neither. Each
     * view is subscribed only if present: titlePlayingView gets styled text and titleView gets the
     * plain item name.
     */
    private void bindTitles() {
        if (titlePlayingView != null) {
            subscriptions.attachObservable(viewModel.observeItemName(), this::setPlayingTitle);
        }

        if (titleView != null) {
            subscriptions.attachObservable(viewModel.observeItemName(), titleView::setText);
        }
    }

    /**
     * Does nothing when no BaseActivity is available. Otherwise it replaces the window with the
     * member options for the tapped profile's id.
     */
    private void openPlayerMenu(final UserProfile profile) {
        final BaseActivity<?> activity = getBaseActivity();
        if (activity == null) {
            return;
        }

        activity.replaceWindow(GroupMemberOptionsFragment.newInstance(profile.getId(), "inGameMenu"), false);
    }

    /**
     * Runs on each item-name emission and reloads the Nexa Bold typeface every time. The game name
     * is inserted into the "playing game" string through SpannableUtils.format, with a single span
     * entry carrying that typeface.
     */
    private void setPlayingTitle(final String appTitle) {
        if (titlePlayingView == null) {
            return;
        }

        final StyledTypefaceSpan typefaceSpan = new StyledTypefaceSpan(ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", getContext()));
        final CharSequence titleText = SpannableUtils.format(getString(R.string.game_menu_multiplayer_match_playing_game), null,
                Collections.singletonList(
                        ((SpannableUtils.SpanBuilder) null)
                                .create(appTitle, () -> typefaceSpan, null)));

        titlePlayingView.setText(titleText);
    }

    /**
     * Maps each ClientSession to its client id, keeping order, into a new ArrayList. For example,
     * sessions with ids "a" and "b" give ["a", "b"], and an empty input gives an empty list. A
     * null session or null client info throws NullPointerException inside the mapper.
     */
    public static List toClientIds(final List clients) {
        final Stream stream = Stream.of(clients);
        final Function<ClientSession, String> mapper = session -> session.getClientInfo().getClientId();
        final Iterator iterator = new ObjMap<>(stream.iterator(), mapper);
        final ArrayList clientIds = new ArrayList<>();
        while (iterator.hasNext()) {
            clientIds.add(iterator.next());
        }
        return clientIds;
    }
}

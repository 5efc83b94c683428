/*
 * Drives the phone home screen, its tabs and overlays, and the kids and TV home screens against
 * one fake backend. setUp fills that backend with the main screen answers, four rooms and content
 * for the default room. Tests add or replace answers before starting an activity. Most tests start
 * MainActivity, then poll by draining the main looper and sleeping 50 ms until a fragment, view or
 * subject reaches the state under test. They finish by asserting on views, view model subjects or
 * requests the backend recorded. tearDown stops the backend and clears the cached TV-mode value.
 */
package live.hatch.activity;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.catalog.model.RoomSection;
import app.multiplayer.group.GameModeReference;
import app.util.DeviceInfo;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;
import live.hatch.data.item.Room;
import live.hatch.activity.competition.CompetitionPasscodeFragment;
import live.hatch.activity.multiplayer.GroupMemberManagerFragment;
import live.hatch.activity.multiplayer.MultiplayerGameFinishedFragment;
import live.hatch.activity.parentallock.DeactivateParentalLockFragment;
import live.hatch.activity.tv.RoomsTvActivity;
import live.hatch.search.SearchFragment;
import live.hatch.view.multiplayer.ExpandedMultiplayerGroupOverlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen of a user past the first run loads the rooms, and each room page its games,
 * from the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestBackend backend;

    @Before
    public void setUp() throws Exception {
        // Signed in with an unexpired token, privacy notice seen.
        TestBackend.signIn();
        RuntimeEnvironment.getApplication().getSharedPreferences("FtuState", 0).edit()
                .putBoolean("ftu_privacy_policy_notice_1", false).commit();
        // The four rooms cover each filtering case: a plain room, the room marked defaultRoom, a
        // hidden room, and one whose roomId carries the ab_ prefix. Only r2 gets content, so only
        // the default room's page has games.
        backend = new TestBackend()
                .answerMainScreen()
                .answer("GET /rooms/", "[{\"_id\":\"r1\",\"roomId\":\"home\",\"name\":\"Home\"},"
                        + "{\"_id\":\"r2\",\"roomId\":\"action\",\"name\":\"Action\",\"defaultRoom\":true},"
                        + "{\"_id\":\"r3\",\"roomId\":\"kids\",\"name\":\"Kids\",\"hidden\":true},"
                        + "{\"_id\":\"r4\",\"roomId\":\"ab_blue_room\",\"name\":\"Blue\"}]")
                .answer("GET /rooms/r2/content", "{\"blocks\":[{\"type\":\"GRID\",\"_id\":\"b1\","
                        + "\"items\":[{\"_id\":\"g1\",\"name\":\"Space Race\"}]}]}")
                .start();
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        // The TV tests switch the device to TV; clearing the cached answer keeps the next test
        // from starting in TV mode.
        DeviceInfo.IS_TV_MODE.value = null;
    }

    @Test
    public void homeScreenShowsRoomsAndGamesFromBackend() throws Exception {
        MainActivity activity = start();
        List<List<RoomSection>> pages = new ArrayList<>();
        // Subscribes only to the page for room r2, and only while nothing has been collected, so
        // later rounds add no second subscriber.
        for (int i = 0; i < 100 && pages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (pages.isEmpty() && fragment instanceof RecommendationsFragment
                        && "r2".equals(((RecommendationsFragment) fragment).getRoomId())) {
                    ((RecommendationsFragment) fragment).viewModel.getRecommendations().subscribe(pages::add);
                }
            }
            Thread.sleep(50);
        }

        // Hidden rooms and rooms of an inactive A/B group stay off the home pages; the default
        // room is selected, and its page holds the room's games.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Of the four rooms, r1 and r2 stay on the home pages, hidden r3 lands in the extra list,
        // and r4 is in neither. Position 1 is Action, the default room.
        assertEquals(Arrays.asList("Home", "Action"), names(activity.viewModel.recommendedRoomsSubject.getValue()));
        assertEquals(Arrays.asList("Kids"), names(activity.viewModel.extraRoomsSubject.getValue()));
        assertEquals(1, activity.viewModel.getSelectedPosition());
        assertEquals("Space Race", pages.get(0).get(0).getSections().getBlocks().get(0).getItems().get(0).getName());
    }

    @Test
    public void kidsModeKeepsOnlyParentalLockRooms() throws Exception {
        // Replaces the rooms answer before start. With the lock set, Home, which has no
        // parentalLock flag, is dropped and only Tots remains.
        backend.answer("GET /rooms/", "[{\"_id\":\"r1\",\"roomId\":\"home\",\"name\":\"Home\"},"
                + "{\"_id\":\"r5\",\"roomId\":\"tots\",\"name\":\"Tots\",\"parentalLock\":true}]");
        ((HatchApplication) RuntimeEnvironment.getApplication()).getAdService().setLocked(true);

        MainActivity activity = start();
        for (int i = 0; i < 100 && activity.viewModel.recommendedRoomsSubject.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals(Arrays.asList("Tots"), names(activity.viewModel.recommendedRoomsSubject.getValue()));
    }

    @Test
    public void gameFromWidgetOpensItsDetails() throws Exception {
        // A game id stored under GAME_ID in the widget preferences before start is expected to
        // open that game's details.
        RuntimeEnvironment.getApplication().getSharedPreferences("widget", 0).edit().putString("GAME_ID", "g1").commit();

        start();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Read from the application's shadow, since the details screen need not be started
            // through the activity itself.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(50);
        }

        assertEquals(ItemDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1", next.getStringExtra(ItemDetailsActivity.CONTENT_ID_EXTRA));
    }

    @Test
    public void menuShowsFriendsAndSettingsToSignedInUser() throws Exception {
        MainActivity activity = start();
        // Selecting the menu tab is what brings up the full screen menu fragment.
        activity.navigationView.setSelectedItemId(R.id.action_menu);
        FullScreenMenuFragment menu = waitFor(activity, FullScreenMenuFragment.class);
        // The premium label stays empty until its text is filled in, so the loop waits on its
        // length.
        for (int i = 0; i < 100 && menu.premiumView.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(menu.premiumView.getText().length() > 0);
        assertEquals(View.VISIBLE, menu.friendsView.getVisibility());
        assertEquals(View.VISIBLE, menu.settingsView.getVisibility());
    }

    @Test
    public void joinCompetitionOpensPasscodePromptThatJoinsByCode() throws Exception {
        // Registered before start so that the join request gets an answer.
        backend.answer("POST /competition-event-organisations/join", "{}");
        MainActivity activity = start();
        // The competition build's menu item "Join competition" runs openAccountPage.
        activity.viewModel.openAccountPage();
        CompetitionPasscodeFragment prompt = waitFor(activity, CompetitionPasscodeFragment.class);
        prompt.passcodeView.setText("CLUB-7");
        prompt.continueView.performClick();

        RecordedRequest sent = backend.request("POST /competition-event-organisations/join ");
        // The passcode typed into the prompt is sent unchanged as the code field of the JSON body.
        assertEquals("{\"code\":\"CLUB-7\"}", sent.getBody().readUtf8());
    }

    @Test
    public void partyLeaderRemovesMemberThroughGroupOverlayPeople() throws Exception {
        // The group has u1 as LEADER and u2, Dan, as PLAYER; the test expects u2's row to lead to
        // options that include the kick.
        backend.answer("GET /profile-groups/my", "{\"_id\":\"g1\",\"profiles\":[{\"profile\":{\"_id\":\"u1\"},"
                + "\"role\":\"LEADER\"},{\"profile\":{\"_id\":\"u2\",\"name\":\"Dan\"},\"role\":\"PLAYER\"}]}")
                .answer("GET /profiles/u2", "{\"_id\":\"u2\",\"name\":\"Dan\"}")
                .answer("DELETE /profile-groups/my/profiles/u2", "{}");
        MainActivity activity = start();
        // idleFor advances the looper clock 100 ms per round, so about 20 rounds pass the two
        // second debounce before the window layer shows.
        for (int i = 0; i < 100 && activity.windowHolder.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ((HatchApplication) RuntimeEnvironment.getApplication()).getAccountService().showExpandedGroup(null, null);
        ExpandedMultiplayerGroupOverlay group = waitFor(activity, ExpandedMultiplayerGroupOverlay.class);
        // Waits until the adapter holds both members, because row 1 is the one clicked below.
        for (int i = 0; i < 100 && group.peopleAdapter.getItemCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Scrolling and idling lays out row 1, so findViewHolderForAdapterPosition can return its
        // holder.
        group.peopleView.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The member's row opens the member options, which offer the leader the kick.
        assertTrue(group.peopleView.getHeight() > 0);
        group.peopleView.findViewHolderForAdapterPosition(1).itemView.performClick();
        GroupMemberManagerFragment options = waitFor(activity, GroupMemberManagerFragment.class);
        // The kick view is waited on until it is visible, then clicked.
        for (int i = 0; i < 100 && options.kickFromGroupView.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        options.kickFromGroupView.performClick();
        assertNotNull(backend.request("DELETE /profile-groups/my/profiles/u2 "));
    }

    @Test
    public void gameFinishedRematchStartsTheGameInsteadOfSharing() throws Exception {
        // The item is served with a deeplink, so sharing would have a link to offer; the test
        // checks that rematch does not take that path.
        backend.answer("GET /items/g1", "{\"_id\":\"g1\",\"name\":\"Space Race\",\"deeplink\":\"https://link.hatch.live/shared/item/g1\"}");
        MainActivity activity = start();
        for (int i = 0; i < 100 && activity.windowHolder.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        ((HatchApplication) RuntimeEnvironment.getApplication()).getAccountService().showMultiplayerFinished(
                new GameModeReference(null, null, "g1", "v1"), null, Collections.singleton("u2"));
        MultiplayerGameFinishedFragment finished = waitFor(activity, MultiplayerGameFinishedFragment.class);
        // The finished screen fetches g1, the item named in the mode reference passed above.
        assertNotNull(backend.request("GET /items/g1"));

        // Rematch closes the post-game screen to start the game again; only share opens a chooser.
        finished.rematchView.performClick();
        TestBackend.idle();
        // No started activity means no share chooser was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(finished.isAdded());
    }

    @Test
    public void windowPushedOverHomeCoversScreen() throws Exception {
        MainActivity activity = start();
        // The window layer shows once the rooms have loaded (debounced by two seconds).
        for (int i = 0; i < 100 && activity.windowHolder.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Pushes the friends page as the window whose size is checked below.
        activity.openFriends("test");
        shadowOf(Looper.getMainLooper()).idle();

        // The pushed window's view must be as tall as the decor view, that is, cover the whole
        // screen.
        assertEquals(activity.getWindow().getDecorView().getHeight(), activity.getCurrentWindow().getView().getHeight());
    }

    @Test
    public void searchTabListsTagsAndGames() throws Exception {
        backend.answer("GET /tags", "{\"tags\":[{\"_id\":\"t1\",\"name\":\"Sports\"}]}")
                .answer("GET /search/items", "{\"results\":[{\"_id\":\"g1\",\"contentType\":\"GAME\",\"name\":\"Tennis\"}]}");
        MainActivity activity = start();
        activity.navigationView.setSelectedItemId(R.id.action_search);
        View view = waitFor(activity, SearchFragment.class).getView();
        RecyclerView results = view.findViewById(R.id.fragment_search_results);
        ViewGroup tags = view.findViewById(R.id.fragment_search_tags);
        // Waits until both the tag row and the results list have at least one child.
        for (int i = 0; i < 100 && (results.getChildCount() == 0 || tags.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("Sports", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("Tennis", ((TextView) results.getChildAt(0).findViewById(R.id.item_search_result_text)).getText().toString());
    }

    @Test
    public void kidsHomeShowsRoomsAsTabs() throws Exception {
        // The kids MainActivity is a separate class in its own package, built with its default
        // intent.
        live.hatch.kids.activity.MainActivity activity = Robolectric.buildActivity(live.hatch.kids.activity.MainActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.recommendationPagesView.getTabCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertEquals("Home", activity.recommendationPagesView.getTabAt(0).getText().toString());
    }

    @Test
    public void tvHomeShowsRoomsAsRows() throws Exception {
        TestBackend.useTv();
        // Replaces r2's content with two games typed as GAME, before the TV home is built.
        backend.answer("GET /rooms/r2/content", "{\"blocks\":[{\"type\":\"GRID\",\"_id\":\"b1\","
                + "\"items\":[{\"_id\":\"g1\",\"contentType\":\"GAME\",\"name\":\"Space Race\"},"
                + "{\"_id\":\"g2\",\"contentType\":\"GAME\",\"name\":\"Tennis\"}]}]}");
        RoomsTvActivity activity = Robolectric.buildActivity(RoomsTvActivity.class).setup().get();
        live.hatch.activity.tv.RecommendationsFragment home = waitFor(activity, live.hatch.activity.tv.RecommendationsFragment.class);
        ArrayList<View> cards = new ArrayList<>();
        // Keeps polling until the presenter holds three rows and a view with the upper-cased title
        // has been found.
        for (int i = 0; i < 100 && (home.playlistPresenter.size() < 3 || cards.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            activity.getWindow().getDecorView().findViewsWithText(cards, "SPACE RACE", View.FIND_VIEWS_WITH_TEXT);
            Thread.sleep(50);
        }

        assertEquals(3, home.playlistPresenter.size());
        assertEquals("SPACE RACE", ((TextView) cards.get(0)).getText().toString());
    }

    @Test
    public void tvParentalUnlockTakesOnlyTheRightAnswer() throws Exception {
        TestBackend.useTv();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // With the lock set, isEnabled is expected to stay true until a correct answer is entered.
        app.getAdService().setLocked(true);
        RoomsTvActivity activity = Robolectric.buildActivity(RoomsTvActivity.class).setup().get();
        // The options row's "unlock" opens the challenge in the side menu.
        activity.play();
        // Waits for the side menu fragment, then idles once more so that its child challenge
        // fragment is added.
        Fragment side = waitFor(activity, tv.sidemenu.settings.SideMenuParentalLockFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The challenge is taken as the first child fragment of the side menu.
        DeactivateParentalLockFragment challenge = (DeactivateParentalLockFragment) side.getChildFragmentManager().getFragments().get(0);

        // An answer one above the equation's result must leave the lock in place; for a result of
        // 12, the entry is 13.
        challenge.valueEntryView.setText(String.valueOf(challenge.equation.calculate() + 1));
        challenge.numberInputView.findViewById(R.id.input_number_enter).performClick();
        assertTrue(app.getAdService().isEnabled());
        // The exact result unlocks, turning the ad service off.
        challenge.valueEntryView.setText(String.valueOf(challenge.equation.calculate()));
        challenge.numberInputView.findViewById(R.id.input_number_enter).performClick();
        assertFalse(app.getAdService().isEnabled());
    }

    @Test
    public void purchaseLinkIntoEmptyTaskShowsOfferOverLoadedHome() throws Exception {
        // The config answer turns premium on, so the purchase link has an offer to open.
        backend.answer("POST /configs", "{\"premiumEnabled\":true}");
        // The base intent carrying the purchase link as data stands for a link opening the app in
        // an empty task.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createBaseIntent(RuntimeEnvironment.getApplication())
                        .setData(android.net.Uri.parse("https://link.hatch.live/purchase"))).setup().get();
        // The offer opens at once; the window layer shows once the rooms have loaded (debounced
        // by two seconds), with the rooms under it.
        for (int i = 0; i < 100 && activity.windowHolder.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        // The current window must be the single-page purchase offer, while the rooms below are
        // filtered as on a normal start.
        assertTrue(activity.getCurrentWindow() instanceof live.hatch.activity.premium.PremiumPurchaseSinglePageFragment);
        assertEquals(View.VISIBLE, activity.windowHolder.getVisibility());
        assertEquals(Arrays.asList("Home", "Action"), names(activity.viewModel.recommendedRoomsSubject.getValue()));
    }

    @Test
    public void becomingPremiumRecreatesTheHomeScreen() throws Exception {
        backend.answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"subscriptionState\":\"FREE\"}");
        MainActivity activity = start();
        for (int i = 0; i < 100 && activity.viewModel.recommendedRoomsSubject.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // Re-answers the same endpoint as PREMIUM; the own profile is then fetched again so that
        // the app sees the FREE to PREMIUM change.
        backend.answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Ann\",\"subscriptionState\":\"PREMIUM\"}");
        ((HatchApplication) RuntimeEnvironment.getApplication()).getUserDataService().fetchOwnProfile().subscribe(p -> {}, e -> {});
        // Polls up to 100 rounds until the activity reports it is destroyed.
        for (int i = 0; i < 100 && !activity.isDestroyed(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        // The screen is built again for the premium user (no ads).
        assertTrue(activity.isDestroyed());
    }

    /**
     * Returns the first attached fragment of the given type whose view exists. It polls up to 100
     * rounds of looper drain plus a 50 ms sleep, about five seconds. If none appears it returns
     * null, and the caller then fails on first use.
     */
    private static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getView() != null) {
                    return type.cast(fragment);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /**
     * Builds MainActivity from its main intent and runs it through setup() to the resumed state.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.createMainIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    /**
     * Maps rooms to their names in list order, so the assertions check order as well as
     * membership. A null list throws here, which is why some tests first wait for the subject to
     * hold a value.
     */
    private static List<String> names(List<Room> rooms) {
        List<String> names = new ArrayList<>();
        for (Room room : rooms) {
            names.add(room.getName());
        }
        return names;
    }
}

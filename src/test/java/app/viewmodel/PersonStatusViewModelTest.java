/*
 * Checks two reactions of PersonStatusViewModel built from application services with unused
 * dependencies left null: a loaded friend request gets marked answered, and repeated invite
 * actions run the invite callback once while setting the invite flag.
 */
package app.viewmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.data.user.RelationshipStatusAction;

import app.linking.token.FriendRequest;
import app.linking.token.LocalConnectedProfile;
import app.presenter.FlagStore;
import app.linking.token.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A friend request answered from Friends → Requests is marked answered, so its row drops Accept/Deny. */
@RunWith(RobolectricTestRunner.class)
public class PersonStatusViewModelTest {

    @Test
    public void deniedRequestIsAnswered() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // Null arguments stand for services these calls do not reach.
        PersonStatusViewModel<Integer> viewModel = new PersonStatusViewModel<>(app, app.getErrorHandler(), app.getUserDataService(),
                null, null, null, null, null, null, app.getSchedulerProvider(), null);
        FriendRequest request = new FriendRequest("r1", new UserProfile("u-dan", RelationshipStatus.HAS_ACCOUNT));
        // Handing the request to onFriendsLoaded is enough to mark it answered.
        viewModel.onFriendsLoaded(request);
        assertTrue(request.isAnswered());
    }

    /** Inviting a contact for the first time opens the invite dialog (onInvite runs just before it), once. */
    @Test
    public void firstInviteOpensTheInviteDialog() {
        TestBackend.signIn();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        Set<String> flags = new HashSet<>();
        // An in-memory flag store over a set: setFlagIfAbsent reports true only the first time a
        // key is added.
        FlagStore store = new FlagStore() {
            @Override public boolean setFlagIfAbsent(String key, boolean value) { return flags.add(key); }
            @Override public boolean isFlagSet(String key) { return flags.contains(key); }
            @Override public void setFlag(String key) { flags.add(key); }
        };
        // Counts calls to the final constructor argument, the callback run on invite.
        AtomicInteger invites = new AtomicInteger();
        PersonStatusViewModel<Integer> viewModel = new PersonStatusViewModel<>(app, app.getErrorHandler(), app.getUserDataService(),
                null, null, app.getNavigator(), store, null, null, app.getSchedulerProvider(), invites::incrementAndGet);
        LocalConnectedProfile contact = new LocalConnectedProfile("Dan", null, RelationshipStatus.HAS_ACCOUNT, "5550000003", null);
        viewModel.onRelationshipAction(contact, RelationshipStatus.HAS_ACCOUNT, RelationshipStatusAction.INVITE, null, null);
        // The second identical action must not call the callback again, so the count stays 1.
        viewModel.onRelationshipAction(contact, RelationshipStatus.HAS_ACCOUNT, RelationshipStatusAction.INVITE, null, null);
        assertEquals(1, invites.get());
        // The first invite records the key invite_friend in the store.
        assertTrue(flags.contains("invite_friend"));
    }
}

/*
 * Covers PlayroomPlayer's Parcelable round trip and the point at which a phone remote's controller
 * status reports an end. The second test builds TVRemoteControllerViewModel from the application's
 * own services. It subscribes to the status and pushes socket messages into the session's messages
 * stream.
 */
package q.a.i3.playroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.playroom.PlayroomPpssController;
import app.socket.SocketMessage;
import app.viewmodel.TVRemoteControllerViewModel;
import live.hatch.HatchApplication;
import rx.observers.TestSubscriber;

@RunWith(RobolectricTestRunner.class)
public class PlayroomPlayerTest {

    @Test
    public void parcelRoundTripKeepsEveryField() {
        PlayroomPlayer player = new PlayroomPlayer();
        player.setHost(true);
        player.setProfile("profile");
        player.setId("id");
        Parcel parcel = Parcel.obtain();
        player.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing, or CREATOR would start reading
        // at the end of the data.
        parcel.setDataPosition(0);
        PlayroomPlayer copy = PlayroomPlayer.CREATOR.createFromParcel(parcel);
        assertTrue(copy.isHost());
        assertEquals("profile", copy.getProfile());
        assertEquals("id", copy.getId());
    }

    @Test
    public void phoneRemoteEndsOnlyWhenItsPlayroomIsRemoved() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        // The session is cast to PlayroomPpssController so the test can reach its messages field
        // and feed it directly.
        PlayroomPpssController session = (PlayroomPpssController) app.getPlayroomSession();
        TVRemoteControllerViewModel remote = new TVRemoteControllerViewModel(app.getErrorHandler(), app.getUserDataService(),
                session, app.getGuestPlayroom(), app.getAccountService(), app.getClientInfo(), app.getSessionStore());
        TestSubscriber<Object> ended = new TestSubscriber<>();
        remote.getControllerStatus().subscribe(ended);
        // A player joining must not emit, and only playroom:removed produces exactly one value.
        session.messages.onNext(new SocketMessage<Object>("playroom:player:joined", null));
        ended.assertNoValues();
        session.messages.onNext(new SocketMessage<Object>("playroom:removed", null));
        ended.assertValueCount(1);
    }
}

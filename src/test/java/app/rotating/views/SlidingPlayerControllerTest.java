/*
 * Checks SlidingPlayerController with a single recommended item that has featured video art. The
 * test covers two cases: the player is made active before any items arrive, and the same first
 * item is set a second time. Each test gets a new activity, thumbnail and controller.
 */
package app.rotating.views;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.data.item.ItemDetails;

import app.audio.aac.VideoPlayerService;
import app.rx.DestructionContext;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SlidingPlayerControllerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ImageView thumbnail = new ImageView(activity);
    /**
     * The controller gets a container, a SurfaceView, the thumbnail the tests inspect, a video
     * service, a destruction registry and a callback that does nothing.
     */
    private final SlidingPlayerController controller = new SlidingPlayerController(new FrameLayout(activity),
            new SurfaceView(activity), thumbnail, new VideoPlayerService(activity, "test"),
            new DestructionContext().getRegistry(), (index, duration) -> { }, null, 0, 4000000);
    /**
     * The item is parsed with plain Gson, and its only art entry is an ITEM_FEATURED VIDEO at a
     * local URL.
     */
    private final List<ItemDetails> items = Collections.singletonList(new Gson().fromJson(
            "{\"_id\":\"g-space\",\"name\":\"Space Race\",\"content\":{\"art\":[{\"type\":\"ITEM_FEATURED\","
            + "\"mediaType\":\"VIDEO\",\"url\":\"http://127.0.0.1:8080/art/g-space-featured.mp4\"}]}}",
            ItemDetails.class));

    @Test
    public void activeBeforeItemsStartsPlayingOnceTheyCome() {
        // The player is made active while the controller still has no items, so playback can only
        // start once setItems runs.
        controller.setPlayerActive(true);
        controller.setItems(items, 0);
        // A thumbnail that is GONE is the sign the test uses that the video took over.
        assertEquals(View.GONE, thumbnail.getVisibility());
    }

    @Test
    public void itemsAgainWithTheSameFirstItemShowItsName() {
        controller.setItems(items, 0);
        // A new list with the same first item comes in, and the current view must still show that
        // item's name.
        controller.setItems(Collections.singletonList(items.get(0)), 0);
        TextView name = controller.currentView.findViewById(R.id.recommended_item_name);
        // The name appears in upper case, so "Space Race" is shown as "SPACE RACE".
        assertEquals("SPACE RACE", name.getText().toString());
    }
}

/*
 * Exercises the application's share service under Robolectric. One test checks the sent text for a
 * nick containing an apostrophe; the other checks that sharing to a target app starts exactly one
 * activity.
 */
package app.audio.aac;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.data.SharedContentType;
import live.hatch.data.item.ItemDetails;

import app.linking.token.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    @Test
    public void gameShareByNickWithApostropheKeepsTheLink() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        Gson gson = new Gson();
        // Gson builds the item straight from JSON, with the deeplink that the shared text must
        // keep.
        ItemDetails item = gson.fromJson("{\"_id\":\"g1\",\"name\":\"Space Race\","
                + "\"deeplink\":\"https://link.hatch.live/shared/item/g1\"}", ItemDetails.class);
        UserProfile ben = gson.fromJson("{\"name\":\"Ben's\"}", UserProfile.class);
        app.getShareApi().shareItem(item, ben, "itemDetails");
        // The chooser intent carries the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The apostrophe stays as typed, and utm_source=share is appended to the deeplink.
        assertEquals("Ben's invites you to play Space Race: https://link.hatch.live/shared/item/g1?utm_source=share",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareToAppStartsTheAppOnceWhenTheCallerSubscribes() {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        ShareService share = (ShareService) app.getShareApi();
        // Cleared before the call, so the share is not skipped.
        share.shareDisabled = false;
        ResolveInfo instagram = new ResolveInfo();
        instagram.activityInfo = new ActivityInfo();
        instagram.activityInfo.name = "com.instagram.share.ShareActivity";
        instagram.activityInfo.applicationInfo = new ApplicationInfo();
        instagram.activityInfo.applicationInfo.packageName = "com.instagram.android";
        // The work runs only on subscribe, which the test calls once.
        share.shareToTarget(instagram, null, new ShareService.GameShare(app, "g1", "Space Race"),
                SharedContentType.VIDEO, "e").subscribe();
        assertEquals("com.instagram.android", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // A second started activity would show up here, so null proves the app was started only
        // once.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

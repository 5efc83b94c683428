/*
 * Delivers an install-referrer broadcast directly to the receiver, then asks the application for
 * its analytics backend. It scans the POST requests that reach the test backend until one carries
 * the campaign event.
 */
package live.hatch.backgroundservice;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;

/**
 * The store's install referrer, kept by the receiver, goes to the backend as a campaign event when the app's analytics start.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {
    @Test
    public void referrerIsSentAsCampaignEvent() throws Exception {
        TestBackend backend = new TestBackend().answer("POST /public/tracking", "{}").answer("POST /tracking", "{}").start();
        try {
            new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                    new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=mail"));
            ((HatchApplication) RuntimeEnvironment.getApplication()).getAnalyticsBackend();
            String sent = "";
            // Each POST read overwrites sent. After the loop, sent holds either the matching
            // request or the last one read before backend.request gave null.
            for (RecordedRequest r; (r = backend.request("POST /")) != null && !sent.contains("ACTIVITY_TRACK_CAMPAIGN"); ) {
                sent = r.getPath() + " " + r.getBody().readUtf8();
            }

            // sent doubles as the failure message, so a failure shows the last request that was
            // read.
            assertTrue(sent, sent.contains("ACTIVITY_TRACK_CAMPAIGN") && sent.contains("mail"));
        } finally {
            backend.stop();
        }
    }
}

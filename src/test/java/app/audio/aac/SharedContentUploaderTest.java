/*
 * Checks the order of requests sent when a recorded clip is shared through the application's
 * shared-content publisher, against a local stub backend. The test signs in and scripts an answer
 * for each request line. It starts the publish, then idles the main looper while draining recorded
 * requests, until a comments request shows up or 100 rounds pass. Only POST requests under
 * /hatches are kept, each noted with whether its multipart body carried a part named preview.
 */
package app.audio.aac;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;
import okhttp3.mockwebserver.RecordedRequest;

import app.links.model.TextWithTags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A recorded clip shared as the job queue's share job does once its preview is made: the post goes
 * up with the clip and its preview, then its text as the first comment.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedContentUploaderTest {

    @Test
    public void clipIsPostedWithPreviewThenItsTextAsComment() throws Exception {
        TestBackend.signIn();
        // The create answer gives the post id h9, so the comment calls that follow are made under
        // /hatches/h9.
        TestBackend backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("POST /hatches", "{\"_id\":\"h9\",\"type\":\"VIDEO\"}")
                .answer("GET /hatches/h9/comments", "{\"comments\":[]}")
                .answer("POST /hatches/h9/comments", "{\"_id\":\"c1\",\"content\":\"Won\"}")
                .start();
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        File clip = File.createTempFile("clip", ".mp4");
        File preview = File.createTempFile("preview", ".jpg");
        // The clip gets three bytes so its upload has some content; nothing is written to the
        // preview file here.
        Files.write(clip.toPath(), new byte[] {1, 2, 3});
        // Errors from the publish are only printed, so a failure shows up as a wrong or short
        // request list in the final assert.
        app.getSharedContentPublisher().compressImage(clip, preview, "g1", 640, 360, new TextWithTags("Won", null))
                .subscribe(o -> { }, Throwable::printStackTrace);
        StringBuilder seen = new StringBuilder();
        // Each round waits at most 50 ms for a request, so the loop gives up after about five
        // seconds. It stops early once a comments POST has been recorded.
        for (int i = 0; i < 100 && !seen.toString().contains("/comments"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = backend.server.takeRequest(50, TimeUnit.MILLISECONDS);
            // The prefix also matches the comment POST under /hatches/h9; GET requests and other
            // paths are ignored.
            if (request != null && request.getRequestLine().startsWith("POST /hatches")) {
                String body = request.getBody().readUtf8();
                // A multipart body names each part as name="...", so this substring tells whether
                // the preview went along with the request.
                seen.append(request.getRequestLine()).append(body.contains("name=\"preview\"") ? " with preview\n" : "\n");
            }
        }
        backend.request("GET /hatches/h9/comments"); // the list loaded again once the comment is stored
        backend.stop();
        // The post with its preview comes first, then exactly one comment POST on h9; any extra
        // POST under /hatches would break the match.
        assertEquals("POST /hatches HTTP/1.1 with preview\nPOST /hatches/h9/comments HTTP/1.1\n", seen.toString());
    }
}

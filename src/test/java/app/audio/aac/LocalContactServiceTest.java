/*
 * Writes a damaged contacts cache file, then constructs LocalContactService and checks that the
 * service is not ready and that the file was deleted.
 */
package app.audio.aac;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import live.hatch.HatchApplication;

import static org.junit.Assert.assertFalse;

/**
 * A contacts cache file left empty or unreadable (an interrupted write) is thrown away on start
 * instead of failing the service.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalContactServiceTest {

    @Test
    public void emptyOrUnreadableCacheFileIsDroppedOnStart() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.application;
        File file = new File(app.getCacheDir(), LocalContactService.CACHE_FILE_NAME);
        // Two cases: zero bytes, and an empty JSON object; each round rewrites the file and builds
        // a fresh service.
        for (String content : new String[] {"", "{}"}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes("UTF-8"));
            }
            LocalContactService service = new LocalContactService(app, app.userService.get(),
                    app.networkService.get(), app.authenticationService.get(), app.userDataService.get());
            assertFalse(service.ready);
            // The file must be gone after construction, so the next start does not read it again.
            assertFalse(file.exists());
        }
    }
}

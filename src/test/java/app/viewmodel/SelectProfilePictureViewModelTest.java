/*
 * Asks the view model for a camera URI, then inspects the capture file it created and the URI
 * scheme.
 */
package app.viewmodel;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import live.hatch.HatchApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The camera's capture file: handed out as a content URI, writable by this app alone. */
@RunWith(RobolectricTestRunner.class)
public class SelectProfilePictureViewModelTest {

    @Test
    public void cameraCaptureFileIsNotWritableByOtherApps() throws Exception {
        HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
        SelectProfilePictureViewModel viewModel = new SelectProfilePictureViewModel(app, app.getErrorHandler(), null);

        // Creating the URI also sets cameraCaptureFile, read below.
        Uri uri = viewModel.createCameraUri();

        // Reads permissions from the host file system, which must support POSIX attributes;
        // otherwise Files throws UnsupportedOperationException.
        Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(viewModel.cameraCaptureFile.toPath());
        // The permission set is the failure message, so a failing run shows what the file actually
        // had.
        assertFalse(permissions.toString(), permissions.contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals("content", uri.getScheme());
    }
}

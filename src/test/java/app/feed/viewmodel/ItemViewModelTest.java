package app.feed.viewmodel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import live.hatch.HatchApplication;
import live.hatch.TestBackend;

import app.linking.token.UserProfile;

import static org.junit.Assert.assertEquals;

/** The profile screen's header model, on the app's own services. */
@RunWith(RobolectricTestRunner.class)
public class ItemViewModelTest {

    /** A switch to another profile (a "became friends" entry in the profile feed) moves the header to it. */
    @Test
    public void headerFollowsTheSwitchedProfile() throws Exception {
        TestBackend.signIn();
        TestBackend backend = new TestBackend()
                .answer("GET /profiles/u2", "{\"_id\":\"u2\",\"name\":\"Ann\"}")
                .answer("GET /profiles/u3", "{\"_id\":\"u3\",\"name\":\"Ben\"}").start();
        try {
            HatchApplication app = (HatchApplication) RuntimeEnvironment.getApplication();
            ItemViewModel viewModel = new ItemViewModel(app.getUserDataService(), app.getNavigator(),
                    app.getSchedulerProvider(), "u2", app.getErrorHandler());
            viewModel.setItemId("u3");
            assertEquals("u3", ((UserProfile) TestBackend.await(viewModel.observeItem())).getId());
        } finally {
            backend.stop();
        }
    }
}

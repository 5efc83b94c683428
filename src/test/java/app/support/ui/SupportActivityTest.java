/*
 * Drives the help center under Robolectric. Each test seeds records on the fake SupportServer,
 * asks the application's support launcher to open help over a plain host activity, then builds the
 * started SupportActivity itself and taps through its lists, article and form. The helpers idle
 * the main looper between steps and poll with short sleeps, because the support SDK and its server
 * calls answer on other threads.
 */
package app.support.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helpshift.network.SupportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.helpshift.sdk.state.SdkState;
import app.presenter.ApplicationInitializer;
import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.component.WebBrowserDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help center: opened through the app's support launcher, it lists the support service's FAQ
 * sections, a section's questions and a question's article; its contact form starts a conversation
 * that shows the sent message on the user's side.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportActivityTest {

    /**
     * Pairs consecutive arguments as key and value, so the count must be even; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static Map<String, String> record(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /**
     * Waits up to 100 rounds of idling plus 20 ms, about two seconds, for the host to start an
     * activity; Robolectric only records started intents, so callers build the activity from the
     * returned intent. Returns null on timeout.
     */
    private static Intent nextStarted(Activity host) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(host).peekNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Idles first so pending view and adapter updates land before the search.
     */
    private static ListView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return find((ViewGroup) activity.getWindow().getDecorView(), ListView.class);
    }

    /**
     * Depth-first search that visits children from last to first, so a view added later, such as a
     * page laid over an earlier one, is found before its older siblings; null when no view
     * matches.
     */
    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects matching views in tree order, starting with the given view itself, and returns the
     * same list it was handed.
     */
    private static <T extends View> java.util.List<T> all(View view, Class<T> type, java.util.List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, out);
        return out;
    }

    /**
     * Polls SdkState.initialized for up to about two seconds, then returns the application's
     * initializer whether or not initialization finished.
     */
    private static ApplicationInitializer supportLauncher() throws InterruptedException {
        for (int i = 0; i < 100 && !SdkState.initialized.get(); i++) Thread.sleep(20);
        return ((HatchApplication) RuntimeEnvironment.getApplication()).getSdkInitializer();
    }

    @Test
    public void helpCenterShowsSectionQuestionAndArticle() throws Exception {
        // Records are posted before the launcher opens help, so they exist on the server when the
        // help center first loads.
        SupportServer.post("/faq_sections/", record("publish_id", "s1", "title", "Playing"));
        SupportServer.post("/faqs/", record("publish_id", "q1", "section_publish_id", "s1",
                "title", "Why does the game lag?", "body", "Move closer to the router."));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // The final true takes the in-app help center route; the last test passes false and gets
        // the browser dialog instead.
        supportLauncher().showDialog(host, "https://support.example/", "user-1", true);
        Intent intent = nextStarted(host);
        // A null intent here, after the wait in nextStarted ran out, fails as a
        // NullPointerException.
        assertEquals(SupportActivity.class.getName(), intent.getComponent().getClassName());
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, intent).setup().get();

        ListView sections = list(support);
        assertEquals("Playing", sections.getAdapter().getItem(0));
        // Item clicks pass a null view and id 0, with position 0 the one seeded section.
        sections.performItemClick(null, 0, 0);
        ListView questions = list(support);
        assertEquals("Why does the game lag?", questions.getAdapter().getItem(0));
        questions.performItemClick(null, 0, 0);
        // Idling lets the article page put its data into the WebView before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WebView article = find((ViewGroup) support.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("Move closer to the router."));
        // The article's loading spinner is gone once the article is shown.
        assertEquals(View.GONE, find((ViewGroup) article.getParent(), ProgressBar.class).getVisibility());
        // The signed-in user reached the support service as its profile.
        boolean loggedIn = false;
        // The profile reaches the server asynchronously, so the check repeats up to 100 times with
        // 20 ms sleeps before failing.
        for (int i = 0; i < 100 && !loggedIn; i++) {
            for (Map<String, String> profile : SupportServer.get("/profiles/")) loggedIn |= "user-1".equals(profile.get("identifier"));
            Thread.sleep(20);
        }
        assertTrue(loggedIn);
    }

    /**
     * Returns the first row whose adapter item equals the title, or -1 when none does.
     */
    private static int position(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (title.equals(list.getAdapter().getItem(i))) return i;
        return -1;
    }

    @Test
    public void backReturnsFromArticleToSectionToHelpHomeThenCloses() throws Exception {
        SupportServer.post("/faq_sections/", record("publish_id", "s2", "title", "Account"));
        SupportServer.post("/faqs/", record("publish_id", "q2", "section_publish_id", "s2", "title", "Name?", "body", "Open Settings."));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        supportLauncher().showDialog(host, "https://support.example/", "user-1", true);
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, nextStarted(host)).setup().get();
        ListView home = list(support);
        // The seeded section is found by title rather than assumed to sit at position 0 of the
        // home list.
        home.performItemClick(null, position(home, "Account"), 0);
        list(support).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Each back press pops one level: article to question list, question list to the home
        // sections, then home finishes the activity.
        support.onBackPressed();
        assertEquals("Name?", list(support).getAdapter().getItem(0));
        support.onBackPressed();
        assertTrue(position(list(support), "Account") >= 0);
        support.onBackPressed();
        assertTrue(support.isFinishing());
    }

    @Test
    public void contactFormStartsConversationWithTheUsersMessage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        supportLauncher().showDialog(host, "https://support.example/", "user-1", true);
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, nextStarted(host)).setup().get();
        View root = support.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // With children scanned last to first, this clicks the first Button that search reaches,
        // which here opens the contact form.
        find((ViewGroup) root, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Fields come back in tree order: the first is the description, the second the name.
        java.util.List<EditText> fields = all(root, EditText.class, new java.util.ArrayList<>());
        fields.get(0).setText("The game freezes");
        fields.get(1).setText("Ann");
        // The form takes the description on the support SDK's own thread; Send until it is sent.
        for (int i = 0; i < 100 && SupportServer.get("/issues/").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Buttons are gathered anew each round and each one labelled Send is clicked, until
            // the fake server holds an issue or 100 rounds pass.
            for (Button button : all(root, Button.class, new java.util.ArrayList<>())) {
                if ("Send".contentEquals(button.getText())) button.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The sent message appears in the conversation under user_message_text.
        TextView sent = root.findViewById(R.id.user_message_text);
        assertEquals("The game freezes", sent.getText().toString());
    }

    @Test
    public void withoutHelpshiftTheSupportPageOpensInTheInAppBrowser() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // Passing false instead of true leaves out the in-app help center.
        supportLauncher().showDialog(host, "https://support.example/", "user-1", false);
        shadowOf(Looper.getMainLooper()).idle();

        // No browser app on this device, so the page opens in the app's own browser dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebBrowserDialog);
        // No activity is started on this route.
        assertNull(shadowOf(host).peekNextStartedActivity());
    }
}

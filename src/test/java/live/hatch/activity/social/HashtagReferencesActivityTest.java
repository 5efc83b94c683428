package live.hatch.activity.social;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.TestBackend;
import live.hatch.view.hatch.HatchDisplay;
import rx.schedulers.Schedulers;

import app.hatch.model.Post;
import app.links.model.Hashtag;
import app.hatch.feed.PostFeedAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The posts of a hashtag, as a tapped hashtag opens them: a hashtag in one of them opens that
 * hashtag's posts, tapping like on a liked post unlikes it for good, a signed-in user's
 * comment on a post is posted, Edit on it reads its tags as its row does, saves their tokens and ends, and each
 * of two Deletes turns its row at once and shows the "Comment deleted" notice.
 */
@RunWith(RobolectricTestRunner.class)
public class HashtagReferencesActivityTest {
    private TestBackend backend;
    private HatchDisplay.HatchCallbacks callbacks;
    private HashtagReferencesActivity activity;

    @Before
    public void setUp() throws Exception {
        TestBackend.signIn();
        backend = new TestBackend()
                .answer("GET /profiles/my", "{\"_id\":\"u1\",\"name\":\"Me\"}")
                .answer("GET /hatches", "{\"hatches\":[{\"_id\":\"h1\",\"text\":\"Run #retro\",\"ownPoints\":1,\"totalPoints\":1}]}")
                .answer("POST /hatches/h2/points", "{}")
                .answer("GET /hatches/h1/comments", "{\"comments\":[]}")
                .answer("POST /hatches/h1/comments", "{\"_id\":\"c1\",\"content\":\"Nice\"}")
                .start();
        activity = Robolectric.buildActivity(HashtagReferencesActivity.class,
                HashtagReferencesActivity.createIntent(RuntimeEnvironment.getApplication(), "t1", "speedrun")).setup().get();
        assertEquals("/hatches?hashtagId=t1", backend.request("GET /hatches?").getPath());
        callbacks = ((PostFeedAdapter) activity.itemsView.getAdapter()).displayCallbacks;
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    @Test
    public void hashtagInAPostOpensThatHashtag() {
        callbacks.inlineCommentClick.call(new Hashtag("t2", "retro"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("t2", next.getStringExtra(HashtagReferencesActivity.EXTRA_HASHTAG_ID));
        assertEquals("retro", next.getStringExtra(HashtagReferencesActivity.EXTRA_HASHTAG));
    }

    @Test
    public void likeOnALikedPostUnlikesIt() throws Exception {
        Post post = new Post();
        post.contentId = "h2"; // not in the feed, whose two loads of h1 may land at any time and store it liked again
        post.ownPoints = 1;
        post.totalPoints = 1;
        List<Post> seen = java.util.Collections.synchronizedList(new ArrayList<>());
        ((HatchApplication) RuntimeEnvironment.getApplication()).getContentService()
                .loadContent(post, Schedulers.immediate()).subscribe(seen::add);
        callbacks.likeClick.call(post);
        assertTrue(backend.request("POST /hatches/h2/points").getBody().readUtf8().contains("\"like\":false"));
        // Wait until the stored post settles (its updates may still arrive from the io thread) before reading it.
        for (int i = 0; i < 100 && seen.get(seen.size() - 1).getOwnPoints() != 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(0, seen.get(seen.size() - 1).getOwnPoints());
        assertEquals(0, seen.get(seen.size() - 1).totalPoints);
    }

    @Test
    public void postButtonOfTheCommentsPostsForASignedInUser() throws Exception {
        Post post = new Post();
        post.contentId = "h1";
        callbacks.commentsClick.call(post);
        backend.request("GET /hatches/h1/comments");
        ((TextView) activity.findViewById(R.id.activity_content_comments_new_text)).setText("Nice");
        activity.findViewById(R.id.activity_content_comments_post).performClick();
        assertTrue(backend.request("POST /hatches/h1/comments").getBody().readUtf8().contains("Nice"));
        backend.request("GET /hatches/h1/comments"); // the list loaded again once the comment is stored
    }

    @Test
    public void editOfAnOwnCommentReadsItsTagAndSavesItsToken() throws Exception {
        backend.answer("GET /hatches/h1/comments", "{\"comments\":[{\"_id\":\"c1\",\"createdBy\":{\"_id\":\"u1\",\"name\":\"Me\"},\"content\":\"Nice {{{#retro}}}\"}],\"links\":{\"hashtags\":[{\"entityId\":\"t2\",\"value\":\"retro\"}]}}")
                .answer("PUT /hatches/h1/comments/c1", "{}");
        RecyclerView list = openCommentsList();
        layOut(list);
        list.getChildAt(0).performLongClick(); // the row's menu: Edit, Delete
        TestBackend.idle();
        View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_item_label);
        while (!edit.isClickable()) edit = (View) edit.getParent();
        edit.performClick();
        assertEquals("Nice #retro", ((TextView) activity.findViewById(R.id.activity_content_comments_new_text)).getText().toString());
        activity.findViewById(R.id.activity_content_comments_post).performClick();
        assertTrue(backend.request("PUT /hatches/h1/comments/c1").getBody().readUtf8().contains("Nice {{{#retro}}}"));
        TextView field = activity.findViewById(R.id.activity_content_comments_new_text);
        for (int i = 0; i < 100 && field.length() > 0; i++) TestBackend.idle();
        assertEquals("", field.getText().toString()); // the edit ended: the field is cleared for the next comment
    }

    @Test
    public void eachOfTwoDeletesTurnsItsRowAndShowsTheNotice() throws Exception {
        // The post's comments as the server lists them, newest first (the rows read c1, c2), with c2's and c1's removed flags.
        String comments = "{\"comments\":[{\"_id\":\"c2\",\"createdBy\":{\"_id\":\"u1\"},\"content\":\"Two\",\"removed\":%s},"
                + "{\"_id\":\"c1\",\"createdBy\":{\"_id\":\"u1\"},\"content\":\"One\",\"removed\":%s}]}";
        backend.answer("GET /hatches/h1/comments", String.format(comments, false, false))
                .answer("DELETE /hatches/h1/comments/c1", "{}").answer("DELETE /hatches/h1/comments/c2", "{}");
        RecyclerView list = openCommentsList();
        for (int row = 0; row < 2; row++) {
            backend.answer("GET /hatches/h1/comments", String.format(comments, row == 1, true)); // as listed after this Delete
            layOut(list);
            list.getChildAt(row).performLongClick(); // the row's menu: Edit, Delete
            TestBackend.idle();
            ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_menu_list)).getChildAt(1).performClick();
            assertTrue(backend.request("DELETE /hatches/h1/comments/c" + (row + 1)) != null);
            TextView notice = null;
            for (int i = 0; i < 50 && (notice == null || !notice.isShown()); i++) {
                TestBackend.idle();
                layOut(activity.findViewById(R.id.activity_content_comments_suggestions_area));
                notice = activity.findViewById(R.id.popup_comment_deleted_text);
            }
            assertEquals("Comment deleted. Learn more", notice.isShown() ? notice.getText().toString() : "hidden");
            layOut(list);
            assertEquals("This comment was deleted", ((TextView) list.getChildAt(row).findViewById(R.id.comment_content_text)).getText().toString());
        }
    }

    /** Opens the comments of post h1 and waits until its list holds the server's comments. */
    private RecyclerView openCommentsList() throws Exception {
        Post post = new Post();
        post.contentId = "h1";
        callbacks.commentsClick.call(post);
        backend.request("GET /hatches/h1/comments");
        RecyclerView list = activity.findViewById(R.id.hatch_comments_list);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() == 0; i++) TestBackend.idle();
        return list;
    }

    /** Laid out by hand: in the test the page stays 0 px high, so a list in it would hold no rows. */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 720, view.getMeasuredHeight());
    }
}

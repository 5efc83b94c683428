/*
 * Fills the field holder used by CommentsFragment with the comment screen's views and later
 * empties it. The constructor resolves each view by id below the given root, with a typed lookup
 * wherever the field has a specific class. unbind nulls those same fields once and refuses a
 * second call.
 */
package live.hatch.activity.social;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import live.hatch.R;
import live.hatch.view.component.ExtendedEditText;

/**
 * View binding implementation for {@link CommentsFragment.Views} used by {@link CommentsFragment}.
 */
public class CommentsFragment$Views_ViewBinding implements Unbinder {
  public CommentsFragment.Views target;

  /**
   * The source is the inflated comments layout. Each id must be present, or the binding fails with
   * an exception that names the field rather than leaving it null.
   */
  public CommentsFragment$Views_ViewBinding(CommentsFragment.Views target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.hatch_comments_root, "field 'rootView'", ViewGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.hatch_comments_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.hatch_comments_list, "field 'listView'", RecyclerView.class);
    // Untyped lookup because the field is a plain View. This is the input area that the fragment
    // hides in read-only mode and whose bottom margin it binds.
    target.newCommentAreaView = Utils.findRequiredView(source, R.id.hatch_comments_new, "field 'newCommentAreaView'");
    target.newCommentView = Utils.findRequiredViewAsType(source, R.id.activity_content_comments_new_text, "field 'newCommentView'", ExtendedEditText.class);
    target.postCommentView = Utils.findRequiredViewAsType(source, R.id.activity_content_comments_post, "field 'postCommentView'", TextView.class);
    // The progress view is also a plain View. The fragment only toggles its visibility against the
    // post button.
    target.sendProgressView = Utils.findRequiredView(source, R.id.activity_content_comments_progress, "field 'sendProgressView'");
    target.suggestionsAreaView = Utils.findRequiredViewAsType(source, R.id.activity_content_comments_suggestions_area, "field 'suggestionsAreaView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    CommentsFragment.Views target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a repeated unbind throws instead
    // of nulling again.
    this.target = null;

    target.rootView = null;
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.newCommentAreaView = null;
    target.newCommentView = null;
    target.postCommentView = null;
    target.sendProgressView = null;
    target.suggestionsAreaView = null;
  }
}

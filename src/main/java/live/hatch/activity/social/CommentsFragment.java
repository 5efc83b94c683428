/*
 * Runs the comment thread for one hatch: it lists the comments, lets the user post, reply, edit,
 * delete or report, and offers tag suggestions while typing. initViews inflates the layout and
 * binds the Views holder. onFirstStart then builds the CommentViewModel from application services
 * and wires the list, the input and the suggestions, in that order, because each step reads the
 * view model and the bound views. Two subjects, hasText and sending, combine to enable the post
 * button. The editingCommentId and deletingCommentId fields carry a pending reply target or
 * deletion from a menu choice to its later completion.
 */
package live.hatch.activity.social;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import live.hatch.HatchApplication;
import live.hatch.activity.MainActivity;
import live.hatch.activity.WindowType;
import live.hatch.util.CheckingLinearLayoutManager;
import live.hatch.view.component.ExtendedEditText;
import live.hatch.view.control.menu.MenuItem;
import live.hatch.view.control.menu.MenuView;
import live.hatch.view.hatch.CommentDeletedNotification;
import live.hatch.view.hatch.CommentViewHolder;

import app.core.DebugFlags;
import app.activity.BaseActivity;
import app.headercontent.HeaderContentFragment;
import app.hatch.model.Comment;
import app.ui.recycler.RefreshBindingsKt;
import app.ui.recycler.ViewUtils;
import app.hatch.feed.CommentListAdapter;
import app.tags.suggestions.TagSuggestionsManager;
import app.viewmodel.CommentViewModel;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class CommentsFragment extends HeaderContentFragment<CommentViewModel> {

  public static final String LOG_TAG = "CommentsActivity";
  public static final String ARG_HATCH_ID = "hatch-id";
  public static final String ARG_COMMENT_ID = "comment-id";

  /**
   * Its fields are filled by bind in initViews and stay null until then.
   */
  public final Views views = new Views();

  /**
   * Created without a value and seeded in setupInput; the combined enable stream cannot emit
   * before that.
   */
  public final BehaviorSubject<Boolean> hasText = BehaviorSubject.create();
  /**
   * Starts at false, so the enable and visibility logic has a value before any send happens.
   */
  public final BehaviorSubject<Boolean> sending = BehaviorSubject.create(false);
  public TagSuggestionsManager suggestions;

  /**
   * Set by editComment and read when a submission fires, which turns the next post into a reply to
   * this comment. It is reset when the submit stream terminates.
   */
  public String editingCommentId = null;
  /**
   * Id of a comment whose delete succeeded and whose notification is showing. It is cleared once
   * the fetch in onDeleteCompleted returns.
   */
  public String deletingCommentId = null;
  public CommentDeletedNotification deleteNotification = null;


  // Factory methods
  public static CommentsFragment newInstance(String hatchId) {
    CommentsFragment f = new CommentsFragment();
    f.setArguments(createArguments(hatchId, null));
    return f;
  }

  /**
   * The comment id is stored only when given, so newInstance carries the hatch id alone. setupList
   * reads the comment id back as the comment to focus.
   */
  public static Bundle createArguments(String hatchId, String commentId) {
    Bundle args = new Bundle();
    args.putString(ARG_HATCH_ID, hatchId);
    if (commentId != null) {
      args.putString(ARG_COMMENT_ID, commentId);
    }
    return args;
  }

  private void deleteComment(final Comment comment) {
    // The delete confirmation appears only after the view model's delete emits a result.
    subscribeToAction(
        viewModel.deleteComment(comment),
        (r) -> showDeleteConfirmation(comment));
  }

  private void showMenu(View anchor, List<MenuItem> items) {
    MenuView.showPopup(anchor,
                       items,
                       getActivity(),
                       subscriptions,
                       () -> {},
                       MenuView.MenuViewAnchor.DEFAULT);
  }

  private void submitComment() {
    ViewUtils.hideKeyboard(views.newCommentView);
    // Setting sending to true disables the post button through the combined stream and swaps the
    // button for the progress view.
    sending.onNext(true);


      subscriptions.attachObservableSubscriber(
        suggestions.getSuggestionEvents().switchMap(content -> {
          final String c = editingCommentId;
          return c == null ? viewModel.postComment(content)
                           : viewModel.postReply(c, content);
        }).observeOn(AndroidSchedulers.mainThread())
          .doOnTerminate(() -> {
            editingCommentId = null;
            sending.onNext(false);
          }),
        new Subscriber<Object>() {
        @Override
        public void onCompleted() {
          // On success the input is emptied, posting is disabled, and the label is restored from
          // any earlier retry text.
          views.newCommentView.setText("");
          setPostEnabled(false);
          views.postCommentView.setText(getString(live.hatch.R.string.comments_add_post));
        }

        @Override
        public void onError(Throwable e) {
          Log.e(LOG_TAG, "Error while adding comment", e);
          // The text is left in the input, so the relabelled button can resend it.
          views.postCommentView.setText(getString(live.hatch.R.string.comments_add_post_retry));
        }

        @Override
        public void onNext(Object o) {}
      });
  }

  private void editComment(final Comment comment) {
    // The id is assigned before the null check, so a comment without an id also clears any earlier
    // reply target.
    editingCommentId = comment.getId();
    if (editingCommentId == null) return;
    if (comment.getContent() != null) {
      // Loads the comment text into the input through the suggestions manager, using the adapter's
      // comment metadata. The cast assumes setupList has installed a CommentListAdapter.
      suggestions.search(comment.getContent(), ((CommentListAdapter) views.listView.getAdapter()).commentsMeta);
      views.newCommentView.selectAll();
      views.newCommentView.requestFocus();
      // The text is selected and focused before the keyboard is toggled, so typing replaces the
      // whole old text.
      ViewUtils.toggleKeyboard(views.newCommentView);
    }
  }

  private void reportComment(Comment comment) {
    viewModel.reportComment(comment);
  }

  public static PendingIntent createPendingIntent(Action1<Intent> initIntent,
                                                  Context context,
                                                  String hatchId,
                                                  String commentId) {
    // Targets the comments window of MainActivity with the same bundle that createArguments
    // builds, optionally including a comment to focus.
    return MainActivity.createPendingIntentWithWindow(context,
                                                      WindowType.COMMENTS,
                                                      createArguments(hatchId, commentId),
                                                      initIntent,
                                                      null);
  }

  // Implementation
  @Override
  public void initViews(LayoutInflater inflater, ViewGroup container, TextView headerView) {
      // Inflated without attaching and then added explicitly, so the container holds the content
      // before its views are bound into the holder.
      final View content = inflater.inflate(live.hatch.R.layout.activity_content_comments,
                                            container,
                                            false);
      container.addView(content);
      bind(views, content);
    headerView.setText(getString(live.hatch.R.string.comments_header));
  }

  @Override
  public String getTitle() {
    return "CommentsForHatch";
  }

  private void setupList() {
    final CheckingLinearLayoutManager commentLayout =
      new CheckingLinearLayoutManager("comments", getSafeContext(), LinearLayoutManager.VERTICAL, false);
    views.listView.setLayoutManager(commentLayout);

    // The first callback slot is passed as null. URL opens and actions are routed to the view
    // model.
    final CommentViewHolder.Callbacks commentCallbacks =
      new CommentViewHolder.Callbacks(null,
                                      viewModel::openUrl,
                                      viewModel::handleAction);

    final String focusedCommentId = getStringArgument(ARG_COMMENT_ID);
    // Given the comment id to focus, both an immediate and a posted scroll callback, and
    // showCommentMenu as the per-comment menu hook.
    final CommentListAdapter commentsAdatper =
      new CommentListAdapter(getSafeContext(),
                             viewModel.observeContent(),
                             viewModel.getBadgeCounter(),
                             getHatchApplication().getRoomStateService(),
                             commentCallbacks, this::scrollToItem, focusedCommentId, this::scrollToItemLater, this::showCommentMenu);
    subscriptions.addListener(commentsAdatper);
    views.listView.setAdapter(commentsAdatper);
  }

  private void setupInput() {
    BaseActivity.bindBottomMargin(subscriptions, views.newCommentAreaView);
    // Any editor action from the keyboard submits, regardless of the sign-in check below.
    views.newCommentView.setOnEditorActionListener((v, id, event) -> {
                                              submitComment();
                                              return true;
                                            });

    // The click handler is replaced each time the sign-in state emits. Signed-out users are sent
    // to openCommentHatch, while signed-in users submit.
    subscribeToAction(viewModel.isSignedOut(), signedOut -> {
      final Action0 action = signedOut ? viewModel::openCommentHatch
                                       : CommentsFragment.this::submitComment;
      views.postCommentView.setOnClickListener(v -> action.call());
    });

    views.newCommentView.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        // Pushes on every edit. For example, deleting the last character emits false and disables
        // the button.
        hasText.onNext(s.length() > 0);
      }
    });

    // Seeds hasText with the current text, because the subject starts empty and combineLatest
    // waits for both sources.
    hasText.onNext(views.newCommentView.getText().length() > 0);
      // Posting is enabled only when there is text and no send is running. With text true and
      // sending true the result is false.
      subscribeToAction(Observable.combineLatest(
                                      hasText,
                                      sending,
                                      (h, s) -> h && !s),
                              this::setPostEnabled);

    subscribeToAction(sending, (s) -> {
      // INVISIBLE rather than GONE keeps both views' space, so swapping the button and the spinner
      // does not shift the layout.
      views.sendProgressView.setVisibility(s == true ? View.VISIBLE : View.INVISIBLE);
      views.postCommentView.setVisibility(s == true ? View.INVISIBLE : View.VISIBLE);
    });
  }

  private void setupSuggestions() {
    final HatchApplication ha = getHatchApplication();
    // The manager watches the input view, is given setRefreshHidden to toggle the refresh layout,
    // and its suggestion events drive submitComment.
    suggestions = new TagSuggestionsManager(views.newCommentView,
                                            ha.getRoomStateService(),
                                            viewModel.getCommentsManager(),
                                            this::setRefreshHidden,
                                            false,
                                            0,
                                            0,
                                            subscriptions.getRegistry());
    // Suggestions render into the same container that showDeleteConfirmation uses for delete
    // notifications.
    suggestions.setContainer(views.suggestionsAreaView);
  }

  @Override
  public void onFirstStart() {
    final String hatchId = getStringArgument(ARG_HATCH_ID);

    final HatchApplication ha = getHatchApplication();
    // Must exist before the setup calls below, all of which read viewModel.
    viewModel =
      new CommentViewModel(getSafeContext(),
                                                       getErrorHandler(),
                                                       ha.getContentService(),
                                                       ha.getUserDataService(),
                                                       ha.getDeepLinkRouter(),
                                                       ha.getUploadService(),
                                                       ha.getAccountService(),
                                                       ha.getTrackingService(),
                                                                   ha.getRoomStateService(),
                                                       ha.getChatService(),
                                                                 ha.getSignOutService(),
                                                       ha.getSessionStore(),
                                                       hatchId);

    // Order matters: setupList installs the adapter that editComment casts, and setupSuggestions
    // creates the manager that submitComment and editComment use.
    setupList();
    setupInput();
    setupSuggestions();
    // Posting starts disabled until the combined text-and-sending stream decides otherwise.
    setPostEnabled(false);
    onViewBound(views.rootView);
    RefreshBindingsKt.bindRefresh(views.swipeRefreshLayout, viewModel, subscriptions);

    // In read-only debug mode the whole input area is removed from the layout.
    if (DebugFlags.isReadOnly()) {
      views.newCommentAreaView.setVisibility(View.GONE);
    }
  }

  private void scrollToItem(int index) {
    views.listView.smoothScrollToPosition(index);
  }

  private void scrollToItemLater(int index) {
    // Posting defers the scroll to the list's message queue, so it runs after pending layout work.
    views.listView.post(() -> views.listView.smoothScrollToPosition(index));
  }

  private void setRefreshHidden(boolean hidden) {
    // GONE rather than INVISIBLE frees the refresh layout's space while it is hidden.
    views.swipeRefreshLayout.setVisibility(hidden ? View.GONE : View.VISIBLE);
  }

  private void showDeleteConfirmation(Comment comment) {
    // Remembers which comment the notification refers to, for use by onDeleteCompleted.
    deletingCommentId = comment.getId();
    deleteNotification = CommentDeletedNotification.create(subscriptions, views.suggestionsAreaView);
    deleteNotification.setOnActionClick(this::onDeleteCompleted);
  }

  private void onDeleteCompleted() {
    final String commentId = deletingCommentId;
    // Does nothing when no deletion is pending, for example when the action is clicked after the
    // state was already cleared.
    if (commentId == null) return;

    // Refetches by the deleted comment's id. Only when that emits is the pending id cleared and
    // the notification closed and dropped.
    subscribeToAction(viewModel.fetchComments(commentId),
                      (comment) -> {
                        deletingCommentId = null;
                        if (deleteNotification != null) {
                          deleteNotification.close();
                          deleteNotification = null;
                        }
                      });
  }

  private void setPostEnabled(boolean enabled) {
    views.postCommentView.setEnabled(enabled);
  }

  private void showCommentMenu(Comment comment, View anchor) {
    // Ownership is resolved asynchronously. Owners get edit and delete, while others get only
    // report.
    subscribeToAction(
      viewModel.isCommentOwner(comment),
      isOwner -> {
        if (isOwner == true) {
          showOwnCommentMenu(comment, anchor);
        } else {
          showOtherCommentMenu(comment, anchor);
        }
      });
  }

  private void showOwnCommentMenu(Comment comment, View anchor) {
    // Edit comes first, then delete in the warning style.
    showMenu(anchor, Arrays.asList(
      new MenuItem(getString(live.hatch.R.string.comment_menu_edit),
                   () -> editComment(comment)),
      new MenuItem(getString(live.hatch.R.string.comment_menu_delete),
                   () -> deleteComment(comment),
                   0,
                   Observable.just(0),
                   MenuItem.Style.WARNING)
    ));
  }

  private void showOtherCommentMenu(Comment comment, View anchor) {
    showMenu(anchor, Collections.singletonList(
        new MenuItem(getString(live.hatch.R.string.comment_menu_report),
                     () -> reportComment(comment),
                     0,
                     Observable.just(0),
                     MenuItem.Style.WARNING)
    ));
  }

  // Views
  public static class Views {
    @BindView(live.hatch.R.id.hatch_comments_root) public ViewGroup rootView;
    @BindView(live.hatch.R.id.hatch_comments_refresh) public SwipeRefreshLayout swipeRefreshLayout;
    @BindView(live.hatch.R.id.hatch_comments_list) public RecyclerView listView;
    @BindView(live.hatch.R.id.hatch_comments_new) public View newCommentAreaView;
    @BindView(live.hatch.R.id.activity_content_comments_new_text) public ExtendedEditText newCommentView;
    @BindView(live.hatch.R.id.activity_content_comments_post) public TextView postCommentView;
    @BindView(live.hatch.R.id.activity_content_comments_progress) public View sendProgressView;
    @BindView(live.hatch.R.id.activity_content_comments_suggestions_area) public ViewGroup suggestionsAreaView;
  }
}

/*
 * An auto-closing overlay notification that tells the user a comment was deleted, with part of its
 * message highlighted. create builds it from the parent's context, allows it to show while its
 * context is in the background, and starts it with auto-close tied to the given
 * DestructionContext. inflateContent fills the content area, binds the text view, and formats the
 * message through SpannableUtils, with highlightSpans supplying the spans. A click callback can be
 * set on the whole notification view.
 */
package live.hatch.view.hatch;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import live.hatch.R;

import app.rx.DestructionContext;
import app.util.SpannableUtils;
import q.a.v3.snackbar.overlay.AutoCloseNotification;

import rx.functions.Action0;

public class CommentDeletedNotification extends AutoCloseNotification {

  /**
   * Key under which the highlight span builder is registered with SpannableUtils.format in
   * inflateContent.
   */
  public static final String LINK_KEY = "link";

  @BindView(R.id.popup_comment_deleted_text) public TextView textView;

  public CommentDeletedNotification(Context context) {
    super(context);
  }

  /**
   * Builds a new span list on every call, with the color resolved from resources at that moment.
   * It always uses the dark-theme highlight color, whatever theme is active.
   */
  private List<Object> highlightSpans() {
    int providerColor = R.color.hatch_highlight_color_dark_theme;
    return Collections.singletonList(new ForegroundColorSpan(ContextCompat.getColor(getContext(), providerColor)));
  }

  public static CommentDeletedNotification create(DestructionContext ctx, ViewGroup parent) {
    final CommentDeletedNotification notification = new CommentDeletedNotification(parent.getContext());
    // The comments page is a window, whose context stays in the background; the notice shows all the same.
    notification.setVisibleInBackground(true);
    notification.showWithAutoClose(ctx, parent);
    return notification;
  }

  @Override
  public void inflateContent(LayoutInflater inflater, ViewGroup content) {
    inflater.inflate(R.layout.popup_comment_deleted, content, true);
    // The notification is both the binding target and the view searched, which matches the
    // one-argument binding constructor. Binding must follow the inflate above, or the required
    // text view would not exist yet.
    ButterKnife.bind(this, this);
    final CharSequence caption = SpannableUtils.format(getContext().getString(R.string.comment_deleted_notification),
            null,
            Collections.singletonList(
                    SpannableUtils.SpanBuilder.create(LINK_KEY, this::highlightSpans, null)
            ));
    textView.setText(caption);
  }

  public void setOnActionClick(Action0 callback) {
    // The listener goes on the notification view itself, so a tap anywhere on it runs the
    // callback.
    setOnClickListener(v -> callback.call());
  }

  /**
   * The remaining constructors are the standard View constructors used when the notification is
   * inflated from XML.
   */
  public CommentDeletedNotification(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CommentDeletedNotification(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CommentDeletedNotification(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }
}

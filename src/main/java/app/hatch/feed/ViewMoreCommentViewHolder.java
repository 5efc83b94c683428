/*
 * Comment row whose text starts with the author's name as a clickable binding and ends with an
 * uppercase "view more" link that runs a callback. The link is set up once per host in the
 * constructor, while showText adds the author prefix each time text is shown.
 */
package app.hatch.feed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.Locale;

import live.hatch.R;
import live.hatch.view.ThemeType;
import live.hatch.view.hatch.CommentViewHolder;

import app.hatch.model.Comment;
import app.presenter.TextFormatter;
import app.list.binding.ItemStyleFactory;
import app.util.SpannableUtils;

import rx.functions.Action0;

public class ViewMoreCommentViewHolder extends CommentViewHolder {

    public ViewMoreCommentViewHolder(TextView host,
                                     TextFormatter formatter,
                                     Callbacks callbacks,
                                     ThemeType themes,
                                     Action0 viewMoreCallback) {
        super(host, formatter, callbacks, themes);

        setupViewMore(host, viewMoreCallback);
    }

    private void setupViewMore(TextView host, Action0 onClick) {
        Context context = textView.getContext();
        // Uppercased with the device's default locale.
        String text = context.getString(R.string.comment_view_more).toUpperCase(Locale.getDefault());
        int color = ContextCompat.getColor(context, R.color.fg_highlight_gray_dark);

        // The link is appended to the host in the highlight gray color and runs onClick when
        // tapped.
        SpannableUtils.appendExpandLink(host, text, color, true, onClick);
    }

    @Override
    public void showText(Comment item, CharSequence text) {
        Context context = textView.getContext();
        int baseColor = ContextCompat.getColor(context, R.color.colorPrimary);

        // "{0}" takes the author binding, and the non-breaking space keeps the name on the same
        // line as the first word of the text. Clicks on the name use the callbacks' URL action.
        text = TextUtils.concat(SpannableUtils.format("{0}\u00a0", null,
                Collections.singletonList(ItemStyleFactory.createItemBinding(item.getCreatedBy(),
                        callbacks.getUrlClickAction(),
                        context,
                        baseColor))),
                text);

        super.showText(item, text);
    }
}

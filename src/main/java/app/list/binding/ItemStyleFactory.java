/*
 * Builds a clickable span for a user's nickname, styled with the bold Nexa typeface and the given
 * colour, whose click passes the profile to onItemClick through an ItemCallAction.
 */
package app.list.binding;

import android.content.Context;
import android.graphics.Typeface;

import live.hatch.view.component.ExtendedTextView;

import app.linking.token.UserProfile;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.SpannableUtils;

import rx.functions.Action1;

public class ItemStyleFactory {

    public static SpannableUtils.SpanBuilder createItemBinding(UserProfile item, Action1<UserProfile> onItemClick, Context context, int color) {
        // Loaded once per call and captured by the span factory lambda, so every span that lambda
        // creates shares this typeface.
        final Typeface f = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);
        SpannableUtils.SpanBuilder c = null;
        c = c.create(item.getNick(), () -> new StyledTypefaceSpan(f, color), new ItemCallAction(onItemClick, item));
        return c;
    }

}

package app.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

import live.hatch.R;
import live.hatch.util.PaddedBackgroundColorSpan;
import rx.functions.Action0;
import rx.functions.Func0;

/**
 * Builds styled, clickable text from a template. In the template "{i}" stands for the text of the
 * i-th span, and "[key]text[/key]" marks text for the span named key; both get that span's styles
 * and click action. Text outside them gets the styles and click action of the "rest" span, if any.
 */
public final class SpannableUtils {

    private SpannableUtils() {
    }

    /** The template marker that format replaces with the text of the span at this index. */
    public static String placeholder(int index) {
        return "{" + index + "}";
    }

    public static Spannable format(String template, SpanBuilder rest, List<? extends SpanBuilder> spans) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (template == null) {
            return out;
        }
        int plain = 0;
        int i = 0;
        while (i < template.length()) {
            SpanBuilder span = null;
            String text = null;
            int next = i + 1;
            char c = template.charAt(i);
            int close = c == '{' ? template.indexOf('}', i) : c == '[' ? template.indexOf(']', i) : -1;
            if (spans != null && c == '{' && close > i + 1 && template.substring(i + 1, close).matches("\\d+")) {
                int index = Integer.parseInt(template.substring(i + 1, close));
                if (index < spans.size()) {
                    span = spans.get(index);
                    text = span.text;
                    next = close + 1;
                }
            } else if (spans != null && c == '[' && close > i) {
                String key = template.substring(i + 1, close);
                int end = template.indexOf("[/" + key + "]", close);
                for (int s = 0; end >= 0 && span == null && s < spans.size(); s++) {
                    if (key.equals(spans.get(s).text)) {
                        span = spans.get(s);
                        text = template.substring(close + 1, end);
                        next = end + key.length() + 3;
                    }
                }
            }
            if (span == null) {
                out.append(c);
            } else {
                if (rest != null) {
                    rest.apply(out, plain, out.length());
                }
                int start = out.length();
                out.append(text == null ? "" : text);
                span.apply(out, start, out.length());
                plain = out.length();
            }
            i = next;
        }
        if (rest != null) {
            rest.apply(out, plain, out.length());
        }
        return out;
    }

    /** A click handler for a span; it leaves the look of the text to the other spans. */
    public static ClickableSpan clickableSpan(final Action0 onClick) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.call();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
    }

    /** Appends text in the given colour that runs onClick when tapped. */
    public static void appendExpandLink(TextView view, String text, int color, boolean underline, Action0 onClick) {
        SpannableString link = new SpannableString(text);
        link.setSpan(clickableSpan(onClick), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        link.setSpan(new ForegroundColorSpan(color), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (underline) {
            link.setSpan(new UnderlineSpan(), 0, link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.append(" ");
        view.append(link);
    }

    /** A link shown highlighted and underlined. */
    public static CharSequence formatLink(String link, Context context) {
        SpannableString text = new SpannableString(link == null ? "" : link);
        text.setSpan(new ForegroundColorSpan(context.getColor(R.color.fg_highlight_bright)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }

    /** Shows the text on a padded background of the given colour; null text clears the view. */
    public static void setPaddedBackgroundText(CharSequence text, int color, int padding, TextView view, PaddedBackgroundColorSpan.Mode mode) {
        if (text == null) {
            view.setText(null);
            return;
        }
        SpannableString padded = new SpannableString(text);
        padded.setSpan(new PaddedBackgroundColorSpan(color, padding, mode), 0, padded.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(padded);
    }

    /**
     * One part of a formatted text: its text (or, for "[key]" markup, its key), a factory for its
     * styles (one span object or a list of them, made anew for each use) and an optional click action.
     */
    public static class SpanBuilder {
        public final String text;
        public final Func0<?> spans;
        public final Action0 onClick;

        public SpanBuilder(String text, Func0<?> spans, Action0 onClick) {
            this.text = text;
            this.spans = spans;
            this.onClick = onClick;
        }

        public static SpanBuilder create(String text, Func0<?> spans, Action0 onClick) {
            return new SpanBuilder(text, spans, onClick);
        }

        public void apply(Spannable out, int start, int end) {
            if (start >= end) {
                return;
            }
            Object made = spans == null ? null : spans.call();
            if (made instanceof Collection) {
                for (Object span : (Collection<?>) made) {
                    if (span != null) {
                        out.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if (made != null) {
                out.setSpan(made, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (onClick != null) {
                out.setSpan(clickableSpan(onClick), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}

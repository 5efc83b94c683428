/*
 * Base for the admin message row adapters: subclasses create and bind their own view holders and
 * call the shared steps here while binding. These steps style pending text, convert HTML to plain
 * text, build the accessibility description from author and time, and make URLs in a TextView
 * clickable through a LinkClickListener. Holders and link listeners read the context and listener
 * fields.
 */
package chat.adminmessage;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpshift.sdk.StringResources;
import app.sdk.core.model.message.ParcelableBase;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.sdk.text.LinkSpan;
import app.sdk.text.LinkUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AdminMessageAdapter<VH extends RecyclerView.ViewHolder, M extends ParcelableBase> {

    public Context context;
    public interface AdminMessageListener {}

    /**
     * Read at tap time by holders and link listeners, which cast it to ConversationAdapter.
     */
    public AdminMessageListener listener;

    abstract public void bindViewHolder(VH holder, M message);

    abstract public VH createViewHolder(ViewGroup parent);

    public AdminMessageAdapter(Context context) {
        this.context = context;
    }





    /**
     * Pending messages are italic at 0.55 alpha; otherwise alpha is 1.0 and the typeface is
     * recreated as NORMAL, which clears italic left on a recycled row.
     */
    public void applyTextStyle(ParcelableBase message, TextView textView) {
        if (message.pending) {
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            textView.setAlpha(0.55f);
        } else {
            textView.setAlpha(1.0f);
            textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
        }
    }

    /**
     * Newlines become <br/> first because Html.fromHtml treats raw newlines as spaces, so "a\nb"
     * still comes out on two lines; toString then drops all spans.
     */
    public String formatHtml(String html) {
        html = html.replace("\n", "<br/>");
        return Html.fromHtml(html).toString();
    }

    /**
     * When the author name is null or empty, the description uses the generic agent string with
     * the label alone; otherwise it uses the named variant.
     */
    public String buildContentDescription(ParcelableBase message) {
        String authorName = message.getAuthorName();
        String dateTime = message.getAuthorLabel();
        return core.api.CoreApi.isNullOrEmpty(authorName) ? context.getString(StringResources.hs__agent_message_voice_over, dateTime) : context.getString(StringResources.hs__agent_message_with_name_voice_over, authorName, dateTime);
    }

    public void linkifyText(TextView textView, LinkUtils.LinkClickListener listener) {

        CharSequence text = textView.getText();
        // Spannable text gets link spans added in place; other text is copied into a
        // SpannableString, which is set back on the view only if LinkUtils found a match.
        if (text instanceof Spannable) {
            boolean matched = LinkUtils.addLinks((Spannable) text, 14, listener);
            if (matched) {
                final MovementMethod movementMethod = textView.getMovementMethod();
                // A LinkMovementMethod is installed only when none is present and links are
                // clickable, since spans receive taps only through it.
                if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))) {
                    if (textView.getLinksClickable()) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        } else {
            SpannableString spannable = SpannableString.valueOf(text);
            boolean matched = LinkUtils.addLinks(spannable, 14, listener);
            if (matched) {
                final MovementMethod movementMethod = textView.getMovementMethod();
                if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))) {
                    if (textView.getLinksClickable()) {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
                textView.setText(spannable);
            }
        }

        Pattern urlPattern;
        if (LogUtils.urlPattern == null) {
            LogUtils.urlPattern = Pattern.compile("[^\\p{Z}\\n\\p{Ps}]+"
                    + "://" + "[^\\p{Z}\\n\\p{Pe}]*");
        }
        urlPattern = LogUtils.urlPattern;


        String [] protocolList = new String[]{""};
            // This second pass runs the pattern over the view's current text and wraps each match
            // in a LinkSpan that calls the same listener.
            SpannableString spannableText = SpannableString.valueOf(textView.getText());
            Matcher matcher = urlPattern.matcher(spannableText);
            boolean atleastOneMatch = false;
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                String url = matcher.group(0);
                int index = 0;
                final int protocolListLength = protocolList.length;

                for (; index < protocolListLength; index++) {
                    if (url.regionMatches(true, 0, protocolList[index], 0, protocolList[index].length())) {
                        if (!url.regionMatches(false, 0, protocolList[index], 0, protocolList[index].length())) {
                            url =  protocolList[index] + url.substring(protocolList[index].length());
                        }
                        break;
                    }
                }

                if (index >= protocolListLength) {
                    // no prefix matched; prepend default prefix
                    url = protocolList[0] + url;

                }

                final LinkSpan span = new LinkSpan(url, listener, url);
                spannableText.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                atleastOneMatch = true;
            }
            // The text is replaced only when at least one span was added, so text without URLs is
            // left as it was.
            if (atleastOneMatch) {
                // linkify text
                textView.setText(spannableText);

                   final MovementMethod movementMethod = textView.getMovementMethod();
                    if ((movementMethod == null || !(movementMethod instanceof LinkMovementMethod))) {
                        if (textView.getLinksClickable()) {
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }

            }

    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    public void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

    }

}

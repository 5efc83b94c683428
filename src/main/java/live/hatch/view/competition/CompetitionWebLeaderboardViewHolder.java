/*
 * Shows the web leaderboard link as a localised sentence whose link text is styled and tappable.
 * bind formats the sentence with one span for the item string, drawn in a bold typeface and bright
 * colour. A tap on that span runs copyToClipboard, which puts the link on the clipboard and
 * confirms it with a short toast.
 */
package live.hatch.view.competition;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.view.component.ExtendedTextView;

import app.util.SpannableUtils;
import app.core.ui.text.StyledTypefaceSpan;
import q.a.v3.paging.PagedViewHolder;

public class CompetitionWebLeaderboardViewHolder extends PagedViewHolder
{
	@BindView(R.id.competition_web_leaderboard_link_text)
	public TextView textView;

	public CompetitionWebLeaderboardViewHolder(LayoutInflater inflater, ViewGroup parent)
	{
		super(inflater.inflate(R.layout.competition_web_leaderboard_link, parent, false));
		ButterKnife.bind(this, this.itemView);
	}

	private void copyToClipboard(CharSequence text)
	{
		Context context = itemView.getContext();
		ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		// If no clipboard service is returned, nothing is copied and no toast is shown.
		if (cm == null)
			return;

		// The text serves as both the clip's label and its content.
		ClipData cd = ClipData.newPlainText(text, text);
		cm.setPrimaryClip(cd);
		Toast.makeText(context, R.string.competition_manager_details_leaderboard_web_link_copied, Toast.LENGTH_SHORT).show();
	}

	public void bind(String item)
	{
		Context context = itemView.getContext();

		String fullStr = context.getString(R.string.competition_manager_details_leaderboard_web_link);
		Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);
		int colour = context.getColor(R.color.fg_highlight_bright);
		// tapping the link copies it to the clipboard
		List spans = Collections.singletonList(((SpannableUtils.SpanBuilder) null).create(item, () -> new StyledTypefaceSpan(typeface, colour), () -> copyToClipboard(item)));
		textView.setText(SpannableUtils.format(fullStr, null, spans));
		// LinkMovementMethod routes touches on the text to its clickable spans, which the copy
		// action relies on.
		textView.setMovementMethod(new LinkMovementMethod());
	}
}

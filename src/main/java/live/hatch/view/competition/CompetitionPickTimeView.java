/*
 * Compound view showing a label with a date slot and a time slot for a competition time. Every
 * constructor funnels into setup, which inflates the layout into this view, binds the three text
 * fields and reads the label from XML attributes. setTime fills the two slots with prompt strings
 * when the time is null, or with short localised date and time strings in the device zone
 * otherwise.
 */
package live.hatch.view.competition;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.FormatStyle;

import live.hatch.R;


public class CompetitionPickTimeView extends ConstraintLayout
{
	@BindView(R.id.competition_time_edit_label)
	public TextView labelView;
	@BindView(R.id.competition_time_edit_date)
	public TextView dateView;
	@BindView(R.id.competition_time_edit_time)
	public TextView timeView;

	public CompetitionPickTimeView(Context context)
	{
		super(context);
		setup(context, null, 0);
	}

	public CompetitionPickTimeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setup(context, attrs, 0);
	}

	public CompetitionPickTimeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		setup(context, attrs, defStyleAttr);
	}

	private void setup(Context context, AttributeSet attrs, int defStyleAttr)
	{
		LayoutInflater.from(context).inflate(R.layout.competition_time_edit, this, true);
		ButterKnife.bind(this, this);

		if (attrs != null)
		{
			// Without attrs, as in the code-only constructor, the label keeps the layout's text.
			// The TypedArray is recycled in finally so it is released even if reading fails.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompetitionPickTimeView, defStyleAttr, 0);
			try
			{
				// the first styleable attribute holds the label text
				labelView.setText(a.getString(0));
			}
			finally
			{
				a.recycle();
			}
		}
	}

	public void setTime(ZonedDateTime time)
	{
		if (time == null)
		{
			dateView.setText(R.string.competition_create_time_date);
			timeView.setText(R.string.competition_create_time_time);
		}
		else
		{
			// Keeps the instant and changes only the zone, so 18:00 UTC viewed in a UTC+2 zone is
			// shown as 20:00.
			time = time.withZoneSameInstant(ZoneId.systemDefault());

			dateView.setText(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT).format(time));
			timeView.setText(DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).format(time));
		}
	}
}

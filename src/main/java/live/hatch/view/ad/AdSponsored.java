/*
 * A sponsored label inflated from its own layout, coloured from the theme attribute.
 * onApplyAttributes reads the theme type, gives the text that theme's text colour, and gives the
 * icon the same colour, or the highlight colour in the light theme. Each constructor calls refresh
 * after the base constructor.
 */
package live.hatch.view.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import live.hatch.R;
import live.hatch.view.ThemeType;

import app.ui.recycler.InflatingLayout;
import app.ui.recycler.ThemeColors;

public class AdSponsored extends InflatingLayout {

    @BindView(R.id.ad_sponsored_text) public TextView textView;
    @BindView(R.id.ad_sponsored_icon) public ImageView iconView;

    public AdSponsored(Context context) {
        super(context);
        refresh();
    }

    public AdSponsored(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public AdSponsored(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refresh();
    }

    public AdSponsored(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad_sponsored;
    }

    @Override
    public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = getContext();
        final ThemeType theme = ThemeColors.readThemeType(context, attrs);
        final int iconColor = ContextCompat.getColor(context, ThemeColors.getTextColor(theme));
        textView.setTextColor(iconColor);
        int darkColor = iconColor;
        // Only LIGHT changes the icon; any other theme keeps it matching the text.
        if(theme == ThemeType.LIGHT) darkColor = context.getColor(R.color.hatch_highlight_color);
        iconView.setColorFilter(darkColor);
    }
}

/*
 * A text view that shows a user's nick, colored by theme and relationship. Users with UNINVITABLE
 * status get a muted color and everyone else gets the theme's main text color, unless a static
 * color overrides both. bindPerson sets the plain nick, while setFormattedText builds styled,
 * clickable text from a prefix, the nick and extra span builders through SpannableUtils.
 */
package live.hatch.view.control;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import live.hatch.R;
import live.hatch.data.user.RelationshipStatus;
import live.hatch.view.ThemeType;
import live.hatch.view.component.ExtendedTextView;

import app.linking.token.UserProfile;
import app.ui.recycler.ThemeColors;
import app.core.ui.text.StyledTypefaceSpan;
import app.util.SpannableUtils;
import app.util.SpannableUtils.SpanBuilder;

import rx.functions.Action0;

public class PersonActionView extends ExtendedTextView {
    public static final String LOG_TAG = "PersonNameView";
    /**
     * Read once from the constructor's attributes; it picks between the dark and light color
     * resources.
     */
    public ThemeType themeType;
    /**
     * When set, it replaces the relationship-based color in resolveTextColor for every later bind;
     * null means no override.
     */
    public Integer staticTextColor = null;

    public PersonActionView(Context context) {
        super(context);
        readTheme(context, null);
    }

    public PersonActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTheme(context, attrs);
    }

    public PersonActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readTheme(context, attrs);
    }

    private int getDefaultTextColorKey() {
        return themeType == ThemeType.DARK ? R.color.main_text_color_dark_theme : R.color.main_text_color_light_theme;
    }

    /**
     * For example, an UNINVITABLE user gets secondary_color_overlay in the dark theme and
     * disabled_icon_color in any other theme; every other status gets the theme's main text color.
     */
    private int resolveTextColor(UserProfile userProfile) {
        if (staticTextColor != null) {
            return staticTextColor;
        }
        int colorKey;
        RelationshipStatus relationship = userProfile.resolveRelationshipStatus();
        switch (relationship) {
            case UNINVITABLE: {
                colorKey = getBlockedColorKey();
                break;
            }
            default: {
                colorKey = getDefaultTextColorKey();
                break;
            }
        }
        return ContextCompat.getColor(getContext(), colorKey);
    }

    private void readTheme(Context context, AttributeSet attrs) {
        themeType = ThemeColors.readThemeType(context, attrs);
    }

    private int getBlockedColorKey() {
        return themeType == ThemeType.DARK ? R.color.secondary_color_overlay : R.color.disabled_icon_color;
    }

    public int getDefaultTextColor() {
        return ContextCompat.getColor(getContext(), getDefaultTextColorKey());
    }

    public void setFormattedText(String prefix, UserProfile userProfile, Typeface boldTypeface, Typeface normalTypeface, Action0 onPrefixClicked, Action0 onNameClicked, Collection<SpannableUtils.SpanBuilder> afterActions) {
        // A null profile or a null nick clears the text and leaves the movement method unchanged.
        if (userProfile == null) {
            setText(null);
            return;
        }
        String name = userProfile.getNick();
        if (name == null) {
            setText(null);
            return;
        }
        // LinkMovementMethod lets the TextView pass taps on to clickable spans in its text.
        setMovementMethod(LinkMovementMethod.getInstance());
        // Both colors are resolved before the span lambdas are built, and the lambdas capture the
        // resulting ints.
        int defaultTextColor = ContextCompat.getColor(getContext(), getDefaultTextColorKey());
        int nameTextColor = resolveTextColor(userProfile);
        SpanBuilder prefixBuilder = SpanBuilder.create("", () -> {
            return new StyledTypefaceSpan(boldTypeface, defaultTextColor);
        }, onPrefixClicked);
        // The nick comes first, followed by any afterActions in their iteration order.
        List<SpanBuilder> spanBuilders = new ArrayList<>(1);
        SpanBuilder nameBuilder = SpanBuilder.create(name, () -> {
            return new StyledTypefaceSpan(normalTypeface, nameTextColor);
        }, onNameClicked);
        spanBuilders.add(nameBuilder);
        if (afterActions != null) {
            spanBuilders.addAll(afterActions);
        }
        CharSequence text = SpannableUtils.format(prefix, prefixBuilder, spanBuilders);
        setText(text);
    }

    /**
     * Unlike setFormattedText, this sets the plain nick and colors the whole view, with no spans
     * and no change to the movement method.
     */
    public void bindPerson(UserProfile userProfile) {
        if (userProfile == null) {
            setText(null);
            return;
        }

        setText(userProfile.getNick());
        int nameTextColor = resolveTextColor(userProfile);
        setTextColor(nameTextColor);
    }

    public void setStaticTextColor(int staticTextColor) {
        this.staticTextColor = staticTextColor;
    }
}

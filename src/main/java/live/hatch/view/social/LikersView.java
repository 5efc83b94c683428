/*
 * Custom layout that shows a "liked by" line built from a string resource plus clickable name and
 * count spans. Attributes pick the theme, which sets the text color and the highlight color of the
 * spans. updateLikers decides how many friend names to show and which number to pass on, and
 * getLikersText turns that number and the "you" flag into the template. The view hides itself when
 * no template applies.
 */
package live.hatch.view.social;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.BindView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import live.hatch.R;
import live.hatch.view.ThemeType;
import live.hatch.view.component.ExtendedTextView;

import app.linking.token.UserProfile;
import app.util.RxUtils;
import app.util.SpannableUtils;
import app.ui.recycler.ThemeColors;
import app.ui.recycler.InflatingLayout;
import app.list.binding.ItemStyleFactory;
import app.core.ui.text.StyledTypefaceSpan;

import rx.functions.Action0;
import rx.functions.Action1;

public class LikersView extends InflatingLayout {

  /**
   * Name slots in the line; when the viewer counts as a liker, one slot is left for them, so
   * MAX_LIKERS_WITH_YOU is 2.
   */
  public static final int MAX_LIKERS = 3;
  public static final int MAX_LIKERS_WITH_YOU = MAX_LIKERS - 1;

  @BindView(R.id.likers_text)
  public TextView textView;

  public ThemeType theme = ThemeType.LIGHT;

  public LikersView(Context context) {
    super(context);
    refresh();
  }

  public LikersView(Context context, AttributeSet attrs) {
    super(context, attrs);
    refresh();
  }

  public LikersView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    refresh();
  }

  public LikersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    refresh();
  }

  @Override
  public int getLayoutId() {
    return R.layout.likers;
  }

  @Override
  public void onApplyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final Context context = getContext();

    // Only DARK changes the text color; any other theme keeps the layout's color.
    theme = ThemeColors.readThemeType(context, attrs);

    if (theme == ThemeType.DARK) {
      textView.setTextColor(ContextCompat.getColor(context, R.color.main_text_color_light));
    }

    // Needed so the clickable name and count spans react to taps.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Returns null only for zero likers without the viewer, which updateLikers takes as the signal
   * to hide the view. From three likers on, plural quantities are offset: with the viewer likers -
   * 1, without it likers - 2, so 5 likers without the viewer give quantity 3.
   */
  public static String getLikersText(final Context context, final boolean includesYou, int likers) {
    switch (likers) {
      case 0:
        return includesYou ? context.getString(R.string.liked_by_you) : null;
      case 1:
        return context.getString(includesYou ? R.string.liked_by_you_and_1_person : R.string.liked_by_1_person);
      case 2:
        return context.getString(includesYou ? R.string.liked_by_you_and_2_people : R.string.liked_by_2_people);
      case 3:
        return includesYou
            ? context.getResources().getQuantityString(R.plurals.liked_by_you_and_over_2_people, likers - 1)
            : context.getString(R.string.liked_by_3_people);
      default:
        return includesYou
            ? context.getResources().getQuantityString(R.plurals.liked_by_you_and_over_2_people, likers - 1)
            : context.getResources().getQuantityString(R.plurals.liked_by_over_3_people, likers - 2);
    }
  }

  public void updateLikers(int friendsThatLike, int totalLikes, List<UserProfile> friendsLiked, final Action1<UserProfile> onFriendClicked, final Action0 onTotalLikesClicked) {
    // The viewer is taken to be a liker whenever friendsThatLike is positive.
    final boolean includesYou = friendsThatLike > 0;
    final List<UserProfile> friends = friendsLiked == null ? Collections.emptyList() : friendsLiked;

    final Context context = getContext();

    // Friends without a nick cannot be named, so they are dropped before slots are counted.
    List<UserProfile> friendsWithNicks = RxUtils.collectBlocking(friends, o -> o.filter(friend -> friend.getNick() != null));

    int numberOfLikersThatAreNotFriends = totalLikes - friendsThatLike;
    final int maxLikers = includesYou ? MAX_LIKERS_WITH_YOU : MAX_LIKERS;
    // s is the number of names that can be shown, bounded by named friends, other likers and free
    // slots.
    int s = Math.min(
        friendsWithNicks.size(),
        Math.min(
            numberOfLikersThatAreNotFriends,
            maxLikers));
    // When there are more likers than names that fit, one slot goes to the count span instead.
    // Example: no viewer, 10 likes and 5 named friends give s = 3 and two names; the line then
    // gets likers = 10 and a count span of 8.
    int removedFriends = numberOfLikersThatAreNotFriends > s ? s - 1 : s;
    final int color = ContextCompat.getColor(context, theme == ThemeType.DARK ? R.color.hatch_highlight_color_dark_theme : R.color.colorPrimary);

    // fewer names than slots: show all of them and count only those
    if (s < maxLikers) {
      // Example: 1 named friend among 10 likes gives s = 1, so the line counts only that one name,
      // and no count span is added because s then equals removedFriends.
      numberOfLikersThatAreNotFriends = s;
      removedFriends = numberOfLikersThatAreNotFriends;
    }

    final int limit = removedFriends;
    // Names come from the first limit named friends in list order; each span calls onFriendClicked
    // with its friend.
    final List<SpannableUtils.SpanBuilder> transformed = limit > 0
        ? RxUtils.collectBlocking(friendsWithNicks, o -> o
        .take(limit)
        .map(friend -> ItemStyleFactory.createItemBinding(friend, onFriendClicked, context, color)))
        : new ArrayList<>(1);

    final String text = getLikersText(context, includesYou, numberOfLikersThatAreNotFriends);
    // With s = 0 and no viewer this path is taken, so an empty or nameless friend list hides the
    // view.
    if (text == null) {
      setVisibility(GONE);
      return;
    } else {
      this.setVisibility(VISIBLE);
    }

    // True only when the earlier step left a slot for the count; the number shown is the likers
    // not named.
    if (s > removedFriends) {
      Typeface typeface = ExtendedTextView.FontHelper.loadTypeface("Nexa", "Bold", context);
      transformed.add(((SpannableUtils.SpanBuilder) null).create(String.valueOf(numberOfLikersThatAreNotFriends - removedFriends), () -> new StyledTypefaceSpan(typeface, color), onTotalLikesClicked));
    }

    CharSequence p = SpannableUtils.format(text, null, transformed);
    textView.setText(p);
  }
}

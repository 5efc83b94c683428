/*
 * Names the windows the app can open, each with an int value that from maps back to a constant
 * through EnumLookup. createWindow builds a new CloseableFragment for a type. Most types get a
 * fragment class or factory, and NO_ELIGIBLE_PROMOTION gets a double-button dialog. FOLLOWING and
 * FOLLOWERS yield null, so callers must handle a null window.
 */
package live.hatch.activity;

import android.util.Log;

import live.hatch.R;
import live.hatch.activity.premium.PremiumPurchaseSinglePageFragment;
import live.hatch.activity.relationship.FriendsHubFragment;
import live.hatch.activity.relationship.NotificationCenterFragment;
import live.hatch.activity.social.CommentsFragment;

import app.activity.CloseableFragment;
import app.likedby.HatchLikedByFragment;
import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum WindowType implements IntValueProvider {
    COMMENTS(1),
    FOLLOWING(2),
    FOLLOWERS(3),
    NOTIFICATIONS(4),
    HATCH_LIKED_BY(5),
    FRIENDS_HUB(6),
    SETTINGS(7),
    PREMIUM_FTU(8),
    NO_ELIGIBLE_PROMOTION(9);

    public static final String LOG_TAG= "WindowTypes";

    /**
     * This is the value that getIntValue returns and from matches against.
     */
    public int intValue;

    WindowType(int intValue) {
        this.intValue= intValue;
    }

    /**
     * Returns null for a value that no constant carries.
     */
    public static WindowType from(int value) {
        return EnumLookup.findByIntValue(values(), value, null);
    }

    /**
     * Each call builds a new instance; a null windowType throws from the switch.
     */
    public static CloseableFragment<?> createWindow(WindowType windowType) {
        switch (windowType) {
            case COMMENTS:
                return new CommentsFragment();

            case HATCH_LIKED_BY:
                return new HatchLikedByFragment();

            case NOTIFICATIONS:
                return new NotificationCenterFragment();

            case FRIENDS_HUB:
                // The friends hub opens with a null argument.
                return FriendsHubFragment.newInstance(null);

            case SETTINGS:
                return SettingsFragment.newInstance();

            case PREMIUM_FTU:
                return PremiumPurchaseSinglePageFragment.newInstance(false, null);

            case NO_ELIGIBLE_PROMOTION:
                // The dialog gets the title, description and continue-button strings; the zeros
                // and nulls fill its other parameters.
                return DoubleButtonDialog.newDialog(
                        0,
                        R.string.no_eligible_promotion_overlay_title,
                        R.string.no_eligible_promotion_overlay_description,
                        R.string.ftu_continue,
                        0,
                        null,
                        null);

            // FOLLOWING and FOLLOWERS create no window and return null.
            case FOLLOWING:
            case FOLLOWERS:
                return null;
        }

        Log.e(LOG_TAG, "Unknown window type: " + windowType);
        return null;
    }

    @Override
    public int getIntValue() {
        return intValue;
    }
}

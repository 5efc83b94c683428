/*
 * Relationship statuses between users, each carrying a stored int, a priority for combining, a
 * connection level, two flags and an optional category name. from maps an int back to a status
 * with NONE as the fallback, and getStronger picks between two statuses by combinedPriority.
 */
package live.hatch.data.user;

import app.rx.EnumLookup;
import app.rx.IntValueProvider;

public enum RelationshipStatus implements IntValueProvider {
    /**
     * In every constant combinedPriority equals connectionLevel, but both differ from intValue:
     * FOLLOWING and FOLLOWED_BY swap 7 and 6, and from FRIEND onward the priorities skip 8.
     */
    NONE(0, 0, 0, false, false, null),
    UNINVITABLE(1, 1, 1, false, false, null),
    NO_INVITATIONS_LEFT(2, 2, 2, false, false, null),
    NO_ACCOUNT(3, 3, 3, false, false, null),
    INVITED(4, 4, 4, false, false, null),
    HAS_ACCOUNT(5, 5, 5, false, true, null),
    FOLLOWING(6, 7, 7, true, true, "follow"),
    FOLLOWED_BY(7, 6, 6, false, true, "follower"),
    FRIEND(8, 9, 9, true, true, "friend"),
    OFFICIAL(9, 10, 10, true, true, null),
    SELF(10, 11, 11, true, true, null);

    public final int intValue;
    // Priority used when picking the stronger of two statuses
    public final int combinedPriority;
    public final int connectionLevel;
    public final boolean followingStatus;
    /**
     * True for HAS_ACCOUNT and every status after it, false for the five before.
     */
    public final boolean inService;
    /**
     * Only FOLLOWING, FOLLOWED_BY and FRIEND have a category name; the rest return null from
     * getCategoryName.
     */
    public final String categoryName;

    RelationshipStatus(
            int intValue,
            int combinedPriority,
            int connectionLevel,
            boolean followingStatus,
            boolean inService,
            String categoryName
    ) {
        this.intValue = intValue;
        this.combinedPriority = combinedPriority;
        this.connectionLevel = connectionLevel;
        this.followingStatus = followingStatus;
        this.inService = inService;
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public int getConnectionLevel() {
        return this.connectionLevel;
    }

    public static RelationshipStatus from(int intValue) {
        return EnumLookup.findByIntValue(RelationshipStatus.values(), intValue, NONE);
    }

    public static RelationshipStatus getStronger(RelationshipStatus status1, RelationshipStatus status2) {
        if (status1 == null) {
            return status2;
        }
        if (status2 == null) {
            return status1;
        }
        // Ties return status2. Example: FOLLOWING (7) beats FOLLOWED_BY (6), and FRIEND (9) loses
        // to OFFICIAL (10).
        return (status1.combinedPriority > status2.combinedPriority) ? status1 : status2;
    }

    @Override
    public int getIntValue() {
        return this.intValue;
    }

    public boolean isFollowingStatus() {
        return this.followingStatus;
    }

    public boolean isInService() {
        return this.inService;
    }
}

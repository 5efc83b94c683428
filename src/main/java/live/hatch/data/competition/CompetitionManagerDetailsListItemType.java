/*
 * Row kinds in the competition manager details list: item details, device group, group creation
 * and item leaderboard.
 */
package live.hatch.data.competition;

public enum CompetitionManagerDetailsListItemType {
    ITEM_DETAILS,
    DEVICE_GROUP,
    CREATE_DEVICE_GROUP,
    VIEW_ITEM_LEADERBOARD
}

/*
 * Lists a person's group membership state: none, invited, or in the group.
 */
package live.hatch.data.multiplayer;

public enum GroupMembershipStatus {
    NONE,
    INVITED,
    IN_GROUP
}

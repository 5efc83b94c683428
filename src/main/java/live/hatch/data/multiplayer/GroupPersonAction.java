/*
 * Lists the actions that can be applied to a person within a group.
 */
package live.hatch.data.multiplayer;

public enum GroupPersonAction {
    INVITE,
    CANCEL_INVITE,
    IN_PARTY,
    KICK
}

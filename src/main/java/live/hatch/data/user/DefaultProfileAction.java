/*
 * Seven default profile actions, covering follow, friend requests and group invitation states.
 */
package live.hatch.data.user;

public enum DefaultProfileAction {
    FOLLOW,
    FRIEND,
    ACCEPT_FRIEND_INVITE,
    INVITE_TO_GROUP,
    CANCEL_GROUP_INVITE,
    ALREADY_IN_GROUP,
    GROUP_IS_FULL
}

/*
 * Actions offered for a relationship, from invites and follows to group changes, with NONE for
 * none.
 */
package live.hatch.data.user;

public enum RelationshipStatusAction {
    RECOMMEND_TO_SIGN_UP,
    INVITE,
    REINVITE,
    FOLLOW,
    REQUEST_FRIEND,
    UNFOLLOW,
    UNFRIEND,
    ADD_TO_GROUP,
    CANCEL_GROUP_INVITE,
    NONE
}

/*
 * Invitation states; MultiRowColumn shows a status icon for each except NONE.
 */
package live.hatch.game.controls;

public enum JoinStatus {
    NONE,
    INVITED,
    REFUSED,
    ACCEPTED;
}

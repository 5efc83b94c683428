/*
 * Holds the outcome of a launch check in final fields: the profile group, flags for multiplayer
 * queue, group leadership and pending group invites, the competitions on offer and the id of an
 * ongoing multiplayer item. Each field is public and also has a getter. The only way to get a
 * different value is withAvailableCompetitions, which builds a new instance.
 */
package app.rx;

import java.util.List;

import app.competition.data.Competition;
import app.multiplayer.group.ProfileGroup;

public final class LaunchCheckResult {
    public final ProfileGroup group;
    public final boolean inMultiplayerQueue;
    public final boolean groupLeader;
    public final boolean pendingGroupInvites;
    public final List<Competition> availableCompetitions;
    /**
     * May be null; toString then prints it as the text null inside quotes.
     */
    public final String ongoingMultiplayerItemId;

    /**
     * Stores every argument as given, with no null checks and no copy of the list, so later
     * changes to the caller's list show through availableCompetitions.
     */
    public LaunchCheckResult(ProfileGroup group, boolean inMultiplayerQueue, boolean groupLeader,
        boolean pendingGroupInvites, List<Competition> availableCompetitions, String ongoingMultiplayerItemId) {
        this.group = group;
        this.inMultiplayerQueue = inMultiplayerQueue;
        this.groupLeader = groupLeader;
        this.pendingGroupInvites = pendingGroupInvites;
        this.availableCompetitions = availableCompetitions;
        this.ongoingMultiplayerItemId = ongoingMultiplayerItemId;
    }

    public List<Competition> getAvailableCompetitions() {
        return availableCompetitions;
    }

    public ProfileGroup getGroup() {
        return group;
    }

    public String getOngoingMultiplayerItemId() {
        return ongoingMultiplayerItemId;
    }

    public boolean isGroupLeader() {
        return groupLeader;
    }

    public boolean isInMultiplayerQueue() {
        return inMultiplayerQueue;
    }

    public boolean hasPendingGroupInvites() {
        return pendingGroupInvites;
    }

    /**
     * Copies the other five values and swaps only the competitions list; the receiver is left
     * unchanged.
     */
    public LaunchCheckResult withAvailableCompetitions(List<Competition> availableCompetitions) {
        return new LaunchCheckResult(group, inMultiplayerQueue, groupLeader, pendingGroupInvites,
                availableCompetitions, ongoingMultiplayerItemId);
    }

    @Override
    public String toString() {
        // The item id is printed in quotes, so an empty id still shows as '' instead of
        // disappearing from the output.
        return "LaunchCheckResult{" +
                "group=" + group +
                ", inMultiplayerQueue=" + inMultiplayerQueue +
                ", groupLeader=" + groupLeader +
                ", pendingGroupInvites=" + pendingGroupInvites +
                ", availableCompetitions=" + availableCompetitions +
                ", ongoingMultiplayerItemId='" + ongoingMultiplayerItemId + '\'' +
                '}';
    }
}

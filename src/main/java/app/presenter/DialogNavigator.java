/*
 * Declares only void navigation calls, so callers get no result back and each implementation
 * decides how a screen or dialog is shown. Ten methods, among them openItem, openProfile and
 * showFriendsHub, share name and signature with ContentNavigator, so one class can implement both
 * with a single body for each. Several group, queue and mode dialogs take a GameEvent returnTarget
 * alongside the item or game mode.
 */
package app.presenter;

import java.util.Map;
import java.util.Set;

import live.hatch.data.item.ItemDetails;

import app.competition.data.Competition;
import app.competition.data.StageDeviceGroup;
import app.hatch.model.Post;
import app.multiplayer.group.GameModeReference;
import app.rx.GameEvent;

/**
 * Opens the app's screens and dialogs: items, profiles, competitions, groups and matchmaking.
 */
public interface DialogNavigator {

    void showFriendsHub(boolean isGroupEnabled, String inviteId);

    void openCompetitionManager();

    void openProfile(String relationshipId, String source, int memberStatus);

    void openAddToGroup(int location, int mode);

    void closeApp();

    /**
     * leaderboardId comes before competitionId, and both are Strings, so swapped ids still
     * compile.
     */
    void openCompetitionLeaderboard(String leaderboardId, String competitionId);

    void showWaitStart(String lobbyId);

    /**
     * Has the same parameter list as showTournamentStage, with the Competition first.
     * showCompetitionAvailable instead puts the ItemDetails before the Competition.
     */
    void openTournamentStage(Competition competition, ItemDetails item, StageDeviceGroup group);

    void openWebPage(String command, Map<String, String> params);

    void showExpandedGroup(GameModeReference gameMode, GameEvent returnTarget);

    void showKickedFromGroup(String gameModeId);

    void showComments(String itemId);

    void showGroupMemberManager(String leaderId, String gameModeId);

    void showLeaveQueue(ItemDetails item, GameEvent returnTarget);

    void showMatchmaking(GameModeReference gameMode, GameEvent returnTarget, int availableSlots);

    void showCompetitionDisabled(ItemDetails game, ItemDetails item, GameEvent returnTarget);

    void showMultiplayerFinished(GameModeReference gameMode, GameEvent gameEvent, Set<String> selectedIds);

    void showCompetitionAvailable(ItemDetails item, Competition competition, boolean isNewGame);

    void openCompetitionEditor(String competitionId);

    void openCompetitionManagerDetails(String competitionId);

    void openHashtag(String id, String source);

    void showLeaveGroupForSinglePlayer(ItemDetails currentGame, ItemDetails singlePlayerGame, GameEvent returnTarget);

    void showCreateDeviceGroup(String itemId, String competitionId);

    /**
     * Three Strings in a row, the same shape as openItemWithVersion, whose third argument is a
     * title id rather than an analytics context.
     */
    void openItem(String itemId, String itemVersionId, String analyticsContext);

    void showTournamentStage(Competition competition, ItemDetails item, StageDeviceGroup group);

    void showDisconnectDialog(GameModeReference gameMode, GameEvent returnTarget);

    void navigateToReference(Post reference, String analyticsContext);

    void openItemWithVersion(String itemId, String itemVersionId, String fromTitleId);

    void showGameModeSelect(String itemId, String modeProfile, GameEvent returnTarget);

    void showJoinDeviceGroup();

    void showReportProfile(String relationshipId);

    void openNewCompetition();

    void showLikedBy(String itemId);
}

/*
 * Provides an Rx transformer that copies the playroom id and the first host's profile into the
 * game session of every emitted Playroom, plus checks over a player list. Null playrooms and
 * playrooms without a session pass through unchanged.
 */
package app.util;

import java.util.List;

import live.hatch.data.playroom.Playroom;

import q.a.i3.playroom.PlayroomPlayer;

import rx.Observable;

public class PlayroomTransformer {
	public static final Observable.Transformer <Playroom, Playroom> PLAYROOM_TRANSFORMER =
			source -> source.map(playroom -> {
				if (playroom != null && playroom.getGameSession() != null) {
					playroom.getGameSession().setPlayroomId(playroom.getPlayroomId());
					// The client id becomes null when no player is a host.
					playroom.getGameSession().setClientId(selectedName(playroom.getPlayers()));
				}
				return playroom;
			});

	public static String selectedName (final List <PlayroomPlayer> players) {
		for (final PlayroomPlayer player : players) {
			if (player.isHost()) {
				return player.getProfile();
			}
		}
		return null;
	}

	/**
	 * Returns true as soon as one player is not a host; a list that ListUtil.isEmpty reports as
	 * empty gives false.
	 */
	public static final boolean hasUnchecked (final List <PlayroomPlayer> players) {
		if (ListUtil.isEmpty(players)) {
			return false;
		}
		for (final PlayroomPlayer playroomPlayer : players) {
			if (!playroomPlayer.isHost()) {
				return true;
			}
		}
		return false;
	}
}

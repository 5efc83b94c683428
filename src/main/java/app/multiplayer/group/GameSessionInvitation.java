/*
 * Immutable value naming an invitation of a given type for one profile into one game session, with
 * Gson field names from the annotations; the fields are final, so the constructor sets all three
 * once.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.multiplayer.InvitationType;

public class GameSessionInvitation {
	@SerializedName ("type")
	public final InvitationType invitationType;
	@SerializedName ("profileId")
	public final String profileId;

	@SerializedName ("gameSessionId")
	public final String gameSessionId;

	public GameSessionInvitation ( InvitationType type , String profileId , String gameSessionId ) {
		this.invitationType = type;
		this.profileId = profileId;
		this.gameSessionId = gameSessionId;
	}

	public String getGameSessionId () {
		return this.gameSessionId;
	}

	public String getProfileId () {
		return profileId;
	}

	public InvitationType getInvitationType () {
		return this.invitationType;
	}
}

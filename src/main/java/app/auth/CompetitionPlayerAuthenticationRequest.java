/*
 * Builds a request identified by a competition player id. It sends no invitation token and no
 * profile id, only the temp profile, A/B group, device and GLES fields.
 */
package app.auth;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import app.config.AppRuntimeEnv;

public class CompetitionPlayerAuthenticationRequest extends BaseAuthenticationRequest {
	
	@SerializedName("competitionPlayerId")
	public final String competitionPlayerId;
	
	public CompetitionPlayerAuthenticationRequest(AppRuntimeEnv envParams,
	                                              String tempProfileId,
	                                              String abGroup, String installationId, String glesVersion,
	                                              String competitionPlayerId) {
		// Both nulls are fixed, so equality between two such requests depends on the remaining
		// base fields and the player id.
		super(envParams, null, null, tempProfileId, abGroup, installationId, glesVersion);
		this.competitionPlayerId = competitionPlayerId;
	}
	
	public String getCompetitionPlayerId() {
		return competitionPlayerId;
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		if(!super.equals(o)) return false;
		
		CompetitionPlayerAuthenticationRequest that = (CompetitionPlayerAuthenticationRequest) o;
		
		return Objects.equals(competitionPlayerId, that.competitionPlayerId);
	}
	
	@Override
	public int hashCode() {
		// Folds the base hash in as one element, which stays consistent with equals because equals
		// checks the base fields first.
		return Objects.hash(super.hashCode(), competitionPlayerId);
	}
	
	@Override
	public String toString() {
		// Prints only the player id and leaves the base fields out.
		return "CompetitionPlayerAuthenticationRequest{" +
		       "competitionPlayerId='" + competitionPlayerId + '\'' +
		       '}';
	}
}

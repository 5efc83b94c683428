/*
 * Immutable pair of a group id and a code, with JSON keys groupId and code for Gson; it keeps
 * Object's identity equals.
 */
package app.multiplayer.group;

import com.google.gson.annotations.SerializedName;

public class GroupCodeReference {
	@SerializedName ("groupId")
	public final String groupId;
	@SerializedName ("code")
	public final String code;

	public GroupCodeReference ( String groupId , String code ) {
		this.groupId = groupId;
		this.code = code;
	}

	public String getCode () {
		return this.code;
	}

	public String getGroupId () {
		return this.groupId;
	}
}

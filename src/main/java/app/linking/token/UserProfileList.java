package app.linking.token;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;

/**
 * A container that holds a number of profiles.
 */
public class UserProfileList extends FlatPartialListResponse<UserProfileList, UserProfile> {

	@Override
	public String getId() {
		// Gives no id. ContactSuggestions overrides this with a fixed id.
		return null;
	}

	@Override
	public UserProfileList copy() {
		return new UserProfileList(this);
	}

	/**
	 * Always asks to replace the original list with the other one.
	 * @return {@link DataUpdateResult#REPLACE_ORIGINAL}
	 */
	@Override
	public DataUpdateResult merge(UserProfileList other, boolean acceptNulls) {
		return DataUpdateResult.REPLACE_ORIGINAL;
	}

	public UserProfileList() {
		super();
	}

	public UserProfileList(UserProfileList original) {
		// Copying is left entirely to the base list.
		super(original);
	}
}

package app.linking.token;

/**
 * A list of profiles suggested from the contacts.
 */
public class ContactSuggestions extends UserProfileList {

	/**
	 * A fixed local id, so every instance reports the same id instead of the base list's null.
	 */
	public static final String CONTACT_SUGGESTIONS_ID = "local:contact_suggestions";

	@Override
	public String getId() {
		return CONTACT_SUGGESTIONS_ID;
	}
}

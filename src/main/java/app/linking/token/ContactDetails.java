package app.linking.token;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A contact from the device's address book: the name shown and the phone numbers.
 */
public class ContactDetails {
    @SerializedName("displayName")
    public String displayName;
    @SerializedName("phoneNumbers")
    public List<String> phoneNumbers;

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }
}

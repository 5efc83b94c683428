/*
 * Holds one contact as read by Gson from the JSON keys invitable, msisdn, contact, status and
 * profile, exposed through public fields plus plain getters and setters. No method checks a field
 * or ties the fields to each other, so any of them may be null.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.user.LocalContactState;

import app.linking.token.ContactDetails;
import app.linking.token.UserProfile;

public class Contact
{
    /**
     * Starts as true for objects built with the constructor, which never assigns it, so only
     * setInvitable or a deserialized value changes it.
     */
    @SerializedName("invitable")
    public boolean invitable = true;
    @SerializedName("msisdn")
    public String msisdn;
    @SerializedName("contact")
    public ContactDetails contactDetails;
    @SerializedName("status")
    public LocalContactState status;
    @SerializedName("profile")
    public UserProfile profile;

    /**
     * Stores the four arguments as given, with no null checks, and leaves invitable at its
     * default.
     */
    public Contact(String msisdn, ContactDetails contactDetails, LocalContactState status, UserProfile profile)
    {
        this.msisdn = msisdn;
        this.contactDetails = contactDetails;
        this.status = status;
        this.profile = profile;
    }

    public ContactDetails getContactDetails()
    {
        return contactDetails;
    }

    public String getMsisdn()
    {
        return msisdn;
    }

    public UserProfile getProfile()
    {
        return profile;
    }

    public LocalContactState getStatus()
    {
        return status;
    }

    public boolean isInvitable()
    {
        return invitable;
    }

    public void setContactDetails(ContactDetails contactDetails)
    {
        this.contactDetails = contactDetails;
    }

    public void setInvitable(boolean invitable)
    {
        this.invitable = invitable;
    }

    public void setMsisdn(String msisdn)
    {
        this.msisdn = msisdn;
    }

    public void setProfile(UserProfile profile)
    {
        this.profile = profile;
    }

    public void setStatus(LocalContactState status)
    {
        this.status = status;
    }
}

/*
 * Profile of the current user: LocalConnectedProfile plus private account data such as email,
 * birth year, msisdns, subscriptions, billing platforms and trial timing, all mapped by Gson. It
 * is built from JSON, copied with the copy constructor and sent through a Parcel. merge refreshes
 * it by folding a newer OwnProfile into this one and reports through DataUpdateResult whether
 * older detail was kept. Its relationship status is pinned to SELF both when set and when
 * resolved. The query methods answer subscription questions from the subscriptions list and
 * subscriptionState.
 */
package app.linking.token;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.hatch.base.DataUpdateResult;
import live.hatch.base.Gender;
import live.hatch.base.SubscriptionState;
import live.hatch.data.billing.BillingPlatformServiceName;
import live.hatch.data.user.RelationshipStatus;

import org.threeten.bp.Year;
import org.threeten.bp.ZonedDateTime;

import app.model.FileReference;
import app.billing.BillingPlatform;
import app.billing.Subscription2;
import app.util.ParcelUtils;
import app.util.RxUtils;

/**
 * The user's own {@link UserProfile} with additional private properties.
 */
public class OwnProfile extends LocalConnectedProfile {

    public static final String VODAFONE = "VODAFONE";
    public static final String SPRINT = "SPRINT";

    @SerializedName("email")
    public String email;
    @SerializedName("gender")
    public Gender gender;
    @SerializedName("birthYear")
    public Year birthYear;
    @SerializedName("invitations")
    public int invitations;
    /**
     * getPhoneNumber falls back to the first entry of this list when no phone number is set.
     */
    @SerializedName("msisdns")
    public List<String> msisdns;
    @SerializedName("anonymous")
    public boolean anonymous;
    @SerializedName("abGroup")
    public String abGroup;
    @SerializedName("subscriptions")
    public List<Subscription2> subscriptions;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("inhouse")
    public boolean inhouse;
    @SerializedName("usedFreeTrial")
    public boolean usedFreeTrial;
    /**
     * Drives hasPremiumAccess and isLimited: only PREMIUM grants premium access, and null counts
     * as limited.
     */
    @SerializedName("subscriptionState")
    public SubscriptionState subscriptionState;
    @SerializedName("providers")
    public List<String> providers;
    @SerializedName("billingPlatforms")
    public List<BillingPlatform> billingPlatforms;
    @SerializedName("parentProfile")
    public String parentProfile;
    @SerializedName("allAuthMethodsDeprecated")
    public boolean allAuthMethodsDeprecated;
    /**
     * isTrialActive compares this against the current clock; null means no active trial.
     */
    @SerializedName("dailyFreeTrialEndedAt")
    public ZonedDateTime dailyFreeTrialEndedAt;

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<OwnProfile> CREATOR = new Parcelable.Creator<OwnProfile>() {
        @Override
        public OwnProfile createFromParcel(Parcel in) {
            return new OwnProfile(in);
        }

        @Override
        public OwnProfile[] newArray(int size) {
            return new OwnProfile[size];
        }
    };

    public OwnProfile() {
        super();
    }

    /**
     * Copy constructor.
     *
     * @param source {@link OwnProfile}.
     */
    public OwnProfile(OwnProfile source) {
        // super(source) reads getPhoneNumber through this class's override, so when the source has
        // no phone number the copy takes the source's first msisdn as its phone number.
        super(source);
        birthYear = source.getBirthYear();
        email = source.getEmail();
        gender = source.getGender();
        invitations = source.getInvitations();
        // msisdns gets a fresh list and each subscription is copied with Subscription2::copyOf.
        // providers and billingPlatforms below are assigned by reference and stay shared with the
        // source.
        msisdns = source.msisdns == null ? null : new ArrayList<>(source.msisdns);
        anonymous = source.isAnonymous();
        abGroup = source.getAbGroup();
        subscriptions = source.getSubscriptions() == null ? null : RxUtils.collectBlocking(source.getSubscriptions(), bills -> bills.map(Subscription2::copyOf));
        deviceId = source.getDeviceId();
        inhouse = source.isInhouse();
        providers = source.getProviders();
        usedFreeTrial = source.isUsedFreeTrial();
        subscriptionState = source.getSubscriptionState();
        billingPlatforms = source.getBillingPlatforms();
        parentProfile = source.getParentProfile();
        allAuthMethodsDeprecated = source.isAllAuthMethodsDeprecated();
    }

    public OwnProfile(String nick, FileReference profilePicture, String msisdn, Year birthYear, String email, Gender gender, NotificationSettings notificationSettings) {
        // Passes SELF as the relationship status and the msisdn as the phone number, so the
        // profile id becomes the msisdn prefixed with "!local!".
        super(nick, profilePicture, RelationshipStatus.SELF, msisdn, notificationSettings);
        this.birthYear = birthYear;
        this.email = email;
        this.gender = gender;
    }

    public OwnProfile(Parcel in) {
        super(in);
        // Zero stands for a missing birth year, matching writeToParcel, which writes 0 when
        // birthYear is null.
        final int year = in.readInt();
        if (year == 0) {
            this.birthYear = null;
        } else {
            this.birthYear = Year.of(year);
        }
        this.email = in.readString();
        // Every read here must follow the exact order and types of writeToParcel, or later fields
        // are read from the wrong bytes.
        this.gender = Gender.from(in.readInt());
        this.invitations = in.readInt();
        this.msisdns = in.createStringArrayList();
        this.anonymous = in.readByte() != 0;
        this.abGroup = in.readString();
        this.subscriptions = in.createTypedArrayList(Subscription2.CREATOR);
        this.deviceId = in.readString();
        this.inhouse = in.readByte() != 0;
        this.usedFreeTrial = in.readByte() != 0;
        this.subscriptionState = SubscriptionState.from(in.readInt());
        this.providers = in.createStringArrayList();
        this.billingPlatforms = in.createTypedArrayList(BillingPlatform.CREATOR);
        this.parentProfile = in.readString();
        this.allAuthMethodsDeprecated = in.readByte() != 0;
        this.dailyFreeTrialEndedAt = ParcelUtils.readZonedDateTime(in);
    }

    public void setAbGroup(final String abGroup) {
        this.abGroup = abGroup;
    }

    public void setAllAuthMethodsDeprecated(final boolean allAuthMethodsDeprecated) {
        this.allAuthMethodsDeprecated = allAuthMethodsDeprecated;
    }

    public void setAnonymous(final boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBillingPlatforms(final List<BillingPlatform> billingPlatforms) {
        this.billingPlatforms = billingPlatforms;
    }

    public void setBirthYear(final Year birthYear) {
        this.birthYear = birthYear;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public void setGender(final Gender gender) {
        this.gender = gender;
    }

    public void setInhouse(final boolean inhouse) {
        this.inhouse = inhouse;
    }

    public void setInvitations(final int invitations) {
        this.invitations = invitations;
    }

    public void setParentProfile(final String parentProfile) {
        this.parentProfile = parentProfile;
    }

    public void setProviders(final List<String> providers) {
        this.providers = providers;
    }

    public void setSubscriptionState(final SubscriptionState subscriptionState) {
        this.subscriptionState = subscriptionState;
    }

    public void setUsedFreeTrial(final boolean usedFreeTrial) {
        this.usedFreeTrial = usedFreeTrial;
    }

    @Override
    public void setRelationshipStatus(final RelationshipStatus relationshipStatus) {
        // Ignores the argument and always stores SELF, so this profile can never take another
        // relationship status.
        super.setRelationshipStatus(RelationshipStatus.SELF);
    }

    @Override
    public DataUpdateResult merge(final UserProfile moreRecent, final boolean onlyMissingAndOlder) {
        // merge properties from super class
        final DataUpdateResult superResult = super.merge(moreRecent, onlyMissingAndOlder);
        // Unlike the LocalConnectedProfile merge, this continues past a REPLACE_ORIGINAL super
        // result; only a source that is not an OwnProfile stops it here.
        if (!(moreRecent instanceof OwnProfile)) {
            return superResult;
        }

        final OwnProfile other = (OwnProfile) moreRecent;
        boolean moreDetailedNeeded = false;
        // Each nullable field below follows the same rule: take the newer value if it is non-null
        // and either a full merge is requested or ours is null; otherwise, if we still hold a
        // value, flag that detail remains. Example: onlyMissingAndOlder true, our email "a",
        // theirs "b" keeps "a" and sets moreDetailedNeeded.
        if (other.birthYear != null && (!onlyMissingAndOlder || this.birthYear == null)) {
            this.birthYear = other.birthYear;
        } else if (this.birthYear != null) {
            moreDetailedNeeded = true;
        }
        if (other.email != null && (!onlyMissingAndOlder || this.email == null)) {
            this.email = other.email;
        } else if (this.email != null) {
            moreDetailedNeeded = true;
        }
        if (other.gender != null && (!onlyMissingAndOlder || this.gender == null)) {
            this.gender = other.gender;
        } else if (this.gender != null) {
            moreDetailedNeeded = true;
        }
        if (other.settings != null && (!onlyMissingAndOlder || this.settings == null)) {
            // Settings are copied rather than shared, so the two profiles do not end up holding
            // the same settings object.
            this.settings = other.settings.copy();
        } else if (this.settings != null) {
            moreDetailedNeeded = true;
        }
        // These fields have no null to mark absence, so they are only overwritten on a full merge
        // and never flag remaining detail.
        if (!onlyMissingAndOlder) {
            this.msisdns = other.msisdns == null ? null : new ArrayList<>(other.msisdns);
            this.invitations = other.invitations;
            this.anonymous = other.anonymous;
            this.inhouse = other.inhouse;
            this.usedFreeTrial = other.usedFreeTrial;
        }
        // abGroup is filled by the same rule but never sets moreDetailedNeeded.
        if (other.abGroup != null && (!onlyMissingAndOlder || this.abGroup == null)) {
            abGroup = other.abGroup;
        }
        if (other.deviceId != null && (!onlyMissingAndOlder || this.deviceId == null)) {
            deviceId = other.deviceId;
        } else if (this.settings != null) {
            moreDetailedNeeded = true;
        }
        if (other.subscriptionState != null && (!onlyMissingAndOlder || this.subscriptionState == null)) {
            subscriptionState = other.subscriptionState;
        } else if (this.subscriptionState != null) {
            moreDetailedNeeded = true;
        }
        if (!onlyMissingAndOlder) {
            // On a full merge, subscriptions are replaced by per-item copies, or by null when the
            // other profile has none.
            subscriptions = other.getSubscriptions() == null ? null : RxUtils.collectBlocking(other.getSubscriptions(), bills -> bills.map(Subscription2::copyOf));
        }
        // Providers and billing platforms are taken whenever the other profile has them, in either
        // mode, and the lists are shared with the other profile.
        if (other.providers != null) {
            providers = other.getProviders();
        }
        if (other.billingPlatforms != null) {
            billingPlatforms = other.getBillingPlatforms();
        }
        // These three are overwritten in every mode, even with null.
        parentProfile = other.getParentProfile();
        allAuthMethodsDeprecated = other.isAllAuthMethodsDeprecated();
        dailyFreeTrialEndedAt = other.dailyFreeTrialEndedAt;

        // Combines the superclass result with NO_DATA_REMAINS or SOME_DATA_REMAINS through
        // getStronger.
        return DataUpdateResult.getStronger(superResult, moreDetailedNeeded ?
                DataUpdateResult.SOME_DATA_REMAINS : DataUpdateResult.NO_DATA_REMAINS);
    }

    @Override
    public String getPhoneNumber() {
        // falls back to the first known msisdn
        String localNumber = super.getPhoneNumber();
        // Example: a null phone number with msisdns ["x", "y"] returns "x"; a null or empty list
        // returns null.
        if (localNumber != null) {
            return localNumber;
        }
        if (msisdns != null && !msisdns.isEmpty()) {
            return msisdns.get(0);
        } else {
            return null;
        }
    }

    @Override
    public OwnProfile copy() {
        return new OwnProfile(this);
    }

    public String getAbGroup() {
        return abGroup;
    }

    public List<BillingPlatform> getBillingPlatforms() {
        return billingPlatforms;
    }

    public Year getBirthYear() {
        return birthYear;
    }

    public ZonedDateTime getDailyFreeTrialEndedAt() {
        return dailyFreeTrialEndedAt;
    }

    /**
     * True while the daily free trial's end time lies ahead.
     */
    public boolean isTrialActive() {
        // Reads the clock on every call, so the answer turns false once the end time passes, with
        // no field changing.
        return dailyFreeTrialEndedAt != null && ZonedDateTime.now().isBefore(dailyFreeTrialEndedAt);
    }

    public boolean hasPremiumAccess() {
        // Identity comparison: a null subscriptionState gives false here and true from isLimited.
        return subscriptionState == SubscriptionState.PREMIUM;
    }

    public boolean isLimited() {
        return !hasPremiumAccess();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison keeps an OwnProfile from equalling a LocalConnectedProfile with
        // the same base data.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        OwnProfile that = (OwnProfile) o;
        return invitations == that.invitations &&
                anonymous == that.anonymous &&
                inhouse == that.inhouse &&
                usedFreeTrial == that.usedFreeTrial &&
                Objects.equals(birthYear, that.birthYear) &&
                Objects.equals(email, that.email) &&
                gender == that.gender &&
                Objects.equals(msisdns, that.msisdns) &&
                Objects.equals(abGroup, that.abGroup) &&
                Objects.equals(subscriptions, that.subscriptions) &&
                Objects.equals(deviceId, that.deviceId) &&
                Objects.equals(providers, that.providers) &&
                Objects.equals(billingPlatforms, that.billingPlatforms) &&
                subscriptionState == that.subscriptionState &&
                Objects.equals(parentProfile, that.parentProfile) &&
                allAuthMethodsDeprecated == that.allAuthMethodsDeprecated &&
                Objects.equals(dailyFreeTrialEndedAt, that.dailyFreeTrialEndedAt);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public Gender getGender() {
        return gender;
    }

    @Override
    public int hashCode() {
        // Hashes the superclass hash together with the same fields that equals compares, so equal
        // profiles hash alike.
        return Objects.hash(super.hashCode(), birthYear, email, gender, invitations, msisdns, anonymous, abGroup, subscriptions, deviceId, inhouse, providers, billingPlatforms, usedFreeTrial, subscriptionState, parentProfile, allAuthMethodsDeprecated, dailyFreeTrialEndedAt);
    }

    public int getInvitations() {
        return invitations;
    }

    public Optional<Subscription2> getPaidSubscription() {
        // Picks the first subscription in list order whose platform is non-null and reports paid;
        // returns empty when none matches or the list is null.
        Subscription2 result = null;
        if (subscriptions != null) {
            for (Subscription2 currentSubscription : subscriptions) {
                if (currentSubscription.getPlatform() != null && currentSubscription.getPlatform().isPaid()) {
                    result = currentSubscription;
                    break;
                }
            }
        }
        return Optional.ofNullable(result);
    }

    public String getParentProfile() {
        return parentProfile;
    }

    public boolean isKidsProfile() {
        return parentProfile != null;
    }

    public List<String> getProviders() {
        return providers;
    }

    public int getSubscriptionCount() {
        // A null list counts as zero subscriptions.
        return subscriptions == null ? 0 : subscriptions.size();
    }

    public SubscriptionState getSubscriptionState() {
        return subscriptionState;
    }

    public List<Subscription2> getSubscriptions() {
        return subscriptions;
    }

    public boolean isUsedFreeTrial() {
        return usedFreeTrial;
    }

    public boolean isAllAuthMethodsDeprecated() {
        return allAuthMethodsDeprecated;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isInhouse() {
        return inhouse;
    }

    public boolean hasPaidSubscription() {
        // Uses the same test as getPaidSubscription but answers with a boolean.
        if (subscriptions == null) {
            return false;
        }
        for (final Subscription2 currentSubscription : subscriptions) {
            if (currentSubscription.getPlatform() != null && currentSubscription.getPlatform().isPaid()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "OwnProfile{" +
                "birthYear=" + birthYear +
                ", email='" + email + '\'' +
                ", gender=" + gender +
                ", invitationsLeft=" + invitations +
                ", msisdns=" + msisdns +
                ", anonymous=" + anonymous +
                ", abGroup='" + abGroup + '\'' +
                ", subscriptions=" + subscriptions +
                ", deviceId='" + deviceId + '\'' +
                ", inhouse=" + inhouse +
                ", providers=" + providers +
                ", billingPlatforms=" + billingPlatforms +
                ", usedFreeTrial=" + usedFreeTrial +
                ", subscriptionState=" + subscriptionState +
                ", parentProfileId='" + parentProfile + '\'' +
                ", allAuthMethodsDeprecated=" + allAuthMethodsDeprecated +
                ", dailyFreeTrialEndedAt=" + dailyFreeTrialEndedAt +
                '}' + " " + super.toString();
    }

    public boolean hasSubscriptions() {
        return subscriptions != null && !subscriptions.isEmpty();
    }

    public boolean hasPlatformSubscription(final BillingPlatformServiceName billingPlatform, final boolean onlyAutoRenewing) {
        if (subscriptions == null) {
            return false;
        }
        for (final Subscription2 currentSubscription : subscriptions) {
            // Platforms are matched by identity, so a null billingPlatform matches subscriptions
            // whose platform is null; with onlyAutoRenewing, the match must also be auto-renewing.
            if (onlyAutoRenewing && billingPlatform == currentSubscription.getPlatform() && currentSubscription.isAutoRenewing()) {
                return true;
            } else if (!onlyAutoRenewing && billingPlatform == currentSubscription.getPlatform()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public RelationshipStatus resolveRelationshipStatus() {
        // Always SELF, whatever relationship status is stored.
        return RelationshipStatus.SELF;
    }

    public boolean hasActiveSubscription(final String requestedId) {
        // Returns false for a null or empty list before requestedId is ever used.
        if (!hasSubscriptions()) {
            return false;
        }
        // Matches the product id ignoring case and needs a non-null expiry that is still in the
        // future. requestedId must be non-null whenever subscriptions exist, because
        // equalsIgnoreCase is called on it.
        return Stream.of(subscriptions).anyMatch(subscription -> {
            return requestedId.equalsIgnoreCase(subscription.getProductId()) &&
                    subscription.getExpiresAt() != null &&
                    ZonedDateTime.now().isBefore(subscription.getExpiresAt());
        });
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        // Null birthYear, gender and subscriptionState are written as 0. The Parcel constructor
        // turns 0 back into a null birth year, while gender and subscriptionState go through their
        // from methods.
        dest.writeInt(birthYear == null ? 0 : birthYear.getValue());
        dest.writeString(email);
        dest.writeInt(gender == null ? 0 : gender.getIntValue());
        dest.writeInt(invitations);
        dest.writeStringList(msisdns);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeString(abGroup);
        dest.writeTypedList(subscriptions);
        dest.writeString(deviceId);
        dest.writeByte((byte) (inhouse ? 1 : 0));
        dest.writeByte((byte) (usedFreeTrial ? 1 : 0));
        dest.writeInt(subscriptionState == null ? 0 : subscriptionState.getIntValue());
        dest.writeStringList(providers);
        dest.writeTypedList(billingPlatforms);
        dest.writeString(parentProfile);
        dest.writeByte((byte) (allAuthMethodsDeprecated ? 1 : 0));
        // The trial end time is written last, so the Parcel constructor must read it last.
        ParcelUtils.writeZonedDateTime(dest, dailyFreeTrialEndedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}

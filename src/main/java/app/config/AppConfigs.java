/*
 * Remote app configuration that Gson fills from JSON and that passes between Android components as
 * a Parcelable. It holds authentication options as AuthenticationConfig lists, feature flags as
 * booleans, purchase identifiers, a PurchaseBundle, ShowActionConfig lists, carousel pages,
 * duration strings and a Theme. writeToParcel and the Parcel constructor walk the fields in one
 * fixed order that differs from the declaration order, and each read must match its write in
 * position and type. equals, hashCode and toString cover every field.
 */
package app.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.hatch.data.appconfig.PurchaseBundle;

public class AppConfigs implements Parcelable {

    /**
     * Written and read first in the Parcel, ahead of otherAuths.
     */
    @SerializedName("priorityAuths")
    public List<AuthenticationConfig> priorityAuths;

    @SerializedName("otherAuths")
    public List<AuthenticationConfig> otherAuths;

    @SerializedName("premiumEnabled")
    public boolean premiumEnabled;

    @SerializedName("premiumRequired")
    public boolean premiumRequired;

    @SerializedName("signInRequired")
    public boolean signInRequired;

    @SerializedName("subscriptionRequiresSignIn")
    public boolean subscriptionRequiresSignIn;

    @SerializedName("optInAfterFreeTrialRequired")
    public boolean optInAfterFreeTrialRequired;

    @SerializedName("playTimeWarningRequired")
    public boolean playTimeWarningRequired;

    @SerializedName("helpshiftEnabled")
    public boolean helpshiftEnabled;

    @SerializedName("support5g")
    public boolean support5g;

    /**
     * Marked deprecated, yet it is still serialized, parcelled, compared in equals and hashed, so
     * removing it shifts every later field in the Parcel layout.
     */
    @SerializedName("promoSku")
    @Deprecated
    public String promoSku;

    @SerializedName("sku")
    public String sku;

    /**
     * Has no setter, so it is set only from JSON, from the Parcel or by direct field access.
     */
    @SerializedName("premiumFlow")
    public List<ShowActionConfig> premiumFlow;

    /**
     * Like premiumFlow, it has no setter.
     */
    @SerializedName("review")
    public List<ShowActionConfig> review;

    @SerializedName("supportOperatorBilling")
    public boolean supportOperatorBilling;

    @SerializedName("skus")
    public List<String> skus;

    /**
     * Compared with == in equals and parcelled as an int from getIntValue; null is written as 0
     * and read back through PurchaseBundle.from.
     */
    @SerializedName("availableBundle")
    public PurchaseBundle availableBundle;

    @SerializedName("anonTrialSubscriptionDuration")
    public String anonTrialSubscriptionDuration;

    /**
     * Kept as a raw String and not parsed in this class.
     */
    @SerializedName("freeDailyTrialDuration")
    public String freeDailyTrialDuration;

    /**
     * A single config kept apart from the two auth lists; it is parcelled with writeParcelable, so
     * it may be null, and it has no setter.
     */
    @SerializedName("anonymousAuth")
    public AuthenticationConfig anonymousAuth;

    /**
     * Starts as null until Gson or the Parcel sets it; it has no setter.
     */
    @SerializedName("theme")
    public Theme theme = null;

    @SerializedName("carousel")
    public List<CarouselPage> carousel;

    public void setAnonTrialSubscriptionDuration(String anonTrialSubscriptionDuration) {
        this.anonTrialSubscriptionDuration = anonTrialSubscriptionDuration;
    }

    public void setAvailableBundle(PurchaseBundle availableBundle) {
        this.availableBundle = availableBundle;
    }

    public void setCarousel(List<CarouselPage> carousel) {
        this.carousel = carousel;
    }

    public void setFreeDailyTrialDuration(String freeDailyTrialDuration) {
        this.freeDailyTrialDuration = freeDailyTrialDuration;
    }

    public void setHelpshiftEnabled(boolean helpshiftEnabled) {
        this.helpshiftEnabled = helpshiftEnabled;
    }

    public void setOptInAfterFreeTrialRequired(boolean optInAfterFreeTrialRequired) {
        this.optInAfterFreeTrialRequired = optInAfterFreeTrialRequired;
    }

    public void setOtherAuths(List<AuthenticationConfig> otherAuths) {
        this.otherAuths = otherAuths;
    }

    public void setPlayTimeWarningRequired(boolean playTimeWarningRequired) {
        this.playTimeWarningRequired = playTimeWarningRequired;
    }

    public void setPremiumEnabled(boolean premiumEnabled) {
        this.premiumEnabled = premiumEnabled;
    }

    public void setPremiumRequired(boolean premiumRequired) {
        this.premiumRequired = premiumRequired;
    }

    public void setPriorityAuths(List<AuthenticationConfig> priorityAuths) {
        this.priorityAuths = priorityAuths;
    }

    public void setPromoSku(String promoSku) {
        this.promoSku = promoSku;
    }

    public void setSignInRequired(boolean signInRequired) {
        this.signInRequired = signInRequired;
    }

    public void setSkus(List<String> skus) {
        this.skus = skus;
    }

    public void setSubscriptionRequiresSignIn(boolean subscriptionRequiresSignIn) {
        this.subscriptionRequiresSignIn = subscriptionRequiresSignIn;
    }

    public void setSupportOperatorBilling(boolean supportOperatorBilling) {
        this.supportOperatorBilling = supportOperatorBilling;
    }

    public String getAnonTrialSubscriptionDuration() {
        return anonTrialSubscriptionDuration;
    }

    public AuthenticationConfig getAnonymousAuth() {
        return anonymousAuth;
    }

    public PurchaseBundle getAvailableBundle() {
        return availableBundle;
    }

    public List<CarouselPage> getCarousel() {
        return carousel;
    }

    public String getFreeDailyTrialDuration() {
        return freeDailyTrialDuration;
    }

    public List<AuthenticationConfig> getOtherAuths() {
        return otherAuths;
    }

    public List<ShowActionConfig> getPremiumFlow() {
        return premiumFlow;
    }

    public List<AuthenticationConfig> getPriorityAuths() {
        return priorityAuths;
    }

    @Deprecated
    public String getPromoSku() {
        return promoSku;
    }

    public List<ShowActionConfig> getReview() {
        return review;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getSkus() {
        return skus;
    }

    public Theme getTheme() {
        return theme;
    }

    public boolean isHelpshiftEnabled() {
        return helpshiftEnabled;
    }

    public boolean isOptInAfterFreeTrialRequired() {
        return optInAfterFreeTrialRequired;
    }

    public boolean isPlayTimeWarningRequired() {
        return playTimeWarningRequired;
    }

    /**
     * Uses getClass, so subclasses never compare equal. The booleans are checked first, then lists
     * and Strings with Objects.equals, and availableBundle with ==.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppConfigs pojo = (AppConfigs) o;
        return premiumEnabled == pojo.premiumEnabled &&
                premiumRequired == pojo.premiumRequired &&
                signInRequired == pojo.signInRequired &&
                subscriptionRequiresSignIn == pojo.subscriptionRequiresSignIn &&
                optInAfterFreeTrialRequired == pojo.optInAfterFreeTrialRequired &&
                playTimeWarningRequired == pojo.playTimeWarningRequired &&
                helpshiftEnabled == pojo.helpshiftEnabled &&
                support5g == pojo.support5g &&
                supportOperatorBilling == pojo.supportOperatorBilling &&
                Objects.equals(priorityAuths, pojo.priorityAuths) &&
                Objects.equals(otherAuths, pojo.otherAuths) &&
                Objects.equals(anonymousAuth, pojo.anonymousAuth) &&
                Objects.equals(promoSku, pojo.promoSku) &&
                Objects.equals(sku, pojo.sku) &&
                Objects.equals(skus, pojo.skus) &&
                Objects.equals(premiumFlow, pojo.premiumFlow) &&
                Objects.equals(review, pojo.review) &&
                availableBundle == pojo.availableBundle &&
                Objects.equals(carousel, pojo.carousel) &&
                Objects.equals(anonTrialSubscriptionDuration, pojo.anonTrialSubscriptionDuration) &&
                Objects.equals(freeDailyTrialDuration, pojo.freeDailyTrialDuration) &&
                Objects.equals(theme, pojo.theme);
    }

    /**
     * Hashes the same twenty-two fields that equals compares; Objects.hash boxes each boolean.
     */
    @Override
    public int hashCode() {
        return Objects.hash(priorityAuths, otherAuths, anonymousAuth, premiumEnabled, premiumRequired,
                signInRequired, subscriptionRequiresSignIn, optInAfterFreeTrialRequired,
                playTimeWarningRequired, helpshiftEnabled, promoSku, sku, skus, support5g,
                premiumFlow, review, supportOperatorBilling, availableBundle, carousel,
                anonTrialSubscriptionDuration, freeDailyTrialDuration, theme);
    }

    public boolean isPremiumEnabled() {
        return premiumEnabled;
    }

    public boolean isPremiumRequired() {
        return premiumRequired;
    }

    public boolean isSignInRequired() {
        return signInRequired;
    }

    /**
     * Several labels differ from the field and JSON names: premiumFlowTriggers, reviewAppTriggers,
     * carouselPages and dailyTrialAllowance.
     */
    @Override
    public String toString() {
        return "AppConfigs{" +
                "priorityAuths=" + priorityAuths +
                ", otherAuths=" + otherAuths +
                ", anonymousAuth=" + anonymousAuth +
                ", premiumEnabled=" + premiumEnabled +
                ", premiumRequired=" + premiumRequired +
                ", signInRequired=" + signInRequired +
                ", subscriptionRequiresSignIn=" + subscriptionRequiresSignIn +
                ", optInAfterFreeTrialRequired=" + optInAfterFreeTrialRequired +
                ", playTimeWarningRequired=" + playTimeWarningRequired +
                ", helpshiftEnabled=" + helpshiftEnabled +
                ", promoSku='" + promoSku + '\'' +
                ", sku='" + sku + '\'' +
                ", skus=" + skus +
                ", support5g=" + support5g +
                ", premiumFlowTriggers=" + premiumFlow +
                ", reviewAppTriggers=" + review +
                ", supportOperatorBilling=" + supportOperatorBilling +
                ", availableBundle=" + availableBundle +
                ", anonTrialSubscriptionDuration=" + anonTrialSubscriptionDuration +
                ", carouselPages=" + carousel +
                ", dailyTrialAllowance=" + freeDailyTrialDuration +
                ", theme=" + theme +
                '}';
    }

    public boolean isSubscriptionRequiresSignIn() {
        return subscriptionRequiresSignIn;
    }

    public boolean isSupport5g() {
        return support5g;
    }

    public boolean isSupportOperatorBilling() {
        return supportOperatorBilling;
    }

    /**
     * Leaves every reference field null and every boolean false.
     */
    public AppConfigs() {
    }

    /**
     * Reads in the exact order writeToParcel writes: two auth lists, seven flag bytes, promoSku,
     * sku, the skus list, support5g, the two ShowActionConfig lists, supportOperatorBilling, the
     * bundle int, anonymousAuth, carousel, the two duration strings and theme. A null list written
     * by writeTypedList comes back as null from createTypedArrayList.
     */
    public AppConfigs(Parcel in) {
        priorityAuths = in.createTypedArrayList(AuthenticationConfig.CREATOR);
        otherAuths = in.createTypedArrayList(AuthenticationConfig.CREATOR);
        premiumEnabled = in.readByte() != 0;
        premiumRequired = in.readByte() != 0;
        signInRequired = in.readByte() != 0;
        subscriptionRequiresSignIn = in.readByte() != 0;
        optInAfterFreeTrialRequired = in.readByte() != 0;
        playTimeWarningRequired = in.readByte() != 0;
        helpshiftEnabled = in.readByte() != 0;
        promoSku = in.readString();
        sku = in.readString();
        // The capacity of 5 is only an initial size; readStringList fills the list with however
        // many strings were written.
        skus = new ArrayList<>(5);
        in.readStringList(skus);
        support5g = in.readByte() != 0;
        premiumFlow = in.createTypedArrayList(ShowActionConfig.CREATOR);
        review = in.createTypedArrayList(ShowActionConfig.CREATOR);
        supportOperatorBilling = in.readByte() != 0;
        // Turns the int written for availableBundle back into a bundle, including the 0 that was
        // written for null.
        availableBundle = PurchaseBundle.from(in.readInt());
        // A nested Parcelable needs a class loader to be recreated, so AuthenticationConfig's own
        // loader is used here.
        anonymousAuth = in.readParcelable(AuthenticationConfig.class.getClassLoader());
        carousel = in.createTypedArrayList(CarouselPage.CREATOR);
        anonTrialSubscriptionDuration = in.readString();
        freeDailyTrialDuration = in.readString();
        theme = in.readParcelable(Theme.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding or moving a field means changing this method and the Parcel constructor together, at
     * the same position, or every later read gets the wrong data; for example, writing a new byte
     * after helpshiftEnabled without reading it would make promoSku read that byte's slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(priorityAuths);
        dest.writeTypedList(otherAuths);
        // Each boolean takes one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (premiumEnabled ? 1 : 0));
        dest.writeByte((byte) (premiumRequired ? 1 : 0));
        dest.writeByte((byte) (signInRequired ? 1 : 0));
        dest.writeByte((byte) (subscriptionRequiresSignIn ? 1 : 0));
        dest.writeByte((byte) (optInAfterFreeTrialRequired ? 1 : 0));
        dest.writeByte((byte) (playTimeWarningRequired ? 1 : 0));
        dest.writeByte((byte) (helpshiftEnabled ? 1 : 0));
        dest.writeString(promoSku);
        dest.writeString(sku);
        dest.writeStringList(skus);
        dest.writeByte((byte) (support5g ? 1 : 0));
        dest.writeTypedList(premiumFlow);
        dest.writeTypedList(review);
        dest.writeByte((byte) (supportOperatorBilling ? 1 : 0));
        // A null bundle is written as 0 so the int slot is always present for the reader.
        dest.writeInt(availableBundle == null ? 0 : availableBundle.getIntValue());
        dest.writeParcelable(anonymousAuth, flags);
        dest.writeTypedList(carousel);
        dest.writeString(anonTrialSubscriptionDuration);
        dest.writeString(freeDailyTrialDuration);
        dest.writeParcelable(theme, flags);
    }

    /**
     * Used by the Android Parcel machinery to rebuild an AppConfigs through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppConfigs> CREATOR = new Parcelable.Creator<AppConfigs>() {
        @Override
        public AppConfigs createFromParcel(Parcel source) {
            return new AppConfigs(source);
        }

        @Override
        public AppConfigs[] newArray(int size) {
            return new AppConfigs[size];
        }
    };
}

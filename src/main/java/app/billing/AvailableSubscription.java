/*
 * Gson model describing a subscription offered on one SubscriptionPlatformType, with its
 * availability and a PurchasePage description; it has no constructor or setters, so its fields are
 * filled by deserialization or direct assignment.
 */
package app.billing;

import com.google.gson.annotations.SerializedName;

import live.hatch.data.billing.SubscriptionPlatformType;

import app.core.model.purchase.PurchasePage;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class AvailableSubscription {

  @SerializedName("platform")
  public SubscriptionPlatformType platform;

  @SerializedName("availability")
  public Availability availability;

  @SerializedName("description")
  public PurchasePage description;

  public Availability getAvailability() {
    return availability;
  }

  public PurchasePage getDescription() { return description; }

  public SubscriptionPlatformType getPlatform() {
    return platform;
  }

  @Override
  public String toString() {
    // The description is left out of the printed form.
    return "AvailableSubscription{" +
            "platform=" + platform +
            ", availability=" + availability +
            '}';
  }
}

/*
 * Immutable request body that Gson serializes with four device and registration fields, under the
 * JSON keys given by each SerializedName. The equals, hashCode and toString methods all use the
 * same four fields, so two requests holding equal values compare equal and hash alike.
 */
package app.notification.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class NotificationRegisterRequest {
  @SerializedName("deviceId")
  public final String deviceId;

  @SerializedName("registrationId")
  public final String registrationId;

  @SerializedName("deviceModel")
  public final String deviceModel;

  @SerializedName("deviceManufacturer")
  public final String deviceManufacturer;

  /**
   * Stores each argument as given; null is accepted for any field and kept as null.
   */
  public NotificationRegisterRequest(String deviceId, String registrationId, String deviceModel, String deviceManufacturer) {
    this.deviceId = deviceId;
    this.registrationId = registrationId;
    this.deviceModel = deviceModel;
    this.deviceManufacturer = deviceManufacturer;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getDeviceManufacturer() {
    return deviceManufacturer;
  }

  public String getDeviceModel() {
    return deviceModel;
  }

  public String getRegistrationId() {
    return registrationId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    NotificationRegisterRequest that = (NotificationRegisterRequest) o;
    // Objects.equals treats two null fields as equal, so requests with the same missing values
    // still match.
    return Objects.equals(deviceId, that.deviceId) &&
      Objects.equals(registrationId, that.registrationId) &&
      Objects.equals(deviceModel, that.deviceModel) &&
      Objects.equals(deviceManufacturer, that.deviceManufacturer);
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, keeping equal requests in the same hash
    // bucket.
    return Objects.hash(deviceId, registrationId, deviceModel, deviceManufacturer);
  }

  @Override
  public String toString() {
    return "NotificationRegisterRequest{" +
      "deviceId='" + deviceId + '\'' +
      ", registrationId='" + registrationId + '\'' +
      ", deviceModel='" + deviceModel + '\'' +
      ", deviceManufacturer='" + deviceManufacturer + '\'' +
      '}';
  }
}

/*
 * Gson-mapped pin code for a playroom, with its expiry and timestamps. getRemainingMillis turns
 * expiresAt into a countdown that ends one minute early and never drops below zero, and isExpired
 * builds on that result.
 */
package q.a.i3.playroom;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class PinCode {
  @SerializedName("pinCode")
  public String pinCode;

  @SerializedName("playroomId")
  public String playroomId;

  @SerializedName("expiresAt")
  public ZonedDateTime expiresAt;

  @SerializedName("createdAt")
  public ZonedDateTime createdAt;

  @SerializedName("updatedAt")
  public ZonedDateTime updatedAt;

  public ZonedDateTime getCreatedAt() {
    return createdAt;
  }

  public ZonedDateTime getExpiresAt() {
    return expiresAt;
  }

  public String getPinCode() {
    return pinCode;
  }

  public String getPlayroomId() {
    return playroomId;
  }

  /**
   * Returns 0 when there is no expiry. Otherwise it takes the millis from now to expiresAt,
   * subtracts a 60_000 ms margin and floors the result at 0. With expiresAt 90 seconds ahead it
   * returns 30_000; with 45 seconds ahead, 45_000 - 60_000 is negative, so it returns 0.
   */
  public long getRemainingMillis() {
    if (expiresAt == null) {
      return 0;
    }
    return Math.max(
      0,
      ChronoUnit.MILLIS.between(ZonedDateTime.now(), expiresAt) - 60_000
    );
  }

  /**
   * True once less than a minute remains before expiresAt, and also when expiresAt is null,
   * because both cases give getRemainingMillis 0.
   */
  private boolean isExpired() {
    return getRemainingMillis() <= 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PinCode pinCode1 = (PinCode) o;
    // Compares all five fields, so the same pin with a different updatedAt is not equal.
    return Objects.equals(pinCode, pinCode1.pinCode) &&
      Objects.equals(playroomId, pinCode1.playroomId) &&
      Objects.equals(expiresAt, pinCode1.expiresAt) &&
      Objects.equals(createdAt, pinCode1.createdAt) &&
      Objects.equals(updatedAt, pinCode1.updatedAt);
  }

  public ZonedDateTime getUpdatedAt() {
    return updatedAt;
  }

  @Override
  public int hashCode() {
    return Objects.hash(pinCode, playroomId, expiresAt, createdAt, updatedAt);
  }

  @Override
  public String toString() {
    return "PinCode{" +
      "pinCode='" + pinCode + '\'' +
      ", playroomId='" + playroomId + '\'' +
      ", expiresAt=" + expiresAt +
      ", createdAt=" + createdAt +
      ", updatedAt=" + updatedAt +
      '}';
  }
}

/*
 * Gson model pairing an Integer value with a unit string; both start null and are set by
 * deserialization or the setters, and @Expose keeps them when Gson is configured to skip fields
 * without that annotation.
 */
package app.billing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class Availability {

  @SerializedName("value")
  @Expose
  public Integer value;

  @SerializedName("unit")
  @Expose
  public String unit;

  public String getUnit() { return unit; }

  public Integer getValue() { return value; }

  public void setUnit(String unit) { this.unit = unit; }

  public void setValue(Integer value) { this.value = value; }

  @Override
  public String toString() {
    return "Availability{" +
            "value=" + value +
            ", unit='" + unit + '\'' +
            '}';
  }
}

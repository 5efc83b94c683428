/*
 * Holds four device description strings that Gson writes and reads under the JSON keys model,
 * device, brand and manufacturer. The fields are final, so the object cannot change after
 * construction, and FeedbackRequest nests it under its own device key.
 */
package app.feedback;

import com.google.gson.annotations.SerializedName;

public class FeedbackDevice {

    @SerializedName("model")
    public final String model;

    @SerializedName("device")
    public final String device;

    @SerializedName("brand")
    public final String brand;

    @SerializedName("manufacturer")
    public final String manufacturer;

    public FeedbackDevice(final String model, final String device, final String brand, final String manufacturer) {
        this.model = model;
        this.device = device;
        this.brand = brand;
        this.manufacturer = manufacturer;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as model='null'.
     */
    @Override
    public String toString() {
        return "FeedbackDevice{" +
                "model='" + model + '\'' +
                ", device='" + device + '\'' +
                ", brand='" + brand + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                '}';
    }
}

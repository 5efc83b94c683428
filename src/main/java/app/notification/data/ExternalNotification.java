/*
 * Plain value object for a notification that carries display text, an image, a button label, a
 * launch address and a send time, with every field bound to a same-named JSON key for Gson.
 * Equality, hashing and the string form all cover the same seven fields, so two instances match
 * only when every field matches.
 */
package app.notification.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import org.threeten.bp.ZonedDateTime;

public class ExternalNotification {

    @SerializedName("id")
    public String id;
    @SerializedName("sendTime")
    public ZonedDateTime sendTime;
    @SerializedName("message")
    public String message;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("buttonText")
    public String buttonText;
    @SerializedName("launchUrl")
    public String launchUrl;

    /**
     * Takes all seven fields in declaration order, and there is no no-argument constructor, so
     * every field, null included, is passed explicitly.
     */
    public ExternalNotification(String id, ZonedDateTime sendTime, String message, String imageUrl, String title, String buttonText, String launchUrl) {
        this.id = id;
        this.sendTime = sendTime;
        this.message = message;
        this.imageUrl = imageUrl;
        this.title = title;
        this.buttonText = buttonText;
        this.launchUrl = launchUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLaunchUrl() {
        return launchUrl;
    }

    public String getMessage() {
        return message;
    }

    public ZonedDateTime getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLaunchUrl(String launchUrl) {
        this.launchUrl = launchUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSendTime(ZonedDateTime sendTime) {
        this.sendTime = sendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExternalNotification that = (ExternalNotification) o;
        // Compares field by field with Objects.equals, so two nulls match. sendTime uses
        // ZonedDateTime.equals, which also compares the zone, so 10:00Z and 11:00+01:00 are the
        // same instant but are not equal.
        return Objects.equals(id, that.id) &&
                Objects.equals(sendTime, that.sendTime) &&
                Objects.equals(message, that.message) &&
                Objects.equals(imageUrl, that.imageUrl) &&
                Objects.equals(title, that.title) &&
                Objects.equals(buttonText, that.buttonText) &&
                Objects.equals(launchUrl, that.launchUrl);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so a field added to one must be added
        // to the other to keep equal objects on equal hash codes.
        return Objects.hash(id, sendTime, message, imageUrl, title, buttonText, launchUrl);
    }

    @Override
    public String toString() {
        return "ExternalNotification{" +
                "id='" + id + '\'' +
                ", sendTime=" + sendTime +
                ", message='" + message + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", title='" + title + '\'' +
                ", buttonText='" + buttonText + '\'' +
                ", launchUrl='" + launchUrl + '\'' +
                '}';
    }
}

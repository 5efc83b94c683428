/*
 * Chat item data carrying a plain text message, mapped from the JSON key "message".
 */
package chat.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Data for text chat items.
 */
public class TextChatItemData extends ChatItemData {

    @SerializedName("message")
    public String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public TextChatItemData(String message) {
        this.message = message;
    }

    public TextChatItemData() {
    }

    /**
     * The suffix comes from Object's toString, as ChatItemData does not override it, giving the
     * class name and hash code.
     */
    @Override
    public String toString() {
        return "TextChatItemData{" +
                "message='" + message + '\'' +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TextChatItemData that = (TextChatItemData) o;
        return Objects.equals(message, that.message);
    }

    /**
     * A null message hashes to 0; otherwise the string's own hash is used, matching equals.
     */
    @Override
    public int hashCode() {
        return message != null ? message.hashCode() : 0;
    }
}

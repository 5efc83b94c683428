/*
 * Wire message made of a type string, which selects the route, and a payload. Gson reads the
 * message, then MessageTypeAdapter fills the payload from the data field.
 */
package app.socket;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class SocketMessage<T> {

  @SerializedName("type")
  public String type;

  @SerializedName("payload")
  public T payload;

  public SocketMessage(String type, T payload) {
    this.type = type;
    this.payload = payload;
  }

  public T getPayload() {
    return payload;
  }

  public String getType() {
    return type;
  }

  public void setPayload(T payload) {
    this.payload = payload;
  }

  public void setType(String type) {
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires an exact class match, so a subclass instance never equals a SocketMessage.
    if (o == null || SocketMessage.class != o.getClass()) return false;
    SocketMessage<?> that = (SocketMessage<?>) o;
    return Objects.equals(type, that.type) && Objects.equals(payload, that.payload);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, payload);
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("SocketMessage{");
    sb.append("type='").append(type).append('\'');
    sb.append(", payload=").append(payload);
    sb.append('}');
    return sb.toString();
  }
}

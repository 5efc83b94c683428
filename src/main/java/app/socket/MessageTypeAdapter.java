/*
 * Gson hook for SocketMessage that decodes and encodes the data field, using the type that
 * findTypeToken picks for each message type.
 */
package app.socket;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import app.model.HookedTypeAdapterFactory;

public abstract class MessageTypeAdapter extends HookedTypeAdapterFactory<SocketMessage<Object>> {

  public static final String DATA_KEY = "data";

  /**
   * Raw cast, because a class literal cannot carry the type argument.
   */
  public MessageTypeAdapter() {
    super((Class<SocketMessage<Object>>) (Class) SocketMessage.class);
  }

  /**
   * A null type, an unknown type or a missing data field leaves the payload as Gson already
   * decoded it. getDelegateAdapter skips this factory, so the payload's own adapter runs without
   * recursion. A root that is not a JSON object makes getAsJsonObject throw, even for an unknown
   * type.
   */
  @Override
  public void onRead(SocketMessage<Object> raw, Gson gson, JsonElement root) {
    String type = raw.getType();
    if (type == null) return;
    JsonObject object = root.getAsJsonObject();
    JsonElement data = object.get(DATA_KEY);
    TypeToken<?> targetType = findTypeToken(type);
    if (targetType != null && data != null) {
      TypeAdapter<?> adapter = gson.getDelegateAdapter(this, targetType);
      raw.setPayload(adapter.fromJsonTree(data));
    }
  }

  /**
   * Adds data only for a registered type with a non-null payload; otherwise the element is written
   * unchanged.
   */
  @Override
  public void onWrite(SocketMessage<Object> raw, Gson gson, JsonElement element) {
    String type = raw.getType();
    if (type == null) return;
    TypeToken<?> targetType = findTypeToken(type);
    if (targetType != null && raw.getPayload() != null) {
      //noinspection unchecked
      TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getDelegateAdapter(this, targetType);
      JsonElement data = adapter.toJsonTree(raw.getPayload());
      JsonObject object = element.getAsJsonObject();
      object.add(DATA_KEY, data);
    }
  }

  public abstract TypeToken<?> findTypeToken(String route);
}

/*
 * Pairs a message type name with the Gson TypeToken used to decode and encode payloads of that
 * name.
 */
package app.socket;

import com.google.gson.reflect.TypeToken;

public class TypedEvent<T> {

  public final String name;
  public final TypeToken<T> typeToken;

  public TypedEvent(String name, TypeToken<T> type) {
    this.name = name;
    this.typeToken = type;
  }

  public String getName() {
    return name;
  }

  public TypeToken<T> getTypeToken() {
    return typeToken;
  }
}

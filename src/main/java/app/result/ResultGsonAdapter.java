/*
 * Converts Result values to and from JSON through Gson by treating a Result as just its data.
 * Deserialization decodes the payload against the first type argument of the declared Result type.
 * Serialization writes only getData(), so any error or freshness flag is lost, and a deserialized
 * value always comes back with hasData and fresh both true.
 */
package app.result;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ResultGsonAdapter implements JsonDeserializer<Result<?>>, JsonSerializer<Result<?>> {

    @Override
    public Result<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // A raw Result type gives no argument to decode against, so it is rejected.
        if (typeOfT instanceof ParameterizedType) {
            final Type[] typeArguments = ((ParameterizedType) typeOfT).getActualTypeArguments();
            if (typeArguments.length > 0) {
                final Type arg = typeArguments[0];
                try {
                    final Object data = context.deserialize(json, arg);
                    return new Result<>(data, true);
                } catch (JsonParseException e) {
                    // Parse failures are rethrown with the target type named and the original
                    // exception kept as cause.
                    throw new JsonParseException("Exception while deserializing " + arg, e);
                }
            } else {
                throw new JsonParseException("Result type should have type arguments");
            }
        } else {
            throw new JsonParseException("Result type should be parametrized");
        }
    }

    @Override
    public JsonElement serialize(Result<?> src, Type typeOfSrc, JsonSerializationContext context) {
        // Only the data is written; error and freshness are not serialized.
        return context.serialize(src.getData());
    }
}

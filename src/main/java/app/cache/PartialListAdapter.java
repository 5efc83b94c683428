/*
 * A Gson adapter that reads a JSON array into a PartialList2 of the declared element type and
 * refuses all writing. For PartialList2<Country>, Country is taken from the declared type, the
 * array is read as List<Country>, and the list is wrapped with the flag true.
 */
package app.cache;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import app.paging.PartialList2;

public class PartialListAdapter implements JsonSerializer<PartialList2<?>>, JsonDeserializer<PartialList2<?>> {
    @Override
    public PartialList2<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A raw PartialList2 carries no element type, so there is nothing to read the array as.
        if (!(typeOfT instanceof ParameterizedType)) {
            throw new JsonParseException(("PartialList type should be parametrized"));
        }

        Type[] args = ((ParameterizedType) typeOfT).getActualTypeArguments();
        if (args.length == 0) {
            throw new JsonParseException("PartialList type should have type arguments");
        }
        List list = context.deserialize(json, new ParameterizedTypeImpl(List.class, args[0]));
        return new PartialList2<>(list, true);
    }

    @Override
    public JsonElement serialize(PartialList2<?> src, Type typeOfSrc, JsonSerializationContext context) {
        throw new UnsupportedOperationException("partial lists cannot be serialized, convert to SerializablePartialList first");
    }

}

/*
 * A Gson factory that wraps the normal adapter for one exact class with read and write hooks. On
 * write, the delegate turns the value into a JsonElement, onWrite may change that tree, and then
 * the tree is written. On read, the whole JSON is parsed into a tree first and the delegate builds
 * the object. onRead then gets both the object and the tree, so subclasses can pick up keys the
 * delegate ignores.
 */
package app.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public abstract class HookedTypeAdapterFactory<AdapterType> implements TypeAdapterFactory {

    public final Class<AdapterType> type;

    public HookedTypeAdapterFactory(Class<AdapterType> type) {
        this.type = type;
    }

    private TypeAdapter<AdapterType> createAdapter(Gson gson, TypeToken<AdapterType> type) {
        // getDelegateAdapter skips this factory, so the wrapped adapter does not loop back into
        // create.
        TypeAdapter<AdapterType> delegate = gson.getDelegateAdapter(this, type);
        TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<AdapterType>() {
            @Override
            public void write(JsonWriter out, AdapterType value) throws IOException {
                JsonElement element = delegate.toJsonTree(value);
                onWrite(value, gson, element);
                elementAdapter.write(out, element);
            }

            @Override
            public AdapterType read(JsonReader in) throws IOException {
                JsonElement element = elementAdapter.read(in);
                AdapterType result = delegate.fromJsonTree(element);
                onRead(result, gson, element);
                return result;
            }
        };
    }

    public abstract void onRead(AdapterType adapter, Gson gson, JsonElement element);
    public abstract void onWrite(AdapterType adapter, Gson gson, JsonElement element);

    @SuppressWarnings("unchecked")
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Raw types are compared with ==, so subclasses of the target class are not matched;
        // returning null lets Gson try its other factories.
        return type.getRawType() == this.type ? (TypeAdapter<T>) createAdapter(gson, (TypeToken<AdapterType>) type) : null;
    }

}

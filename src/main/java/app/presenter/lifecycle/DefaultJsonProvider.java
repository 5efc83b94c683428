/*
 * Builds a single Gson when the provider is created, with converters for the app's model types and
 * factories for polymorphic payloads. It wraps that same Gson in a Retrofit converter factory, so
 * network bodies and any direct use follow identical rules. Both getters return these same
 * instances each time.
 */
package app.presenter.lifecycle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.threeten.bp.Year;
import org.threeten.bp.ZonedDateTime;

import app.auth.BaseAuthenticationRequest;
import app.cache.PartialListAdapter;
import app.json.ColorConverter;
import app.json.GeoPointConverter;
import app.json.LocalizableStringConverter;
import app.json.YearConverter;
import app.json.ZonedDateTimeConverter;
import app.model.ArgbColor;
import app.model.GeoCoordinate;
import app.model.Localizable;
import app.paging.PartialList2;
import app.presenter.JsonProvider;
import app.result.Result;
import app.result.ResultGsonAdapter;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Gson, with the model converters registered, and a Retrofit converter factory on it.
 */
public class DefaultJsonProvider implements JsonProvider {

    /**
     * registerTypeAdapter matches only the exact class, while registerTypeHierarchyAdapter also
     * covers subclasses, so subclasses of Localizable, PartialList2 and Result are handled too.
     */
    public final Gson gson = new GsonBuilder()
            .registerTypeAdapter(ArgbColor.class, new ColorConverter())
            .registerTypeAdapter(GeoCoordinate.class, new GeoPointConverter())
            .registerTypeAdapter(Year.class, new YearConverter())
            .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeConverter())
            .registerTypeHierarchyAdapter(Localizable.class, new LocalizableStringConverter())
            .registerTypeHierarchyAdapter(PartialList2.class, new PartialListAdapter())
            .registerTypeHierarchyAdapter(Result.class, new ResultGsonAdapter())
            .registerTypeAdapterFactory(new RuntimeTypeAdapterFactory())
            .registerTypeAdapterFactory(new app.notification.data.NotificationActionAdapter())
            .registerTypeAdapterFactory(new q.a.i3.profilefeed.ProfileFeedContentAdapter())
            .create();

    public final GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);

    /**
     * A sign-in body declared as BaseAuthenticationRequest is written with its runtime class, so
     * each provider's fields reach auth/token.
     */
    static class RuntimeTypeAdapterFactory implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(final Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so the type falls
            // through. The check is on the exact raw class, so a field declared as a subclass
            // never reaches this factory.
            if (type.getRawType() != BaseAuthenticationRequest.class) {
                return null;
            }
            // getDelegateAdapter skips this factory, so the adapter used for the base class is not
            // this wrapper again and cannot recurse.
            final TypeAdapter<T> declared = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // A null or a plain base instance uses the declared adapter. Anything else,
                    // such as a subclass with extra fields, is written by the adapter for its own
                    // class, which this factory declines because its raw type differs.
                    if (value == null || value.getClass() == BaseAuthenticationRequest.class) {
                        declared.write(out, value);
                    } else {
                        ((TypeAdapter<T>) gson.getAdapter(value.getClass())).write(out, value);
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    // Reading uses the declared-type adapter only; the runtime-class choice
                    // applies to writing alone.
                    return declared.read(in);
                }
            };
        }
    }

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public GsonConverterFactory getConverterFactory() {
        return converterFactory;
    }
}

package app.presenter.lifecycle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.threeten.bp.Year;
import org.threeten.bp.ZonedDateTime;

import app.cache.PartialListAdapter;
import app.json.ColorConverter;
import app.json.GeoPointConverter;
import app.json.LocalizableStringConverter;
import app.json.YearConverter;
import app.json.ZonedDateTimeConverter;
import app.model.Color2;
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

    public final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Color2.class, new ColorConverter())
            .registerTypeAdapter(GeoCoordinate.class, new GeoPointConverter())
            .registerTypeAdapter(Year.class, new YearConverter())
            .registerTypeAdapter(ZonedDateTime.class, new ZonedDateTimeConverter())
            .registerTypeHierarchyAdapter(Localizable.class, new LocalizableStringConverter())
            .registerTypeHierarchyAdapter(PartialList2.class, new PartialListAdapter())
            .registerTypeHierarchyAdapter(Result.class, new ResultGsonAdapter())
            .create();

    public final GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);

    @Override
    public Gson getGson() {
        return gson;
    }

    @Override
    public GsonConverterFactory getConverterFactory() {
        return converterFactory;
    }
}

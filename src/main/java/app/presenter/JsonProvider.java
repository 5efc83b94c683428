/*
 * Exposes a Gson instance and a Retrofit GsonConverterFactory for JSON conversion.
 */
package app.presenter;

import com.google.gson.Gson;

import retrofit2.converter.gson.GsonConverterFactory;

public interface JsonProvider {
    Gson getGson();

    GsonConverterFactory getConverterFactory();
}

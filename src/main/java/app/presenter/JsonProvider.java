package app.presenter;

import com.google.gson.Gson;

import u.e0.a.a;

/**
 * Supplies a Gson instance together with a converter factory of type a.
 */
public interface JsonProvider {
    Gson getGson();

    a getConverterFactory();
}

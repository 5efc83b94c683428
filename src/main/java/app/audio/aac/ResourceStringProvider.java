/*
 * Implements StringResolver by reading strings and string arrays from the given Context's
 * resources.
 */
package app.audio.aac;

import android.content.Context;

import app.presenter.StringResolver;

/**
 * Resolves string resources through the given Context.
 */
public class ResourceStringProvider implements StringResolver {
    public final Context context;

    public ResourceStringProvider(Context context) {
        this.context = context;
    }

    @Override
    public String[] getStringArray2(int id) {
        // Resources throws NotFoundException for an id that is not a string-array resource.
        return context.getResources().getStringArray(id);
    }

    @Override
    public String getString(int id) {
        return context.getString(id);
    }
}

package app.support.ui;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns the support config into the arguments of a contact-us or flow screen.
 */
public final class ContactUsMode {

    /** A copy of the config's values (none for a null config). */
    public static Map<String, Object> createParams(Map<String, Object> config) {
        return config == null ? new HashMap<String, Object>() : new HashMap<>(config);
    }

    /** The values that a Bundle can hold, under the same keys. */
    public static Bundle toBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Serializable) {
                bundle.putSerializable(entry.getKey(), (Serializable) value);
            }
        }
        return bundle;
    }
}

package shared.support.rx.util;

import java.util.HashMap;

import app.rx.DestructionContext;
import rx.Observable;
import rx.subscriptions.SerialSubscription;

/**
 * Small helpers for building log and display strings and for running a load through a view's
 * subscription context, one at a time per slot.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    public static StringBuilder builder(Object start) {
        return new StringBuilder(String.valueOf(start));
    }

    /** The parts as text, one after another; a null part reads "null". */
    public static String concat(Object... parts) {
        StringBuilder out = new StringBuilder();
        for (Object part : parts) {
            out.append(part);
        }
        return out.toString();
    }

    /** A map of the given keys and values: key, value, key, value... */
    public static HashMap<String, String> hashMapOf(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Subscribes to the load in the context and keeps it in the slot, which drops the load it held
     * before. The load does its own work, so what it emits is ignored.
     */
    public static void bindSerial(DestructionContext context, Observable<?> load, SerialSubscription slot) {
        slot.set(context.subscribeObservableAction(load, result -> {
        }));
    }
}

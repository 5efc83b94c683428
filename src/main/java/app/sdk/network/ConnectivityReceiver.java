/*
 * Listens for connectivity broadcasts and, on each one, checks whether the device currently has a
 * connected active network. It then calls every registered listener with the result. One list
 * holds listeners of two callback kinds in the order they were added, and each entry is dispatched
 * according to its kind.
 */
package app.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.sdk.network.connectivity.ConnectivityListener;

/**
 * Receives the connectivity broadcasts of a support screen and tells its listeners whether the
 * device is connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * One of the two callback kinds the receiver accepts; its entries get onConnected or
     * onDisconnected.
     */
    public interface Listener {

        void onConnected();

        void onDisconnected();
    }

    public final Context context;
    /**
     * Holds both kinds in the order added; nothing filters duplicates, so a listener added twice
     * is called twice per broadcast.
     */
    public final List<Object> listeners = new ArrayList<>();

    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The active network is null when none is active, and that case counts as disconnected.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean connected = network != null && network.isConnected();
        // Iterates over a copy, so a listener that registers another during its callback does not
        // disturb the loop; the new one is first called on the next broadcast.
        for (Object listener : new ArrayList<>(listeners)) {
            // Entries added through the ConnectivityListener overload go to the other branch,
            // which calls onNetworkAvailable or onNetworkUnavailable instead.
            if (listener instanceof Listener) {
                if (connected) {
                    ((Listener) listener).onConnected();
                } else {
                    ((Listener) listener).onDisconnected();
                }
            } else if (connected) {
                ((ConnectivityListener) listener).onNetworkAvailable();
            } else {
                ((ConnectivityListener) listener).onNetworkUnavailable();
            }
        }
    }
}

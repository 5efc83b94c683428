/*
 * Registers a callback with the system connectivity manager, using a request from a default
 * NetworkRequest.Builder, and turns its events into a stream of the current network link. Link
 * property changes push a pair of network and link properties into a BehaviorSubject, and lost or
 * unavailable networks push null. observeNetworkLinks hands out that subject, so each subscriber
 * first gets the latest value and then every later one. The other callbacks publish nothing.
 */
package app.audio.aac;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Pair;

import app.presenter.NetworkSource;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * The connectivity service class, responsible for detecting network changes.
 */
public class ConnectivityMonitor implements NetworkSource {

    public static final String TAG = "ConnectivityService";

    /**
     * Starts empty, so subscribers see nothing until the first callback fires; after that, null
     * means no network and a pair means a live link.
     */
    public final BehaviorSubject<Pair<Network, LinkProperties>> networkSubject = BehaviorSubject.create();

    /**
     * Lock used to ensure that link property changes are only processed one at a time.
     */
    public final Object lock = new Object();

    /**
     * Creates a new connectivity service instance.
     *
     * @param context The application context, used to retrieve the connectivity service.
     */
    public ConnectivityMonitor(final Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // When the connectivity service is missing, no callback is registered and the subject
            // never emits.
            cm.registerNetworkCallback(new NetworkRequest.Builder().build(), new NetworkCallbackListener());
        }
    }

    @Override
    public Observable<Pair<Network, LinkProperties>> observeNetworkLinks() {
        // Callers must handle null items, which stand for a lost or unavailable network.
        return networkSubject;
    }

    public class NetworkCallbackListener extends ConnectivityManager.NetworkCallback {

        @Override
        public void onAvailable(Network network) {
            final String message = "onAvailable() called with: network = [" + network + "]";
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            final String message = "onLosing() called with: network = [" + network + "], maxMsToLive = [" + maxMsToLive + "]";
        }

        @Override
        public void onLost(Network network) {
            final String message = "onLost() called with: network = [" + network + "]";

            // Emit the updated link properties.
            synchronized (lock) {
                // Holding the lock keeps onNext calls from overlapping if callbacks arrive on
                // different threads, since the subject expects serialized calls.
                networkSubject.onNext(null);
            }
        }

        @Override
        public void onUnavailable() {

            // Emit the updated link properties.
            synchronized (lock) {
                // Emits the same null as onLost.
                networkSubject.onNext(null);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            final String message = "onCapabilitiesChanged() called with: network = [" + network + "], networkCapabilities = [" + networkCapabilities + "]";
        }

        @Override
        public void onLinkPropertiesChanged(final Network network, final LinkProperties linkProperties) {
            final String message = "onLinkPropertiesChanged() called with: network = [" + network + "], linkProperties = [" + linkProperties + "]";

            // Emit the updated link properties.
            synchronized (lock) {
                // Each change sends a fresh pair, so a subscriber gets the full link properties
                // every time and never a partial update.
                networkSubject.onNext(new Pair<>(network, linkProperties));
            }
        }
    }
}

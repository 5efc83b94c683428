/*
 * Emits Android Network objects paired with their LinkProperties through android.util.Pair.
 */
package app.presenter;

import android.net.LinkProperties;
import android.net.Network;
import android.util.Pair;

import rx.Observable;

public interface NetworkSource {
    Observable<Pair<Network, LinkProperties>> observeNetworkLinks();
}

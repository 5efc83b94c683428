package app.config2.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the search repository whether the network can be reached before it loads or refreshes its
 * cached results and tags.
 */
public class SearchCacheStore {
    public final ConnectivityManager connectivityManager;

    public SearchCacheStore(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

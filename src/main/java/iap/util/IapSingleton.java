/*
 * Lazily creates one shared holder for the store service connection, which stays null until a
 * caller assigns it.
 */
package iap.util;

import iap.store.sdk.lib.core.resources.service.IapServiceConnection;

public class IapSingleton {

    public static IapSingleton instance;

    public IapServiceConnection connection = null;

    public IapSingleton() {
        connection = null;
    }

    public static IapSingleton getInstance() {
        if (instance == null) {
            instance = new IapSingleton();
        }
        return instance;
    }

}

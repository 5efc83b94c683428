// Stand-in for Google Play services' ConnectionResult (play-services-basement): its success code.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}

// Stand-in for Firebase Performance's FirebasePerfUrlConnection (firebase-perf): opens the URL as
// is; there is no performance service to report timings to.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}

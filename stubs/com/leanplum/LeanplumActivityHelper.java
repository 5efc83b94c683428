// Stand-in for Leanplum's LeanplumActivityHelper (com.leanplum:leanplum-core); nothing to track.
package com.leanplum;

import android.app.Application;

public class LeanplumActivityHelper {
    public static void enableLifecycleCallbacks(Application app) {
    }
}

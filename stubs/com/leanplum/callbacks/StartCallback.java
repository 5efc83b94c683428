// Stand-in for Leanplum's callbacks.StartCallback (com.leanplum:leanplum-core).
package com.leanplum.callbacks;

public abstract class StartCallback {
    public abstract void onResponse(boolean success);
}

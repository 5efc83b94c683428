// Stand-in for Login with Amazon's Listener (Login with Amazon SDK): the outcome of a call.
package com.amazon.identity.auth.device.api;

public interface Listener<T, U> {
    void onSuccess(T result);

    void onError(U error);
}

/*
 * Pairs an ad error type with a message, using the type's default message whenever the supplied
 * message is null or empty.
 */
package com.facebook.ads.c0.c0;

import android.text.TextUtils;

import com.facebook.ads.internal.protocol.AdErrorType;

public class a {
    public final AdErrorType a;
    public final String b;



    public a(AdErrorType errorType, String message) {
        String resolvedMessage;
        if (TextUtils.isEmpty(message)) {
            resolvedMessage = errorType.getDefaultErrorMessage();
        } else {
            resolvedMessage = message;
        }

        this.a = errorType;
        this.b = resolvedMessage;
    }

}

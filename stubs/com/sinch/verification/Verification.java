// Stand-in for Sinch's Verification (com.sinch.verification): initiate() makes a random code and
// logs it as sent to the phone number; verify() succeeds for that code only.
package com.sinch.verification;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

public class Verification {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String phoneNumber;
    private final VerificationListener listener;
    private String code;

    Verification(String phoneNumber, VerificationListener listener) {
        this.phoneNumber = phoneNumber;
        this.listener = listener;
    }

    public void initiate() {
        code = String.valueOf(1000 + RANDOM.nextInt(9000));
        final String message = "Verification code " + code + " sent to " + phoneNumber;
        Log.i("SinchVerification", message);
        if (SinchVerification.logger != null) {
            SinchVerification.logger.println(Log.INFO, "SinchVerification", message);
        }
        listener.onInitiated(new InitiationResult());
    }

    public void verify(String verificationCode) {
        // The answer comes after the call returns, on the main thread, as a service's answer does.
        final boolean correct = code != null && code.equals(verificationCode);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (correct) {
                listener.onVerified();
            } else {
                listener.onVerificationFailed(new IncorrectCodeException("Incorrect code"));
            }
        });
    }
}

// Stand-in for Sinch's Verification (com.sinch.verification): initiate() makes a random code and
// logs it as sent to the phone number; verify() succeeds for that code only. No SMS arrives to be
// read, so, as the SDK's reading of the SMS gives up after its timeout, the listener is told so
// (onVerificationFailed with a CodeInterceptionException) unless the code was verified by then.
package com.sinch.verification;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;

public class Verification {
    private static final SecureRandom RANDOM = new SecureRandom();
    // How long the reading of the SMS waits for it; the app's SMS page fills its bar in as long.
    static final long INTERCEPTION_TIMEOUT_MS = 30000;

    private final String phoneNumber;
    private final VerificationListener listener;
    private String code;
    private volatile boolean verified;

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
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!verified) {
                listener.onVerificationFailed(new CodeInterceptionException("Code interception timed out"));
            }
        }, INTERCEPTION_TIMEOUT_MS);
    }

    public void verify(String verificationCode) {
        // The answer comes after the call returns, on the main thread, as a service's answer does.
        final boolean correct = code != null && code.equals(verificationCode);
        if (correct) verified = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (correct) {
                listener.onVerified();
            } else {
                listener.onVerificationFailed(new IncorrectCodeException("Incorrect code"));
            }
        });
    }
}

// Stand-in for Sinch's phone-number verification SDK entry point (com.sinch.verification, not
// served by Maven Central). No SMS or call goes out: a verification made here sends its code only
// to the log (tag "SinchVerification"), and verify() accepts that code alone.
package com.sinch.verification;

import java.util.List;

public class SinchVerification {
    static Logger logger;

    public static ConfigBuilder config() {
        return new ConfigBuilder();
    }

    public static void setLogger(Logger logger) {
        SinchVerification.logger = logger;
    }

    public static Verification createFlashCallVerification(Config config, String phoneNumber, String custom, VerificationListener listener) {
        return new Verification(phoneNumber, listener);
    }

    public static Verification createSmsVerification(Config config, String phoneNumber, String custom, List<String> acceptedLanguages, VerificationListener listener) {
        return new Verification(phoneNumber, listener);
    }
}

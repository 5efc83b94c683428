// Stand-in for Sinch's Logger (com.sinch.verification): where the SDK writes its log.
package com.sinch.verification;

public interface Logger {
    void println(int priority, String tag, String message);
}

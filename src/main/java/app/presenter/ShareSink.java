/*
 * Single call that sends a share from title, key, text, signature and value strings.
 */
package app.presenter;

public interface ShareSink {
    void sendShare(String title, String key, String text, String signature, String value);
}

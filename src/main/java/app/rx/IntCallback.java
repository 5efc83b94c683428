/*
 * Two notifications, each carrying an integer callback index.
 */
package app.rx;

public interface IntCallback {

    void onIndexChanged(int callbackIndex);

    void onDelayChanged(int callbackIndex);
}

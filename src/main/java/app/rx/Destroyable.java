/*
 * Single-method teardown contract, which RefreshableRetrieval implements to cancel work.
 */
package app.rx;

public interface Destroyable {

    void destroy();

}

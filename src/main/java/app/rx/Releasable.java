/*
 * Single-method contract for objects that are released by calling close().
 */
package app.rx;

public interface Releasable {
    void close();
}

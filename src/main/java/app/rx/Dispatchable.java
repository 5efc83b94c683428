/*
 * Action with a dispatch call and an equivalence test against another one.
 */
package app.rx;

public interface Dispatchable {

    void dispatch();

    boolean isEquivalentTo(Dispatchable other);
}

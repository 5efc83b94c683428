/*
 * Empty marker interface; it declares no methods.
 */
package app.support.ui;

public interface FlowMarker {
}

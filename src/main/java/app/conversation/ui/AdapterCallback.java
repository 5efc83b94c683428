/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package app.conversation.ui;

public interface AdapterCallback {
}

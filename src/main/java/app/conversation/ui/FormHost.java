/*
 * Empty marker type; ContactFormView casts its host to ContactFormFragment.
 */
package app.conversation.ui;

public interface FormHost {

}

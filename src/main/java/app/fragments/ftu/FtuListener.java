/*
 * Callback contract with three no-argument notifications: accept, dismiss and a second error
 * signal.
 */
package app.fragments.ftu;

public interface FtuListener {
	void onAccept();
	void onDismiss();
	void onError2();
}

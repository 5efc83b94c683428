/*
 * Gives app actions a default getNext of null, ending any chain.
 */
package app.account.action;

public abstract class BaseAction implements AppAction {
    @Override
    public AppAction getNext() {
        return null;
    }
}

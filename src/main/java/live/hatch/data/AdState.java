/*
 * Ad lifecycle states with a finalState flag: NOT_SHOWN, FAILED, COMPLETED and OPENED are true;
 * HIDDEN, SHOWN, EXPANDED and READY are false.
 */
package live.hatch.data;

public enum AdState {
    NOT_SHOWN(true),
    HIDDEN(false),
    SHOWN(false),
    EXPANDED(false),
    READY(false),
    FAILED(true),
    COMPLETED(true),
    OPENED(true);

    public final boolean finalState;

    AdState(boolean finalState) {
        this.finalState = finalState;
    }

    public boolean isFinalState() {
        return finalState;
    }
}

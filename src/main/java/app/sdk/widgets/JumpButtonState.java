package app.sdk.widgets;

/**
 * Whether the conversation's jump-to-latest button shows, and whether it stays shown; refresh()
 * hands the state to the screen.
 */
public class JumpButtonState {

    public boolean visible;
    public boolean sticky;
    private final Runnable onRefresh;

    public JumpButtonState(Runnable onRefresh) {
        this.onRefresh = onRefresh;
    }

    public void refresh() {
        onRefresh.run();
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}

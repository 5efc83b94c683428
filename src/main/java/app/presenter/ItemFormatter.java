package app.presenter;

/**
 * Also an EnabledControl, so formatting can be switched on and off; start is separate from the
 * format calls.
 */
public interface ItemFormatter extends EnabledControl, Presenter {
    void start();

    void formatTitle(String title);
    void formatSubtitle(String subtitle);
}

package app.helpshift.sdk.support.notification;

/**
 * The pushes counted for one conversation and the title they were shown under.
 */
public class Counter {

    public final int count;
    public final String title;

    public Counter(int count, String title) {
        this.count = count;
        this.title = title;
    }
}

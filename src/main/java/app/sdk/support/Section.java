package app.sdk.support;

/**
 * A FAQ section: the id it is published under and its title.
 */
public class Section {

    public final String publishId;
    public final String title;

    public Section(String publishId, String title) {
        this.publishId = publishId;
        this.title = title;
    }
}

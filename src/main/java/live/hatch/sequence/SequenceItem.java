package live.hatch.sequence;

/**
 * container for important identifiers of items in the sequence.
 */
public class SequenceItem {

    /**
     * id is passed on as the fragment's image id and url as its video URL.
     */
    public final int id;
    public final String url;

    public SequenceItem(int id, String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}

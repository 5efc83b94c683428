/*
 * Holds one hashtag found in a text; the entity id is kept by BaseEntity and the tag text in
 * value.
 */
package app.links.model;

import com.google.gson.annotations.SerializedName;

/**
 * A hashtag, by its text without the leading "#".
 */
public class Hashtag extends BaseEntity {
    @SerializedName("value")
    public String value;

    public Hashtag(String entityId, String value) {
        super(entityId);
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Links parcels this value as the entity's text, and CREATOR passes it back into the
     * constructor.
     */
    @Override
    String text() {
        return value;
    }
}

/*
 * Holds one user mention in a text; its name is what text() returns and what Links writes into a
 * Parcel.
 */
package app.links.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user mentioned in a text, by nick.
 */
public class Mention extends BaseEntity {
    @SerializedName("name")
    public String name;

    public Mention(String entityId, String name) {
        super(entityId);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    String text() {
        return name;
    }
}

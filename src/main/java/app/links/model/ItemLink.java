package app.links.model;

import com.google.gson.annotations.SerializedName;

/**
 * An item (game) linked from a text, by name.
 */
public class ItemLink extends BaseEntity {
    @SerializedName("name")
    public String name;

    public ItemLink(String entityId, String name) {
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

/*
 * Named, tagged list of referenced items, mapped by Gson from the "name", "items" and "tagId"
 * keys. copy goes through the copy constructor. Equality and hashing span all three fields, and
 * list equality is decided element by element.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ItemPlaylist {

    @SerializedName("name")
    public String name;

    @SerializedName("items")
    public List<ReferencedItem> items;

    @SerializedName("tagId")
    public String tagId;

    /**
     * Builds a new list holding the same ReferencedItem objects. Reordering the copy leaves the
     * source list intact, but an edit to an element shows in both. A null items list in the source
     * throws here.
     */
    public ItemPlaylist(ItemPlaylist o) {
        this.name = o.name;
        this.items = new ArrayList<>(o.items);
        this.tagId = o.tagId;
    }

    /**
     * The completionStatus argument becomes name, and copyRefs is stored as the list itself
     * without copying.
     */
    public ItemPlaylist(String completionStatus, List<ReferencedItem> copyRefs, String tagId) {
        name = completionStatus;
        items = copyRefs;
        this.tagId = tagId;
    }

    public ItemPlaylist copy() {
        return new ItemPlaylist(this);
    }

    public List<ReferencedItem> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public String getTagId() {
        return tagId;
    }

    public void setItems(List<ReferencedItem> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ItemPlaylist that = (ItemPlaylist) o;
        return Objects.equals(name, that.name)
                && Objects.equals(items, that.items)
                && Objects.equals(tagId, that.tagId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, items, tagId);
    }

    @Override
    public String toString() {
        return "ItemPlaylist{" +
                "name='" + name + '\'' +
                ", items=" + items +
                ", tagId='" + tagId + '\'' +
                '}';
    }
}

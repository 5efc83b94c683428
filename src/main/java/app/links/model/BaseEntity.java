package app.links.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Something a text links to: a user, a hashtag or an item, by its id (null when unresolved) and the
 * text it shows as.
 */
public abstract class BaseEntity {
    @SerializedName("entityId")
    public String entityId;

    BaseEntity(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityId() {
        return entityId;
    }

    abstract String text();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BaseEntity that = (BaseEntity) o;
        return Objects.equals(entityId, that.entityId) && Objects.equals(text(), that.text());
    }

    @Override
    public int hashCode() {
        return Objects.hash(entityId, text());
    }
}

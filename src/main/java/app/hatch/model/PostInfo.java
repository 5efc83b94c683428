/*
 * Holds a post's name as read from JSON. The copy constructor and equals both look only at that
 * name.
 */
package app.hatch.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The title a post shows in place of its item.
 */
public class PostInfo {
    @SerializedName("name")
    public String name;

    /**
     * other must not be null, or this throws NullPointerException.
     */
    public PostInfo(PostInfo other) {
        this.name = other.name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(name, ((PostInfo) o).name);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}

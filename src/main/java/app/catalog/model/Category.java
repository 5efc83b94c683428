/*
 * Gson-mapped category record with an id read from the "_id" key, a name and a description. It has
 * accessors only and no equality or validation, so two instances with the same id remain distinct
 * objects.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

public class Category {
    @SerializedName("_id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}

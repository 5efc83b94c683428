/*
 * Plain holder behind ItemModel: ItemMapper fills it through the setters, and other code reads it
 * through the interface getters.
 */
package app.items.model;

/**
 * Generic Item Model.
 */
public class MutableItem implements ItemModel {

    public MutableItem() {
    }

    @Override
    public String getWideImageUrl() {
        return wideImageUrl;
    }

    @Override
    public String getGridImageUrl() {
        return gridImageUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGridImageUrl(String gridImageUrl) {
        this.gridImageUrl = gridImageUrl;
    }

    public void setWideImageUrl(String wideImageUrl) {
        this.wideImageUrl = wideImageUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * The fields are public, so code can also write them directly without the setters; each one
     * stays null until it is set.
     */
    public String id;
    public String title;
    public String gridImageUrl;
    public String wideImageUrl;
}

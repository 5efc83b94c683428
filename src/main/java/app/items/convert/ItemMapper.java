/*
 * Converts catalog API items and remote JSON items into the shared ItemModel type by filling a new
 * MutableItem for each one. The two list methods walk their input in order and hand each element
 * to the matching single-item converter, collecting results in a new ArrayList. API items supply
 * one image used for both layouts, while remote items resolve grid and wide URLs separately.
 */
package app.items.convert;

import app.catalog.model.ReferencedItem;
import app.items.model.ItemModel;
import app.items.model.MutableItem;
import app.items.remote.RemoteItem;

import java.util.ArrayList;
import java.util.List;

public final class ItemMapper {

    /**
     * An empty iterable yields an empty list; each call returns a fresh list.
     */
    public static List<ItemModel> fromApiItems(Iterable<? extends ReferencedItem> items) {
        List<ItemModel> models = new ArrayList<>(10);
        for (ReferencedItem item : items) {
            models.add(toItemModelFromApi(item));
        }
        return models;
    }

    public static List<ItemModel> fromRemoteItems(List<RemoteItem> items) {
        List<ItemModel> models = new ArrayList<>(10);
        for (RemoteItem item : items) {
            models.add(toItemModelFromRemote(item));
        }
        return models;
    }

    /**
     * When the API item has no list image, the grid URL stays null, so the wide URL copied from it
     * is null too.
     */
    public static ItemModel toItemModelFromApi(ReferencedItem item) {
        MutableItem model = new MutableItem();
        model.setId(item.getId());
        model.setTitle(item.getName());

        if (item.getListImage() != null) {
            model.setGridImageUrl(item.getListImage().getUrl());
        }

        // The API item carries a single image, so it is used for both layouts.
        model.setWideImageUrl(model.getGridImageUrl());

        return model;
    }

    /**
     * Both image getters on RemoteItem return an empty string rather than null when no matching
     * art exists.
     */
    public static ItemModel toItemModelFromRemote(RemoteItem item) {
        MutableItem model = new MutableItem();
        model.setId(item.getId());
        model.setTitle(item.getTitle());
        model.setGridImageUrl(item.getGridImageUrl());
        model.setWideImageUrl(item.getWideImageUrl());

        return model;
    }
}

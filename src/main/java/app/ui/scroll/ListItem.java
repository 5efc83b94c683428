/*
 * Row model pairing a view type with its data. It helps to tell whether neighbouring rows share a
 * type, and compares rows by both fields.
 */
package app.ui.scroll;

import java.util.List;
import java.util.Objects;

public class ListItem{
    public final int viewType;
    public final Object data;

    public ListItem(int viewType, Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    /**
     * The last index always returns false; for a size of 3, idx 2 has no next item.
     */
    public static boolean isSameTypeAsNext(List<ListItem> items, int idx){
        if(idx >= items.size() - 1) return false;
        return items.get(idx).getViewType() == items.get(idx + 1).getViewType();
    }

    /**
     * Index 0 always returns false, since it has no earlier item.
     */
    public static boolean isSameTypeAsPrevious(List<ListItem> items, int idx){
        if(idx <= 0) return false;
        return items.get(idx).getViewType() == items.get(idx - 1).getViewType();
    }

    /**
     * The cast is unchecked, so a wrong type only fails where the caller assigns the result.
     */
    public <R> R getDataAs() {
        return (R) data;
    }

    public Object getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means a subclass instance never equals a ListItem.
        if (o == null || ListItem.class != o.getClass()) return false;
        final ListItem that = (ListItem) o;
        return viewType == that.viewType &&
                Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {

        return Objects.hash(viewType, data);
    }

    @Override
    public String toString() {
        return "ListAdapterItem{" +
                "viewType=" + viewType +
                ", data=" + data +
                '}';
    }
}

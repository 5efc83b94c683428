/*
 * Immutable key of four ints, a parent width and height, a layout id and a view id to measure,
 * with value equality and a matching hash so it can key a map.
 */
package app.model;

import java.util.Objects;

public class ImageKey
{
    public final int parentWidth;
    public final int parentHeight;
    public final int layoutId;
    public final int viewIdToMeasure;

    public ImageKey(int parentWidth, int parentHeight, int layoutId, int viewIdToMeasure)
    {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
        this.layoutId = layoutId;
        this.viewIdToMeasure = viewIdToMeasure;
    }

    /**
     * All four ints must match; a difference in any one gives false.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || ImageKey.class != o.getClass()) return false;

        ImageKey imageKey = (ImageKey) o;

        if (parentWidth != imageKey.parentWidth) return false;
        if (parentHeight != imageKey.parentHeight) return false;
        if (layoutId != imageKey.layoutId) return false;
        return viewIdToMeasure == imageKey.viewIdToMeasure;

    }

    @Override
    public int hashCode()
    {
        return Objects.hash(parentWidth, parentHeight, layoutId, viewIdToMeasure);
    }

    @Override
    public String toString()
    {
        // The log text labels viewIdToMeasure as imageViewId.
        return "ImageKey{" +
                "parentWidth=" + parentWidth +
                ", parentHeight=" + parentHeight +
                ", layoutId=" + layoutId +
                ", imageViewId=" + viewIdToMeasure +
                '}';
    }
}

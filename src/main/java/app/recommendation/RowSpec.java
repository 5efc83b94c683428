/*
 * Holds one row layout: its layout resource, the view ids of its columns with optional weights, an
 * alignment mode, and the widget and item types used for art lookups. RecommendationGridRow
 * creates one binder per column id.
 */
package app.recommendation;

import androidx.annotation.Nullable;

import live.hatch.util.PaddedBackgroundColorSpan;

/**
 * Describes how a list row should be laid out and populated.
 */
public class RowSpec {

    public final String widgetType;
    public final String itemType;
    /**
     * Its length sets the column count, and a column's position in it is its binder index.
     */
    public final Integer[] columnIds;
    /**
     * Null in ROW_SPECS for every single-column entry.
     */
    public final Float[] weights;
    public final int layoutId;
    public final PaddedBackgroundColorSpan.Mode alignment;

    public RowSpec(int layoutId, Integer[] columnIds, Float[] weights, PaddedBackgroundColorSpan.Mode alignment,
                   @Nullable String
                           widgetType, @Nullable String itemType) {
        this.layoutId = layoutId;
        this.columnIds = columnIds;
        this.weights = weights;
        this.alignment = alignment;
        this.widgetType = widgetType;
        this.itemType = itemType;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public Integer[] getColumnIds() {
        return columnIds;
    }

    public Float[] getWeights() {
        return weights;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public String getItemType() {
        return itemType;
    }

    public PaddedBackgroundColorSpan.Mode getAlignment() {
        return alignment;
    }
}

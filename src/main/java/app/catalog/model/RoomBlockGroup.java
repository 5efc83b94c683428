/*
 * Gson-mapped wrapper for a room's ordered block list, with value equality over that list.
 */
package app.catalog.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import live.hatch.data.item.RoomBlock;

/**
 * The content of a room: its blocks, in order.
 */
public class RoomBlockGroup {
    @SerializedName("blocks")
    public List<RoomBlock> blocks;

    public RoomBlockGroup(List<RoomBlock> blocks) {
        this.blocks = blocks;
    }

    public List<RoomBlock> getBlocks() {
        return blocks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Equal when both lists hold equal blocks in the same order, or when both lists are null.
        return Objects.equals(blocks, ((RoomBlockGroup) o).blocks);
    }

    @Override
    public int hashCode() {
        // Gives 0 for a null list, which keeps it consistent with equals.
        return Objects.hashCode(blocks);
    }
}

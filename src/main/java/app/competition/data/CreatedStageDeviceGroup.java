/*
 * Holds the name, competition id and item id for a stage device group being created, serialized by
 * Gson under "name", "competitionEvent" and "item". All three fields are final and set once in the
 * constructor, so an instance never changes after it is built, and equality compares all three.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CreatedStageDeviceGroup {
    @SerializedName("name") public final String name;
    /**
     * The JSON key is "competitionEvent" while the Java field is competitionId, so renaming the
     * annotation would change the serialized form.
     */
    @SerializedName("competitionEvent") public final String competitionId;
    @SerializedName("item") public final String itemId;

    public CreatedStageDeviceGroup(final String name, final String competitionId, final String itemId) {
        this.name = name;
        this.competitionId = competitionId;
        this.itemId = itemId;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final CreatedStageDeviceGroup that = (CreatedStageDeviceGroup) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(competitionId, that.competitionId) &&
                Objects.equals(itemId, that.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, competitionId, itemId);
    }

    @Override
    public String toString() {
        return "CreatedStageDeviceGroup{" +
                "name='" + name + '\'' +
                ", competitionId='" + competitionId + '\'' +
                ", itemId='" + itemId + '\'' +
                '}';
    }
}

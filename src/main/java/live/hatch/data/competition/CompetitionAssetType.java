/*
 * Competition image asset kinds, each holding a longer wire name; for example, LOGO carries
 * COMPETITION_EVENT_LOGO. That name is read through getSerializedName rather than through a Gson
 * annotation.
 */
package live.hatch.data.competition;

public enum CompetitionAssetType {
    LOGO("COMPETITION_EVENT_LOGO"),
    AD_SMALL("COMPETITION_EVENT_AD_SMALL"),
    AD_LARGE("COMPETITION_EVENT_AD_LARGE");

    public final String serializedName;

    CompetitionAssetType(final String serializedName) {
        this.serializedName = serializedName;
    }

    public String getSerializedName() {
        return serializedName;
    }
}

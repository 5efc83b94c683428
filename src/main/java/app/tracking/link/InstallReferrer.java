/*
 * Extends UtmData with a deeplinked game, a deeplink room, an AB test group and a map of extra
 * parameters. equals and hashCode chain to UtmData, so all nine values count. stripDeeplink
 * derives a copy that keeps the UTM data and extras but drops the deeplink and AB-test values.
 */
package app.tracking.link;

import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

public class InstallReferrer extends UtmData {

    @SerializedName("deeplinkedGame") public String deeplinkedGame;
    public String deeplinkRoom;
    public String abTestGroup;
    @SerializedName("extraParams") public Map<String, String> extraParams;

    public InstallReferrer(String source, String medium, String campaign, String term, String content, String deeplinkGame, String deeplinkRoom, String abTestGroup, Map<String, String> extraParams) {
        super(source, medium, campaign, term, content);
        this.deeplinkedGame = deeplinkGame;
        this.deeplinkRoom = deeplinkRoom;
        this.abTestGroup = abTestGroup;
        this.extraParams = extraParams;
    }

    /**
     * Leaves every field null; AuthLinkRequest's token-only constructor relies on this.
     */
    public InstallReferrer() {
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        // Compares getClass(), so each concrete type only equals its own kind: an AuthLinkRequest
        // never equals a plain InstallReferrer.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        InstallReferrer that = (InstallReferrer) o;
        return Objects.equals(deeplinkedGame, that.deeplinkedGame) &&
                Objects.equals(deeplinkRoom, that.deeplinkRoom) &&
                Objects.equals(abTestGroup, that.abTestGroup) &&
                Objects.equals(extraParams, that.extraParams);
    }

    @Override public int hashCode() {
        return Objects.hash(super.hashCode(), deeplinkedGame, deeplinkRoom, abTestGroup, extraParams);
    }

    public String getAbTestGroup() {
        return abTestGroup;
    }

    public String getDeeplinkedGame() {
        return deeplinkedGame;
    }

    public String getDeeplinkRoom() {
        return deeplinkRoom;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("InstallReferrer{");
        sb.append("deeplinkGameSlug='").append(deeplinkedGame).append('\'');
        sb.append(", deeplinkRoom='").append(deeplinkRoom).append('\'');
        sb.append(", abTestGroup='").append(abTestGroup).append('\'');
        sb.append(", extraParams=").append(extraParams);
        // Appends UtmData's toString after this class's fields so the UTM values also appear.
        sb.append("} ").append(super.toString());
        return sb.toString();
    }

    public InstallReferrer stripDeeplink() {
        // Clears abTestGroup along with the two deeplink fields. It passes the same extraParams
        // map, not a copy, so changes to that map show up in both objects.
        return new InstallReferrer(getSource(), getMedium(), getCampaign(), getTerm(), getContent(), /* deeplinkGame= */ null, /* deeplinkRoom= */ null, /* abTestGroup= */ null, extraParams);
    }
}

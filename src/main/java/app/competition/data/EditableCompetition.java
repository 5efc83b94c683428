/*
 * Holds the editable fields of a competition, mapped from JSON by Gson through the serialized
 * names and passed between Android components as a Parcelable. Instances are mutable: setters,
 * addLocalisation and the copy constructor let callers build or duplicate a draft, while equals
 * and hashCode cover every field so an edited copy can be compared against its source.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. Helper
 * queries derive an asset lookup, a game count, whether the competition is active at a moment and
 * whether it is still an untouched draft.
 */
package app.competition.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import live.hatch.data.ContentReference;
import live.hatch.data.competition.CompetitionAssetType;
import live.hatch.data.competition.CompetitionIdentificationMode;
import live.hatch.data.competition.CompetitionState;

import org.threeten.bp.ZonedDateTime;

import app.model.GeoCoordinate;
import app.model.Localizable;
import app.util.ParcelUtils;

/**
 * Competition model for mutable/editable competition data.
 */
public class EditableCompetition implements Parcelable {

    /**
     * Server identifier read from "_id"; it is null until set by setId, JSON or a copy.
     */
    @SerializedName("_id")
    public String id;
    /**
     * Per-item localisations keyed by item id, consulted by findLocalisation and by
     * getAssetReference when an item id is given.
     */
    @SerializedName("localisations")
    public Localizable<CompetitionLocalisation> localisations;
    /**
     * Default localisation used by getAssetReference when no item id is passed; addLocalisation
     * fills it with the first content added if it is still null.
     */
    @SerializedName("localisation")
    public CompetitionLocalisation localisation;
    @SerializedName("location")
    public GeoCoordinate location;
    @SerializedName("games")
    public List<CompetitionItemReference> games;
    @SerializedName("startAt")
    public ZonedDateTime startAt;
    @SerializedName("endAt")
    public ZonedDateTime endAt;
    @SerializedName("code")
    public String code;
    @SerializedName("countryCode")
    public String countryCode;
    @SerializedName("state")
    public CompetitionState state;
    @SerializedName("competitionProfileIdentification")
    public CompetitionIdentificationMode identificationMode;
    /**
     * The three flags are false whenever an instance is built without them, since Java initialises
     * boolean fields to false.
     */
    @SerializedName("publicCompetition")
    public boolean publicCompetition;
    @SerializedName("closeAfterPlaying")
    public boolean closeAfterPlaying;
    @SerializedName("onlineCompetition")
    public boolean onlineCompetition;

    public EditableCompetition() {
        // Required empty public constructor
    }

    /**
     * Sets every field except id and closeAfterPlaying, which keep their defaults of null and
     * false.
     */
    public EditableCompetition(final CompetitionLocalisation defaultLocalisation, final Localizable<CompetitionLocalisation> localisations, final GeoCoordinate geoCoordinate, final List<CompetitionItemReference> itemReferences, final ZonedDateTime startTime, final ZonedDateTime endTime, final String code, final String countryCode, final CompetitionState state, final CompetitionIdentificationMode identificationMode, final boolean publicCompetition,  final boolean onlineCompetition) {
        this.localisation = defaultLocalisation;
        this.localisations = localisations;
        this.location = geoCoordinate;
        this.games = itemReferences;
        this.startAt = startTime;
        this.endAt = endTime;
        this.code = code;
        this.countryCode = countryCode;
        this.state = state;
        this.identificationMode = identificationMode;
        this.publicCompetition = publicCompetition;
        this.onlineCompetition = onlineCompetition;
    }

    /**
     * Sets only the state, leaving every other field null or false; DRAFT at the end of the class
     * is built this way.
     */
    public EditableCompetition(final CompetitionState state) {
        this.state = state;
    }

    /**
     * Copies field by field: localisations go through copyOrNull, the location through
     * GeoCoordinate.copyOf, games into a new ArrayList holding the same references, and the rest
     * are shared as immutable strings, enums and ZonedDateTime values.
     */
    public EditableCompetition(final EditableCompetition original) {
        id = original.getId();
        localisation = CompetitionLocalisation.copyOrNull(original.getLocalisation());
        localisations = Localizable.transformOf(original.getLocalisations(), CompetitionLocalisation::copyOrNull);
        location = GeoCoordinate.copyOf(original.getLocation());
        // A fresh list means adding or removing games on the copy does not alter the original's
        // list, though the elements themselves are shared.
        games = original.getGames() == null ? null : new ArrayList<>(original.getGames());
        startAt = original.getStartAt();
        endAt = original.getEndAt();
        code = original.getCode();
        countryCode = original.getCountryCode();
        state = original.getState();
        identificationMode = original.getIdentificationMode();
        publicCompetition = original.isPublicCompetition();
        closeAfterPlaying = original.isCloseAfterPlaying();
        onlineCompetition = original.isOnlineCompetition();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * mirrored on the other or later fields are read from the wrong bytes.
     */
    public EditableCompetition(final Parcel in) {
        id = in.readString();
        localisation = in.readParcelable(CompetitionLocalisation.class.getClassLoader());
        localisations = in.readParcelable(Localizable.class.getClassLoader());
        location = in.readParcelable(GeoCoordinate.class.getClassLoader());
        games = in.createTypedArrayList(CompetitionItemReference.CREATOR);
        startAt = ParcelUtils.readZonedDateTime(in);
        endAt = ParcelUtils.readZonedDateTime(in);
        code = in.readString();
        countryCode = in.readString();
        // State and identification mode travel as ints, with NULL_INT_VALUE written for null, and
        // are mapped back through each enum's from method.
        state = CompetitionState.from(in.readInt());
        identificationMode = CompetitionIdentificationMode.from(in.readInt());
        // Each boolean was written as one byte, 1 for true and 0 for false, so any nonzero byte
        // reads as true.
        publicCompetition = in.readByte() != 0;
        closeAfterPlaying = in.readByte() != 0;
        onlineCompetition = in.readByte() != 0;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLocalisation(CompetitionLocalisation localisation) {
        this.localisation = localisation;
    }

    public void setEndAt(ZonedDateTime endAt) {
        this.endAt = endAt;
    }

    public void setLocation(GeoCoordinate location) {
        this.location = location;
    }

    /**
     * Lets Android recreate instances from a Parcel by delegating to the Parcel constructor.
     */
    public static final Creator<EditableCompetition> CREATOR = new Creator<EditableCompetition>() {
        @Override
        public EditableCompetition createFromParcel(final Parcel in) {
            return new EditableCompetition(in);
        }

        @Override
        public EditableCompetition[] newArray(final int size) {
            return new EditableCompetition[size];
        }
    };

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final EditableCompetition competition = (EditableCompetition) o;
        // Compares all fourteen fields, the same set given to hashCode, so equal instances always
        // have equal hash codes.
        return identificationMode == competition.identificationMode
                && closeAfterPlaying == competition.closeAfterPlaying
                && onlineCompetition == competition.onlineCompetition
                && Objects.equals(id, competition.id)
                && Objects.equals(localisation, competition.localisation)
                && Objects.equals(localisations, competition.localisations) && Objects.equals(location, competition.location) && Objects.equals(games, competition.games) && Objects.equals(startAt, competition.startAt) && Objects.equals(endAt, competition.endAt) && Objects.equals(code, competition.code) && Objects.equals(countryCode, competition.countryCode) && state == competition.state && publicCompetition == competition.publicCompetition;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, localisation, localisations, location, games, startAt, endAt, code, countryCode, state, identificationMode, publicCompetition, closeAfterPlaying, onlineCompetition);
    }

    /**
     * Returns a new instance built by the copy constructor, with its own games list.
     */
    public EditableCompetition copy() {
        return new EditableCompetition(this);
    }

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public CompetitionLocalisation getLocalisation() {
        return localisation;
    }

    public ZonedDateTime getEndAt() {
        return endAt;
    }

    public GeoCoordinate getLocation() {
        return location;
    }

    public String getId() {
        return id;
    }

    public CompetitionIdentificationMode getIdentificationMode() {
        return identificationMode;
    }

    /**
     * Uses the default localisation when itemId is null and otherwise the one found for that item;
     * returns null when the chosen localisation is null, for example when no localisations map
     * exists.
     */
    public ContentReference getAssetReference(final CompetitionAssetType assetType, final String itemId) {
        final CompetitionLocalisation item = itemId == null ? this.localisation : this.findLocalisation(itemId);
        return item == null ? null : item.getAsset(assetType);
    }

    public int getGameCount() {
        // A null games list counts as zero games instead of throwing.
        return this.games == null ? 0 : this.games.size();
    }

    public List<CompetitionItemReference> getGames() {
        return games;
    }

    public CompetitionLocalisation findLocalisation(final String itemId) {
        return this.localisations == null ? null : this.localisations.get(itemId);
    }

    public Localizable<CompetitionLocalisation> getLocalisations() {
        return localisations;
    }

    public ZonedDateTime getStartAt() {
        return startAt;
    }

    public CompetitionState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "EditableCompetition{" +
                "id='" + id + '\'' +
                ", defaultLocalisation=" + localisation +
                ", localisations=" + localisations +
                ", geoCoordinate=" + location +
                ", itemReferences=" + games +
                ", startTime=" + startAt +
                ", endTime=" + endAt +
                ", code='" + code + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", state=" + state +
                ", identificationMode=" + identificationMode +
                ", publicCompetition=" + publicCompetition +
                ", closeAfterPlaying=" + closeAfterPlaying +
                ", onlineCompetition=" + onlineCompetition +
                '}';
    }

    /**
     * True only while the state is ACTIVE and dateTime lies in the half-open range from startAt
     * inclusive to endAt exclusive, a null bound leaving that side open. With startAt 10:00 and
     * endAt 12:00, 10:00 is active and 12:00 is not. dateTime is dereferenced only when a bound is
     * set, so it must be non-null then.
     */
    public boolean isActiveAt(final ZonedDateTime dateTime) {
        return state == CompetitionState.ACTIVE
                && (startAt == null || !dateTime.isBefore(startAt))
                && (endAt == null || dateTime.isBefore(endAt));
    }

    public boolean isCloseAfterPlaying() {
        return closeAfterPlaying;
    }

    public boolean isEmptyDraft() {
        // True only for a DRAFT whose localisations, location, games and times are all unset or
        // empty; id, code, countryCode and the three flags are not checked, so a draft holding
        // only a code still counts as empty.
        return (localisation == null || localisation.isEmpty())
                && (localisations == null || localisations.isEmpty())
                && location == null
                && (games == null || games.isEmpty())
                && startAt == null
                && endAt == null
                && state == CompetitionState.DRAFT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(localisation, flags);
        dest.writeParcelable(localisations, flags);
        dest.writeParcelable(location, flags);
        dest.writeTypedList(games);
        ParcelUtils.writeZonedDateTime(dest, startAt);
        ParcelUtils.writeZonedDateTime(dest, endAt);
        dest.writeString(code);
        dest.writeString(countryCode);
        dest.writeInt(state == null ? CompetitionState.NULL_INT_VALUE : state.getIntValue());
        dest.writeInt(identificationMode == null ? CompetitionIdentificationMode.NULL_INT_VALUE : identificationMode.getIntValue());
        dest.writeByte((byte) (publicCompetition ? 1 : 0));
        dest.writeByte((byte) (closeAfterPlaying ? 1 : 0));
        dest.writeByte((byte) (onlineCompetition ? 1 : 0));
    }

    public boolean isOnlineCompetition() {
        return onlineCompetition;
    }

    public boolean isPublicCompetition() {
        return publicCompetition;
    }

    public void setCloseAfterPlaying(final boolean closeAfterPlaying) {
        this.closeAfterPlaying = closeAfterPlaying;
    }

    public void setGames(final List<CompetitionItemReference> games) {
        this.games = games;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setIdentificationMode(final CompetitionIdentificationMode identificationMode) {
        this.identificationMode = identificationMode;
    }

    public void setLocalisations(final Localizable<CompetitionLocalisation> localisations) {
        this.localisations = localisations;
    }

    public void setOnlineCompetition(final boolean onlineCompetition) {
        this.onlineCompetition = onlineCompetition;
    }

    public void setPublicCompetition(final boolean publicCompetition) {
        this.publicCompetition = publicCompetition;
    }

    public void setStartAt(final ZonedDateTime startAt) {
        this.startAt = startAt;
    }

    /**
     * The first content added becomes the default localisation if none is set, and the map is
     * created on first use before content is stored under contentId; later calls leave the default
     * unchanged.
     */
    public void addLocalisation(final String contentId, final CompetitionLocalisation content) {
        if (this.localisation == null) {
            this.localisation = content;
        }
        if (this.localisations == null) {
            this.localisations = new Localizable<>();
        }
        this.localisations.put(contentId, content);
    }

    public void setState(final CompetitionState state) {
        this.state = state;
    }

    /**
     * Shared instance holding only the DRAFT state, so isEmptyDraft returns true for it as long as
     * none of its fields are changed.
     */
    public static final EditableCompetition DRAFT = new EditableCompetition(CompetitionState.DRAFT);
}

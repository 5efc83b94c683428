/*
 * Models one content block of a room, which Gson fills from JSON and which can be passed through
 * an Android Parcel. writeToParcel and CREATOR must keep the same field order: a nullable type or
 * list is preceded by an int flag (1 present, 0 absent), and a list then gives its size and its
 * elements. The asset lookups pass through ItemDetails.filterReferences and take the first match.
 * Type pairs an int value for EnumLookup with an analytics name.
 */
package live.hatch.data.item

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import live.hatch.data.ContentReference
import live.hatch.data.Orientation

import app.competition.data.Competition
import app.rx.EnumLookup
import app.rx.IntValueProvider
import app.util.ListUtil

/**
 * Every parameter has a default, so a no-argument constructor exists. id defaults to empty rather
 * than null because CREATOR reads it back with !!.
 */
data class RoomBlock(
    @SerializedName("type") var type: Type? = null,
    @SerializedName("_id") var id: String = "",
    @SerializedName("items") var items: List<ItemDetails>? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("roomId") var linkedRoomId: String? = null,
    @SerializedName("competitionEvent") var competition: Competition? = null,
    @SerializedName("videoPlaybackDisabled") var videoPlaybackDisabled: Boolean = false,
    @SerializedName("assets") var assets: List<ContentReference>? = null,
    @SerializedName("ownerRoomId") @Expose(serialize = false, deserialize = false) var roomId: String? = null,
    @Expose(serialize = false, deserialize = false) @SerializedName("index") var index: Int = 0
): Parcelable {

    companion object {
        /**
         * findRoomLinkAsset passes these constants as the roomId argument of findAsset.
         */
        const val VERTICAL_ROOM_LINK = "VERTICAL_ROOM_LINK"
        const val HORIZONTAL_ROOM_LINK = "HORIZONTAL_ROOM_LINK"

        @JvmField val CREATOR: Parcelable.Creator<RoomBlock> = object : Parcelable.Creator<RoomBlock> {
            // A zero flag yields null for type, items or assets. takeIf on the parcel consumes the
            // flag int before readInt reads the count, so flag 1 and count 2 build an ArrayList of
            // two ItemDetails.
            override fun createFromParcel(source: Parcel): RoomBlock = RoomBlock(source.readInt().takeIf { it != 0 }?.let { Type.valueOf(source.readString()!!) }, source.readString()!!, source.takeIf { it.readInt() != 0 }?.readInt()?.let { i -> ArrayList<ItemDetails>(i).apply { repeat(i) {add(source.readParcelable<ItemDetails>(RoomBlock::class.java.classLoader)!!)} } },
                source.readString(), source.readString(), source.readParcelable<Competition>(RoomBlock::class.java.classLoader), source.readInt() != 0, source.takeIf { it.readInt() != 0 }?.readInt()?.let { ArrayList<ContentReference>(it).apply { repeat(it) { add(source.readParcelable<ContentReference>(RoomBlock::class.java.classLoader)!!) } } }, source.readString(), source.readInt())
            override fun newArray(size: Int): Array<RoomBlock?> = arrayOfNulls(size)
        }
    }

    /**
     * Builds a block with an empty id and every other field left at its default.
     */
    constructor(type: Type?, items: List<ItemDetails>?, title: String?) : this(type, "", items, title)

    enum class Type(private val intValue: Int, val analyticsName: String) : IntValueProvider {
        @SerializedName("FEATURED") FEATURED(1, "featured"),
        @SerializedName("GRID") GRID(2, "grid"),
        @SerializedName("WIDE") WIDE(3, "wide"),
        @SerializedName("TITLE") SUBSECTION(4, "subsection"),
        @SerializedName("ROOM_LINK") ROOM_LINK(5, "room_link"),
        @SerializedName("PERSONAL_RECOMMENDATIONS") PERSONAL_RECOMMENDATIONS(6, "personal_recommendations"),
        @SerializedName("COMPETITION_EVENT") COMPETITION(7, "competition"),
        @SerializedName("PAST_COMPETITION_EVENT") PAST_COMPETITIONS(8, "pastCompetitions"),
        @SerializedName("CAROUSEL") CAROUSEL(9, "carousel");

        override fun getIntValue() = intValue

        companion object {
            /**
             * Searches through EnumLookup by int value, so the value 4 belongs to SUBSECTION.
             */
            fun fromIntValue(value: Int) = EnumLookup.findByIntValue(Type.values(), value, null)
        }
    }

    /**
     * roomId is asserted non-null with !!, so a null argument throws NullPointerException before
     * any filtering.
     */
    fun filterAssets(roomId: String?, mediaType: ContentReference.MediaType?, orientation: String?) =
            ItemDetails.filterReferences(assets, roomId!!, mediaType, orientation)

    /**
     * Takes element 0 of the filtered list, or null when ListUtil reports that list empty.
     */
    fun findAsset(roomId: String?, mediaType: ContentReference.MediaType?, orientation: String?) =
            filterAssets(roomId, mediaType, orientation).takeUnless { ListUtil.isEmpty(it) }?.get(0)

    /**
     * PORTRAIT picks the horizontal link image and any other orientation picks the vertical one.
     * The orientation filter itself is passed as null.
     */
    fun findRoomLinkAsset(orientation: Orientation) = findAsset(if (orientation == Orientation.PORTRAIT) HORIZONTAL_ROOM_LINK else VERTICAL_ROOM_LINK, ContentReference.MediaType.IMAGE, null)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Type is written by name, not by intValue, so CREATOR restores it with valueOf.
        type?.let {  dest.writeInt(1); dest.writeString(it.name) } ?: dest.writeInt(0)
        dest.writeString(id)

        // A two-item list writes 1, 2, item0, item1, while a null list writes only 0.
        items?.let {
            dest.writeInt(1)
            it.size.let {  dest.writeInt(it); repeat(it) { i -> dest.writeParcelable(items!![i], flags) } }
        } ?: run { dest.writeInt(0) }

        dest.writeString(title)
        dest.writeString(linkedRoomId)
        // writeParcelable accepts null and readParcelable gives null back, so competition needs no
        // flag.
        dest.writeParcelable(competition, flags)
        // CREATOR treats any nonzero int as true.
        dest.writeInt(if (videoPlaybackDisabled) 1 else 0)

        assets?.let {
            dest.writeInt(1)
            it.size.let {  dest.writeInt(it); repeat(it) { i -> dest.writeParcelable(assets!![i], flags) } }
        } ?: run { dest.writeInt(0) }

        // roomId and index go into the parcel even though their @Expose marks exclude them from
        // Gson when Expose is honoured.
        dest.writeString(roomId)
        dest.writeInt(index)
    }

}

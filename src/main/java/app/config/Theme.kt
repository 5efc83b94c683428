/*
 * Pairs a ThemeConfig with a list of asset references and parcels both. Each nullable part starts
 * with an int flag, 0 for null and 1 otherwise. The config follows inline, and the list follows as
 * its size and then each element, so the Parcel constructor must read in that order.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import live.hatch.data.ContentReference

/**
 * Data class config definition
 */
data class Theme(
  @field:SerializedName("config")
  val config: ThemeConfig?,

  @field:SerializedName("assets")
  val assets: List<ContentReference?>?

) : Parcelable
{
  constructor(parcel: Parcel) : this(
    parcel.readInt().takeIf { it != 0 }?.let { ThemeConfig(parcel) },
    parcel.readInt().takeIf { it != 0 }?.let {
      // Size-prefixed list written element by element with writeParcelable
      var size = parcel.readInt()
      // A size of 0 gives an empty list, which differs from a null list written with flag 0.
      val list = ArrayList<ContentReference?>(size)
      while (size != 0)
      {
        list.add(parcel.readParcelable(Theme::class.java.classLoader))
        size--
      }
      list
    }
  )

  override fun writeToParcel(parcel: Parcel, flags: Int)
  {
    if (config == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      config.writeToParcel(parcel, 0)
    }
    if (assets == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      parcel.writeInt(assets.size)
      // writeParcelable writes a null element as a marker that readParcelable turns back into
      // null, so null entries survive the round trip.
      assets.forEach { parcel.writeParcelable(it, flags) }
    }
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<Theme>
  {
    override fun createFromParcel(parcel: Parcel): Theme = Theme(parcel)
    override fun newArray(size: Int): Array<Theme?> = arrayOfNulls(size)
  }
}

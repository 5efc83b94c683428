/*
 * Holds theme font and primary colors plus a loading animation URL, and parcels them. Each color
 * is written as a presence int and then its inline int, with the string last. The Parcel
 * constructor reads in that same order, so adding a field means changing both sides together.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.model.ArgbColor
import com.google.gson.annotations.SerializedName

/**
 * Data class config definition
 */
data class ThemeConfig(
  @field:SerializedName("fontColor")
  val fontColor: ArgbColor?,

  @field:SerializedName("primaryColor")
  val primaryColor: ArgbColor?,

  @field:SerializedName("gameLoadingLottieUrl")
  val gameLoadingLottieUrl: String?

) : Parcelable
{
  // Each color reads its flag first; 0 means null, and no color int is read.
  constructor(parcel: Parcel) : this(
    parcel.readInt().takeIf { it != 0 }?.let { ArgbColor(parcel) },
    parcel.readInt().takeIf { it != 0 }?.let { ArgbColor(parcel) },
    parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int)
  {
    if (fontColor == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      fontColor.writeToParcel(parcel, 0)
    }
    if (primaryColor == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      primaryColor.writeToParcel(parcel, 0)
    }
    parcel.writeString(gameLoadingLottieUrl)
  }

  override fun describeContents(): Int = 0

  // Prints under the name Config rather than ThemeConfig.
  override fun toString(): String =
    "Config(fontColor=$fontColor, primaryColor=$primaryColor, gameLoadingLottieUrl=$gameLoadingLottieUrl)"

  companion object CREATOR : Parcelable.Creator<ThemeConfig>
  {
    override fun createFromParcel(parcel: Parcel): ThemeConfig = ThemeConfig(parcel)
    override fun newArray(size: Int): Array<ThemeConfig?> = arrayOfNulls(size)
  }
}

/*
 * Wraps a color as one Int and parcels it as that single int, so other classes can write and read
 * it inline, without a class name.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable

data class ArgbColor(
  val colorValue: Int = 0
) : Parcelable
{
  constructor(parcel: Parcel) : this(
    parcel.readInt()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int)
  {
    parcel.writeInt(colorValue)
  }

  override fun describeContents(): Int = 0

  override fun toString(): String = "Color(colorValue=$colorValue)"

  companion object CREATOR : Parcelable.Creator<ArgbColor>
  {
    override fun createFromParcel(parcel: Parcel): ArgbColor = ArgbColor(parcel)

    override fun newArray(size: Int): Array<ArgbColor?> = arrayOfNulls(size)
  }
}

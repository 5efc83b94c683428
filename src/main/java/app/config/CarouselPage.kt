/*
 * Holds one carousel page's image, title, description and background color, filled from JSON by
 * the serialized names and passed between Android components as a Parcelable. The Parcel
 * constructor must read fields in the order writeToParcel writes them: image, title, description,
 * then an int flag and, if it is nonzero, the color's inline int.
 */
package app.config

import android.os.Parcel
import android.os.Parcelable
import app.model.ArgbColor
import com.google.gson.annotations.SerializedName
import live.hatch.data.ContentReference

/**
 * Data class config definition
 */
data class CarouselPage(
  @field:SerializedName("image")
  val image: ContentReference?,

  @field:SerializedName("title")
  val title: String?,

  @field:SerializedName("description")
  val description: String?,

  @field:SerializedName("backgroundColor")
  val backgroundColor: ArgbColor?
) : Parcelable
{
  // On reading, a flag of 0 gives a null backgroundColor; any other value reads the next int as
  // the color.
  constructor(parcel: Parcel) : this(
    parcel.readParcelable(CarouselPage::class.java.classLoader),
    parcel.readString(),
    parcel.readString(),
    parcel.readInt().takeIf { it != 0 }?.let { ArgbColor(parcel) }
  )

  override fun writeToParcel(parcel: Parcel, flags: Int)
  {
    parcel.writeParcelable(image, flags)
    parcel.writeString(title)
    parcel.writeString(description)
    if (backgroundColor == null)
    {
      parcel.writeInt(0)
    } else
    {
      parcel.writeInt(1)
      // Written inline without a class name, so the reader builds ArgbColor directly instead of
      // calling readParcelable.
      backgroundColor.writeToParcel(parcel, 0)
    }
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<CarouselPage>
  {
    override fun createFromParcel(parcel: Parcel): CarouselPage = CarouselPage(parcel)
    override fun newArray(size: Int): Array<CarouselPage?> = arrayOfNulls(size)
  }
}

/*
 * Parcelable, JSON-mapped holder for one nullable token string.
 */
package app.linking.token

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkingToken(@SerializedName("token") var token: String?) : Parcelable {

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // createFromParcel reads back this single string, so both sides must keep the same field
    // order.
    parcel.writeString(token)
  }

  companion object {
    /**
     * JvmField exposes CREATOR as the static field Android looks up.
     */
    @JvmField
    @Suppress("unused")
    val CREATOR: Parcelable.Creator<LinkingToken> = TokenCreator()
  }

  class TokenCreator : Parcelable.Creator<LinkingToken> {
    override fun createFromParcel(source: Parcel) = LinkingToken(source.readString())
    override fun newArray(size: Int): Array<LinkingToken?> = Array(size) { null }
  }
}

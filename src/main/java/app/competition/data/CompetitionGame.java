/*
 * Gson-mapped, Parcelable pairing of one ItemDetails with a leaderboard URL. Competition holds a
 * list of these, copies them through copy, and searches them by item id or name. The id and name
 * getters return null when the item is null, so that search does not have to check for a missing
 * item.
 */
package app.competition.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

public class CompetitionGame implements Parcelable
{
	public static final Parcelable.Creator<CompetitionGame> CREATOR = new Parcelable.Creator<CompetitionGame>()
	{
		@Override
		public CompetitionGame createFromParcel(Parcel source)
		{
			return new CompetitionGame(source);
		}

		@Override
		public CompetitionGame[] newArray(int size)
		{
			return new CompetitionGame[size];
		}
	};
	@SerializedName("item")
	public ItemDetails item;

	@SerializedName("leaderboardUrl")
	public String leaderboardUrl;

	public CompetitionGame()
	{
	}

	public CompetitionGame copy()
	{
		// Copies the item through ItemDetails.copy and shares the URL string; a null item stays
		// null.
		return new CompetitionGame(this.item == null ? null : this.item.copy(), this.leaderboardUrl);
	}

	public ItemDetails getItem()
	{
		return item;
	}

	public String getItemId()
	{
		// A missing item yields a null id, which never equals a non-null search string in
		// Competition.findItemDetails.
		return item == null ? null : item.getItemId();
	}

	public String getLeaderboardUrl()
	{
		return leaderboardUrl;
	}

	public String getItemName()
	{
		return item == null ? null : item.getName();
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		// The exact class check keeps subclass instances unequal to a CompetitionGame.
		if(o == null || CompetitionGame.class != o.getClass())
		{
			return false;
		}
		CompetitionGame that = (CompetitionGame)o;
		return Objects.equals(item, that.item) &&
		       Objects.equals(leaderboardUrl, that.leaderboardUrl);
	}

	public void setItem(ItemDetails item)
	{
		this.item = item;
	}

	public void setLeaderboardUrl(String leaderboardUrl)
	{
		this.leaderboardUrl = leaderboardUrl;
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(item, leaderboardUrl);
	}

	@Override
	public String toString()
	{
		return new StringBuilder("CompetitionGame{")
				.append("item=").append(item)
				.append(", leaderboardUrl='").append(leaderboardUrl).append('\'')
				.append('}')
				.toString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The item is written before the URL; CompetitionGame(Parcel) reads them back in that
		// order.
		dest.writeParcelable(this.item, flags);
		dest.writeString(this.leaderboardUrl);
	}

	public CompetitionGame(ItemDetails item, String leaderboardUrl)
	{
		this.item = item;
		this.leaderboardUrl = leaderboardUrl;
	}

	public CompetitionGame(Parcel in)
	{
		// Uses ItemDetails' class loader so that writeParcelable's output can be rebuilt.
		this.item = in.readParcelable(ItemDetails.class.getClassLoader());
		this.leaderboardUrl = in.readString();
	}
}

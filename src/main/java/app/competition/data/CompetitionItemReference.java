/*
 * Extends ItemReference with a leaderboard URL. The inherited fields are handled by the
 * superclass, and the URL is appended in the Parcel, in equals and in hashCode.
 */
package app.competition.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

import app.catalog.model.ItemReference;

public class CompetitionItemReference extends ItemReference
{
	public static final Parcelable.Creator<CompetitionItemReference> CREATOR = new Parcelable.Creator<CompetitionItemReference>()
	{
		@Override
		public CompetitionItemReference createFromParcel(Parcel in)
		{
			return new CompetitionItemReference(in);
		}

		@Override
		public CompetitionItemReference[] newArray(int size)
		{
			return new CompetitionItemReference[size];
		}
	};

	@SerializedName("leaderboardUrl")
	public String leaderboardUrl;

	/**
	 * Leaves leaderboardUrl null, as do the ItemDetails and id/name constructors below.
	 */
	public CompetitionItemReference()
	{
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		// The exact class check runs before super.equals, so a plain ItemReference is never equal
		// to this type.
		if(o == null || CompetitionItemReference.class != o.getClass())
		{
			return false;
		}
		if(!super.equals(o))
		{
			return false;
		}
		CompetitionItemReference that = (CompetitionItemReference)o;
		return Objects.equals(leaderboardUrl, that.leaderboardUrl);
	}

	public String getLeaderboardUrl()
	{
		return leaderboardUrl;
	}

	public void setLeaderboardUrl(String leaderboardUrl)
	{
		this.leaderboardUrl = leaderboardUrl;
	}

	@Override
	public int hashCode()
	{
		// Folds in the superclass hash so that it agrees with equals, which also defers to the
		// superclass.
		return Objects.hash(super.hashCode(), leaderboardUrl);
	}

	@Override
	public String toString()
	{
		// Prints only the leaderboard URL, not the inherited item fields.
		return new StringBuilder("CompetitionItemReference{leaderboardUrl='")
				.append(leaderboardUrl).append('\'')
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
		// The superclass data is written first, then the URL. CompetitionItemReference(Parcel)
		// relies on this order by calling super(in) before reading the URL.
		super.writeToParcel(dest, flags);
		dest.writeString(leaderboardUrl);
	}

	public CompetitionItemReference(ItemDetails copy)
	{
		super(copy);
	}

	public CompetitionItemReference(String id, String name)
	{
		super(id, name);
	}

	public CompetitionItemReference(Parcel in)
	{
		super(in);
		this.leaderboardUrl = in.readString();
	}
}

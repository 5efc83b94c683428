/*
 * Holds the localisable texts of a competition (name, descriptions, address, prize, ticker) and
 * its list of ContentReference assets, as Gson-mapped, Parcelable data. Competition extends it,
 * and appends its own Parcel fields after these. copyLocalisation is the copy hook that copyOrNull
 * dispatches to, and Competition overrides it so that copies keep the subclass type. The copy
 * constructor builds a new asset list in which each element is passed through
 * ContentReference.copyOf, while strings are shared. Equality compares runtime classes, so a
 * Competition never equals a plain localisation.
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

import app.util.TextUtils2;

public class CompetitionLocalisation implements Parcelable
{
	public static final Parcelable.Creator<CompetitionLocalisation> CREATOR = new Parcelable.Creator<CompetitionLocalisation>()
	{
		@Override
		public CompetitionLocalisation createFromParcel(Parcel in)
		{
			return new CompetitionLocalisation(in);
		}

		@Override
		public CompetitionLocalisation[] newArray(int size)
		{
			return new CompetitionLocalisation[size];
		}
	};

	@SerializedName("name")
	public String name;

	@SerializedName("description")
	public String description;

	@SerializedName("shortDescription")
	public String shortDescription;

	@SerializedName("address")
	public String address;

	@SerializedName("prize")
	public String prize;

	@SerializedName("tickerText")
	public String tickerText;

	@SerializedName("assets")
	public List<ContentReference> assets;

	public CompetitionLocalisation()
	{
	}

	public static CompetitionLocalisation copyOrNull(CompetitionLocalisation src)
	{
		// Dispatches through copyLocalisation, so a Competition argument gives back a full
		// Competition copy; a null argument gives back null.
		return src == null ? null : src.copyLocalisation();
	}

	public CompetitionLocalisation copyLocalisation()
	{
		return new CompetitionLocalisation(this);
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		// Compares runtime classes rather than a fixed class. This lets Competition.equals, after
		// its own class check, call this method and compare the inherited fields.
		if(o == null || getClass() != o.getClass())
		{
			return false;
		}
		CompetitionLocalisation that = (CompetitionLocalisation)o;
		return Objects.equals(name, that.name) &&
		       Objects.equals(description, that.description) &&
		       Objects.equals(shortDescription, that.shortDescription) &&
		       Objects.equals(address, that.address) &&
		       Objects.equals(prize, that.prize) &&
		       Objects.equals(tickerText, that.tickerText) &&
		       Objects.equals(assets, that.assets);
	}

	public String getAddress()
	{
		return address;
	}

	/**
	 * Returns the first asset whose getType equals the type's serialized name. If no asset
	 * matches, or assets is null, it returns null. type must be non-null, and a null element in
	 * assets would throw.
	 */
	public ContentReference getAsset(CompetitionAssetType type)
	{
		if(assets == null)
		{
			return null;
		}
		final String serializedType = type.getSerializedName();
		for(ContentReference asset : assets)
		{
			if(serializedType.equals(asset.getType()))
			{
				return asset;
			}
		}
		return null;
	}

	public List<ContentReference> getAssets()
	{
		return assets;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same seven fields that equals compares.
		return Objects.hash(name, description, shortDescription, address, prize, tickerText, assets);
	}

	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	public String getPrize()
	{
		return prize;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	public String getTickerText()
	{
		return tickerText;
	}

	public boolean isEmpty()
	{
		// True only when every text field is blank according to TextUtils2.isBlank and the asset
		// list is null or empty. For example, an instance that holds only an address is not empty.
		return TextUtils2.isBlank(name) && TextUtils2.isBlank(description) && TextUtils2.isBlank(shortDescription) &&
		       TextUtils2.isBlank(address) && TextUtils2.isBlank(prize) && TextUtils2.isBlank(tickerText) &&
		       (assets == null || assets.isEmpty());
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setAssets(List<ContentReference> assets)
	{
		this.assets = assets;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public String toString()
	{
		return new StringBuilder("CompetitionLocalisation{name='")
				.append(name).append('\'')
				.append(", description='").append(description).append('\'')
				.append(", shortDescription='").append(shortDescription).append('\'')
				.append(", address='").append(address).append('\'')
				.append(", prize='").append(prize).append('\'')
				.append(", tickerText='").append(tickerText).append('\'')
				.append(", assets=").append(assets)
				.append('}')
				.toString();
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPrize(String prize)
	{
		this.prize = prize;
	}

	public void setShortDescription(String shortDescription)
	{
		this.shortDescription = shortDescription;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The write order here must match CompetitionLocalisation(Parcel); Competition then
		// appends its own fields after the asset list.
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.shortDescription);
		dest.writeString(this.address);
		dest.writeString(this.prize);
		dest.writeString(this.tickerText);
		// A null asset list round-trips as null through writeTypedList and createTypedArrayList.
		dest.writeTypedList(this.assets);
	}

	public void setTickerText(String tickerText)
	{
		this.tickerText = tickerText;
	}

	/**
	 * The asset list stays null with this constructor.
	 */
	public CompetitionLocalisation(String name, String description, String shortDescription, String address, String prize, String tickerText)
	{
		this.name = name;
		this.description = description;
		this.shortDescription = shortDescription;
		this.address = address;
		this.prize = prize;
		this.tickerText = tickerText;
	}

	public CompetitionLocalisation(CompetitionLocalisation copy)
	{
		this.name = copy.getName();
		this.description = copy.getDescription();
		this.shortDescription = copy.getShortDescription();
		this.address = copy.getAddress();
		this.prize = copy.getPrize();
		this.tickerText = copy.getTickerText();

		// A fresh list is built, with each element passed through ContentReference.copyOf, so
		// changing the copy's list does not affect the source. A null list stays null.
		final List<ContentReference> assets = copy.getAssets();
		if(assets == null)
		{
			this.assets = null;
		}
		else
		{
			this.assets = new ArrayList<>(assets.size());
			for(final ContentReference element : assets)
			{
				this.assets.add(ContentReference.copyOf(element));
			}
		}
	}

	public CompetitionLocalisation(Parcel in)
	{
		this.name = in.readString();
		this.description = in.readString();
		this.shortDescription = in.readString();
		this.address = in.readString();
		this.prize = in.readString();
		this.tickerText = in.readString();
		// Rebuilds the asset list with ContentReference.CREATOR, mirroring writeTypedList.
		this.assets = in.createTypedArrayList(ContentReference.CREATOR);
	}
}

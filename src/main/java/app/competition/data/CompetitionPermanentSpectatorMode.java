/*
 * Gson-mapped holder that bundles a Competition, an ItemDetails and a StageDeviceGroup. It is not
 * Parcelable, and equality is delegated to each of the three parts, so for example a change in any
 * field of the nested Competition makes two holders unequal.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.item.ItemDetails;

public class CompetitionPermanentSpectatorMode
{
	@SerializedName("competition")
	public Competition competition;

	@SerializedName("item")
	public ItemDetails item;

	@SerializedName("deviceGroup")
	public StageDeviceGroup deviceGroup;

	/**
	 * Every part stays null until it is set or filled in from JSON.
	 */
	public CompetitionPermanentSpectatorMode()
	{
	}

	public Competition getCompetition()
	{
		return competition;
	}

	public StageDeviceGroup getDeviceGroup()
	{
		return deviceGroup;
	}

	public ItemDetails getItem()
	{
		return item;
	}

	public void setCompetition(Competition competition)
	{
		this.competition = competition;
	}

	public void setDeviceGroup(StageDeviceGroup deviceGroup)
	{
		this.deviceGroup = deviceGroup;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		// The exact class check keeps subclass instances unequal.
		if(o == null || CompetitionPermanentSpectatorMode.class != o.getClass())
		{
			return false;
		}
		CompetitionPermanentSpectatorMode that = (CompetitionPermanentSpectatorMode)o;
		return Objects.equals(competition, that.competition) &&
		       Objects.equals(item, that.item) &&
		       Objects.equals(deviceGroup, that.deviceGroup);
	}

	public void setItem(ItemDetails item)
	{
		this.item = item;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same three parts that equals compares, so equal holders hash alike.
		return Objects.hash(competition, item, deviceGroup);
	}

	@Override
	public String toString()
	{
		return new StringBuilder("CompetitionPermanentSpectatorMode{")
				.append("competition=").append(competition)
				.append(", item=").append(item)
				.append(", deviceGroup=").append(deviceGroup)
				.append('}')
				.toString();
	}

	/**
	 * Stores the given references without copying them, so later changes to the competition show
	 * through this holder.
	 */
	public CompetitionPermanentSpectatorMode(Competition competition, ItemDetails item, StageDeviceGroup deviceGroup)
	{
		this.competition = competition;
		this.item = item;
		this.deviceGroup = deviceGroup;
	}
}

/*
 * Gson-mapped value that ties one ContentReference asset to a parent name, a parent id and a
 * locale. Two instances are equal only when all four fields match.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import live.hatch.data.ContentReference;

public class CompetitionAssetReference
{
	@SerializedName("parent")
	public String parent;

	@SerializedName("parentId")
	public String parentId;

	@SerializedName("locale")
	public String locale;

	@SerializedName("asset")
	public ContentReference asset;

	/**
	 * Stores the arguments as given, without checks, so any of them may be null.
	 */
	public CompetitionAssetReference(String parent, String parentId, String locale, ContentReference asset)
	{
		this.parent = parent;
		this.parentId = parentId;
		this.locale = locale;
		this.asset = asset;
	}

	public ContentReference getAsset()
	{
		return asset;
	}

	public String getLocale()
	{
		return locale;
	}

	public String getParent()
	{
		return parent;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setAsset(ContentReference asset)
	{
		this.asset = asset;
	}

	public void setLocale(String locale)
	{
		this.locale = locale;
	}

	public void setParent(String parent)
	{
		this.parent = parent;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		// The exact class check keeps subclass instances unequal to this type.
		if(o == null || CompetitionAssetReference.class != o.getClass())
		{
			return false;
		}
		CompetitionAssetReference that = (CompetitionAssetReference)o;
		return Objects.equals(parent, that.parent) &&
		       Objects.equals(parentId, that.parentId) &&
		       Objects.equals(locale, that.locale) &&
		       Objects.equals(asset, that.asset);
	}

	@Override
	public int hashCode()
	{
		// Hashes the same four fields that equals compares, so equal references hash alike.
		return Objects.hash(parent, parentId, locale, asset);
	}

	@Override
	public String toString()
	{
		// The asset is printed under the label "content", not "asset".
		return new StringBuilder("CompetitionAssetReference{parent='")
				.append(parent).append('\'')
				.append(", parentId='").append(parentId).append('\'')
				.append(", locale='").append(locale).append('\'')
				.append(", content=").append(asset)
				.append('}')
				.toString();
	}
}

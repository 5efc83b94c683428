/*
 * Gson-mapped wrapper that maps the JSON "results" array to a list of Competition elements.
 * Equality follows List.equals, so it depends on order.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Competitions
{
	/**
	 * Stays null when the JSON has no "results" key.
	 */
	@SerializedName("results")
	public List<Competition> competitions;

	public Competitions()
	{
	}

	public List<Competition> getCompetitions()
	{
		return competitions;
	}

	public void setCompetitions(List<Competition> competitions)
	{
		this.competitions = competitions;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || Competitions.class != o.getClass())
		{
			return false;
		}
		Competitions that = (Competitions)o;
		return Objects.equals(competitions, that.competitions);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(competitions);
	}

	@Override
	public String toString()
	{
		return new StringBuilder("Competitions{")
				.append("competitions=").append(competitions)
				.append('}')
				.toString();
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public Competitions(List<Competition> competitions)
	{
		this.competitions = competitions;
	}
}

/*
 * Immutable Gson-mapped request body that carries a single code. Two requests are equal when their
 * codes are equal.
 */
package app.competition.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class CompetitionOrganizationJoinRequest
{
	/**
	 * Final, so the code is fixed at construction; it may still be null.
	 */
	@SerializedName("code")
	public final String code;

	public CompetitionOrganizationJoinRequest(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	@Override
	public boolean equals(Object o)
	{
		if(this == o)
		{
			return true;
		}
		if(o == null || CompetitionOrganizationJoinRequest.class != o.getClass())
		{
			return false;
		}
		CompetitionOrganizationJoinRequest that = (CompetitionOrganizationJoinRequest)o;
		// Objects.equals treats two null codes as equal.
		return Objects.equals(code, that.code);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(code);
	}

	@Override
	public String toString()
	{
		return new StringBuilder("CompetitionOrganizationJoinRequest{code='")
				.append(code).append('\'')
				.append('}')
				.toString();
	}
}

/*
 * Paged list response of Competition elements, built on FlatPartialListResponse, whose copy
 * constructor does the copying.
 */
package app.competition.data;

import live.hatch.base.DataUpdateResult;

import app.model.FlatPartialListResponse;
import app.paging.PartialList2;
import app.paging.PartialListMetadata;

public class CompetitionEntity extends FlatPartialListResponse<CompetitionEntity, Competition>
{
	/**
	 * One shared instance whose results come from PartialList2.createComplete() and whose metadata
	 * is PartialListMetadata.DEFAULT. Its setters are public, so changing it affects every reader.
	 */
	public static final CompetitionEntity DEFAULT;

	static
	{
		DEFAULT = new CompetitionEntity();
		DEFAULT.setResults(PartialList2.createComplete());
		DEFAULT.setMetadata(PartialListMetadata.DEFAULT);
	}

	public CompetitionEntity()
	{
	}

	@Override
	public CompetitionEntity copy()
	{
		return new CompetitionEntity(this);
	}

	@Override
	public String getId()
	{
		// The response has no identifier of its own, so getId returns null.
		return null;
	}

	@Override
	public DataUpdateResult merge(CompetitionEntity updatedData, boolean atLeastAsRecentAsCached)
	{
		// Ignores both arguments and answers REPLACE_ORIGINAL.
		return DataUpdateResult.REPLACE_ORIGINAL;
	}

	public CompetitionEntity(CompetitionEntity copy)
	{
		super(copy);
	}
}

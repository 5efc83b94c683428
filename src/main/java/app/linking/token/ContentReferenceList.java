/*
 * A flat partial list of content references with no identity of its own: getId returns null and
 * merge never combines entries. Copies go through the copy constructor of FlatPartialListResponse.
 */
package app.linking.token;

import java.util.List;

import live.hatch.base.DataUpdateResult;
import live.hatch.data.ContentReference;

import app.model.FlatPartialListResponse;

public class ContentReferenceList extends FlatPartialListResponse<ContentReferenceList, ContentReference> {

	public ContentReferenceList(List<ContentReference> content) {
		super(content);
	}

	@Override
	public ContentReferenceList copy() {
		return new ContentReferenceList(this);
	}

	@Override
	public DataUpdateResult merge(ContentReferenceList other, boolean acceptNewer) {
		// Merging never looks at either list, so the caller is asked to swap the whole list for
		// the other one.
		return DataUpdateResult.REPLACE_ORIGINAL;
	}

	@Override
	public String getId() {
		return null;
	}

	public ContentReferenceList() {
		super();
	}

	public ContentReferenceList(ContentReferenceList original) {
		super(original);
	}
}

/*
 * Contract with one getter that returns ContentReference entries as a PartialList.
 */
package app.presenter;

import live.hatch.data.ContentReference;

import app.paging.PartialList;

public interface ContentReferenceProvider {

    PartialList<ContentReference> getContentReferences();
}

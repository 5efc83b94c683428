/*
 * Contract for list rows: it exposes an ItemCallbacks and loads a ReferencedItem with a completion
 * action.
 */
package app.profile2;

import app.model.ItemCallbacks;
import app.catalog.model.ReferencedItem;

import rx.functions.Action0;

public interface ListPresenter {

	ItemCallbacks getItem();

	void load(ReferencedItem itemId, Action0 onComplete);
}

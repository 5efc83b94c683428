/*
 * Declares callbacks to clear state, load an item with a completion action, load one with an error
 * event, and unload.
 */
package app.model;

import live.hatch.data.item.ItemDetails;

import app.rx.GameEvent;

import rx.functions.Action0;

public interface ItemCallbacks
{
    void clearState();
    void loadItem(ItemDetails item, Action0 callback);
    void loadItemWithError(ItemDetails item, Action0 callback, GameEvent error);
    void unload();
}

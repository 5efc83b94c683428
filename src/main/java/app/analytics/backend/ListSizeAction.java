/*
 * Action built around a record list that reads the list's size on each emitted value, changing
 * neither the value nor the list.
 */
package app.analytics.backend;

import java.util.List;

import rx.functions.Action1;

public final class ListSizeAction implements Action1<Object> {
    public final List eventRecords;

    public ListSizeAction(List list) {
        super();
        this.eventRecords = list;
    }

    @Override
    public final void call(Object val) {
        this.eventRecords.size();
    }
}

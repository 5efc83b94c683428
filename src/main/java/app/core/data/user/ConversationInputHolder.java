package app.core.data.user;

import app.paging.PartialList;
import app.paging.PartialList2;

import rx.Observable;
import rx.functions.Action0;

/**
 * One section of a people list: its name (fixed, or following a name stream), the stream of its
 * item pages, the pager behind them, and the title shown when it has nothing to show. It counts as
 * loading until its first page, or its first empty emission, has been marked with setEmpty.
 */
public class ConversationInputHolder<T> {
    public final Observable<String> nameStream;
    public final T user;
    public final Observable<PartialList2<T>> items;
    public final int rowType;
    public final boolean viewMore;
    public final Action0 action;
    public final String title;
    public final PartialList<T> state;
    public String name;
    public boolean loading = true;
    public boolean empty;

    public ConversationInputHolder(Observable<String> nameStream, T user, Observable<PartialList2<T>> items,
                                   int rowType, boolean viewMore, Action0 action, String title,
                                   PartialList<T> state) {
        this.nameStream = nameStream;
        this.user = user;
        this.items = items;
        this.rowType = rowType;
        this.viewMore = viewMore;
        this.action = action;
        this.title = title;
        this.state = state;
    }

    public Observable<String> getNameStream() {
        return nameStream;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getUser() {
        return user;
    }

    public Observable<PartialList2<T>> observeItems() {
        return items;
    }

    public int getRowType() {
        return rowType;
    }

    public boolean hasViewMore() {
        return viewMore;
    }

    public Action0 getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The title while the section is empty, otherwise nothing.
     */
    public String getStatus() {
        return empty ? title : null;
    }

    public PartialList<T> getState() {
        return state;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
        loading = false;
    }
}

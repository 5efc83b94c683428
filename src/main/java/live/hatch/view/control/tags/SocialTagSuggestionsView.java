/*
 * Abstract list view for tag suggestions, with the item type left to subclasses. setConfig must
 * run before setSuggestions, because setSuggestions hands the new source to the adapter that
 * setConfig stored. Each setSuggestions call detaches and destroys the previous source and
 * registers the new one with the view's lifecycle. It then pushes the new stream into a subject,
 * and getCurrentSuggestions follows whichever stream was pushed last.
 */
package live.hatch.view.control.tags;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.R;

import app.paging.PartialList;
import app.paging.PartialList2;
import q.a.v3.paging.PagedViewAdapter;
import app.ui.recycler.LifecycleLayout;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public abstract class SocialTagSuggestionsView<ItemType> extends LifecycleLayout {
    /**
     * A BehaviorSubject replays its latest value, so a subscriber that arrives after
     * setSuggestions still gets the current stream.
     */
    public final BehaviorSubject<Observable<PartialList2<ItemType>>> suggestionsSubject = BehaviorSubject.create();

    @BindView(R.id.social_tag_suggestions_list) public RecyclerView listView;

    /**
     * Stored by setConfig; this class does not read width, limit or click action itself.
     */
    public int suggestionWidth = 0;
    public int suggestionLimit = 0;
    public Action1<ItemType> itemClickAction = null;
    public PartialList<ItemType> suggestionsSource = null;
    public PagedViewAdapter<?> adapter;

    public SocialTagSuggestionsView(Context context) {
        super(context);
    }

    public SocialTagSuggestionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialTagSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SocialTagSuggestionsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override public int getLayoutId() {
        return R.layout.social_tag_suggestions;
    }

    public void setConfig(Action1<ItemType> clickAction,  int suggestionWidth, int suggestionLimit, PagedViewAdapter<?> adapter) {
        this.itemClickAction = clickAction;
        this.suggestionWidth = suggestionWidth;
        this.suggestionLimit = suggestionLimit;
        this.adapter = adapter;
    }

    /**
     * switchMap drops the previous inner stream when a new one arrives, so emissions always come
     * from the most recent setSuggestions call.
     */
    public Observable<PartialList2<ItemType>> getCurrentSuggestions(){
        return suggestionsSubject.switchMap(v -> v);
    }

    public PartialList<ItemType> getSuggestionsSource() {
        return suggestionsSource;
    }

    public void setSuggestions(Observable<PartialList2<ItemType>> suggestionsObservable, PartialList<ItemType> suggestionsSource) {
        PartialList<ItemType> prevSuggestions = this.suggestionsSource;
        // Null on the first call, when there is nothing to tear down.
        if (prevSuggestions != null) {
            lifecycle.removeListener(prevSuggestions);
            prevSuggestions.destroy();
        }

        this.suggestionsSource = suggestionsSource;
        lifecycle.addListener(suggestionsSource);

        suggestionsSubject.onNext(suggestionsObservable);

        adapter.setListener(suggestionsSource);
    }
}

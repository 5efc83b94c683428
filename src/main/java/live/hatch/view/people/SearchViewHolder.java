/*
 * Drives a search field at the top of a paged list, with all wiring done in the constructor from a
 * SearchConfig. Each text change updates the clear button and goes to the query callback. The
 * clear button empties the field. An optional stream moves focus to the field and asks for the
 * soft keyboard.
 */
package live.hatch.view.people;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.R;

import q.a.v3.paging.PagedViewHolder;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SearchViewHolder extends PagedViewHolder {
    @BindView(R.id.contacts_search_input) public EditText searchView;
    @BindView(R.id.contacts_search_clear) public View clearView;

    /**
     * Holds the query callback and an optional focus stream; a null stream turns focus handling
     * off.
     */
    public static class SearchConfig {
        public final Action1<String> onQuery;
        public final Observable<?> focusObservable;

        public SearchConfig(Action1<String> onQuery, Observable<?> focusObservable) {
            this.onQuery = onQuery;
            this.focusObservable = focusObservable;
        }

        public Action1<String> getOnQuery() {
            return onQuery;
        }

        public Observable<?> getFocusObservable() {
            return focusObservable;
        }
    }

    public SearchViewHolder(View view, SearchConfig config) {
        super(view);
        ButterKnife.bind(this, view);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for typed text and for the clear button's empty text alike, so clearing
                // also sends "" as a query and hides the button.
                String query = s.toString();
                updateClearVisibility(query);
                config.getOnQuery().call(query);
            }
        });
        clearView.setOnClickListener(v -> searchView.setText(""));

        // The watcher only fires on later edits, so the button's first state is taken from
        // whatever text the field already holds.
        updateClearVisibility(searchView.getText().toString());

        if (config.getFocusObservable() != null) {
            presenter.attachObservable(
                    config.getFocusObservable().observeOn(AndroidSchedulers.mainThread()), o -> {
                        searchView.requestFocus();
                        InputMethodManager imm = (InputMethodManager)
                                searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.showSoftInput(searchView, InputMethodManager.SHOW_IMPLICIT);
                        }
            });
        }
    }

    private void updateClearVisibility(String query) {
        // Empty text hides the button with GONE so it takes no space; a single character shows it.
        int visibility = query.isEmpty() ? View.GONE : View.VISIBLE;
        clearView.setVisibility(visibility);
    }
}

/*
 * Shows a searchable list of items and hands the chosen item to a caller-supplied callback.
 * newInstance stores the callback as a Parcelable argument. onFirstStart checks it, builds an
 * ItemSearchViewModel, and wires a list adapter whose selection runs the callback and then closes
 * the fragment. Every edit of the search field sends the full query text to the view model. close
 * always hides the keyboard before closing.
 */
package live.hatch.activity.competition;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.data.item.ItemDetails;
import live.hatch.util.CheckingLinearLayoutManager;

import app.activity.CloseableFragment;
import app.account.action.ActivityCallback;
import app.competition.list.SelectGameAdapter;
import app.competition2.ItemSearchViewModel;
import app.ui.recycler.ViewUtils;

public class SelectGameFragment
    extends CloseableFragment<ItemSearchViewModel>
{
    public static final String LOG_TAG = "SelectGameF";
    /**
     * Argument key for the Parcelable selection callback.
     */
    public static final String ACTION_KEY = "select-action";

    @BindView(R.id.page_game_search_search) public EditText searchView;
    @BindView(R.id.page_game_search_list) public RecyclerView listView;
    @BindView(R.id.page_game_search_cancel) public View cancelView;

    public SelectGameFragment()
    {
    }

    /**
     * The callback travels in the arguments bundle, so it has to be Parcelable to reach
     * onFirstStart.
     */
    public static SelectGameFragment newInstance(ActivityCallback<ItemDetails> callback)
    {
        SelectGameFragment fragment = new SelectGameFragment();

        Bundle bd = new Bundle();
        bd.putParcelable(ACTION_KEY, callback);
        fragment.setArguments(bd);

        return fragment;
    }

    @Override
    public void onFirstStart()
    {
        Bundle arguments = getArguments();
        // With no arguments or no callback there is nothing to report a selection to, so the
        // fragment closes at once.
        if (arguments == null)
        {
            Log.e(LOG_TAG, "No arguments");
            close();
            return;
        }

        // We wrap the item selected action to ensure we close the fragment after we've selected
        // an item.
        final ActivityCallback<ItemDetails> callback = arguments.getParcelable(ACTION_KEY);
        if (callback == null)
        {
            Log.e(LOG_TAG, "No item selected action");
            close();
            return;
        }

        HatchApplication app = getHatchApplication();
        setViewModelInternal(new ItemSearchViewModel(getErrorHandler(),
            app.getChatService(),
            app.getSessionStore()));

        Context context = getContext();
        // The name string passed to the layout manager is only an identifying label.
        listView.setLayoutManager(new CheckingLinearLayoutManager("competitionManagerSelectGame",
            context));
        // On selection the callback runs only while the fragment is attached to an activity, but
        // the fragment closes either way.
        SelectGameAdapter adapter = new SelectGameAdapter(context,
            viewModel.getItems(),
            viewModel.getItemSource(),
            (item) ->
            {
                String message = "Select item: " + item;
                FragmentActivity activity = getActivity();
                if (activity != null)
                {
                    callback.accept(activity,
                        item);
                }
                close();
            });
        // Registers the adapter with the fragment's subscriptions so it receives the view model's
        // item updates for this fragment's lifetime.
        subscriptions.addListener(adapter);
        listView.setAdapter(adapter);

        cancelView.setOnClickListener(view -> close());

        searchView.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence,
                                          int start,
                                          int count,
                                          int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence,
                                      int start,
                                      int before,
                                      int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Runs on every change with the whole text, including an empty string after
                // clearing.
                viewModel.search(editable.toString());
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.page_game_search,
            container,
            false);
        bindViews(v);
        return v;
    }

    @Override
    public void close()
    {
        // The keyboard is hidden while the search view is still attached, before the fragment is
        // closed.
        ViewUtils.hideKeyboard(searchView);
        super.close();
    }
}

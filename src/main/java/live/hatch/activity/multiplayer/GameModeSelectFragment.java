/*
 * Overlay page where the user picks a game mode for one item. newInstance stores the item id, item
 * version id and a GameEvent in the arguments. createView inflates the layout, binds it and
 * enables blur. onFirstStart builds the GameModeSelectViewModel from those arguments and
 * application services. It then binds the title and fills the list, whose selections go to
 * viewModel.selectGameMode. Without an item id the fragment closes at once.
 */
package live.hatch.activity.multiplayer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import eightbitlab.com.blurview.BlurView;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.util.CheckingLinearLayoutManager;

import app.activity.CloseableFragment;
import app.rx.GameEvent;
import app.audio.aac.ResourceStringProvider;
import app.multiplayer.adapters.GameModeListAdapter;
import app.multiplayer.GameModeSelectViewModel;

public class GameModeSelectFragment
        extends CloseableFragment<GameModeSelectViewModel>
{


    public static final String TAG = "GameModeSelectF";


    static public final String ITEM_ID_ARG = "item-id";

    static public final String ITEM_VERSION_ID_ARG = "item-version-id";


    //
    // Bindings
    //

    @BindView(R.id.page_game_mode_select_blur)
    public BlurView blurView;

    @BindView(R.id.page_game_mode_select_close)
    public View closeView;

    @BindView(R.id.page_game_mode_select_title)
    public TextView titleView;

    @BindView(R.id.page_game_mode_select_game_modes)
    public RecyclerView gameModesView;

    @BindView(R.id.page_game_mode_select_cancel)
    public View cancelView;


    //
    // Lifecycle
    //

    static public GameModeSelectFragment newInstance(String itemId, String itemVersionId, GameEvent gameEvent)
    {
        GameModeSelectFragment instance = new GameModeSelectFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ITEM_ID_ARG, itemId);
        arguments.putString(ITEM_VERSION_ID_ARG, itemVersionId);
        // The "game-event" key is a literal repeated in onFirstStart; both places must change
        // together.
        arguments.putParcelable("game-event", gameEvent);

        instance.setArguments(arguments);
        return instance;
    }


    /**
     * The adapter reads the view model's UI state and member count, and sends each pick to
     * selectGameMode. It is registered as a listener on subscriptions before being attached to the
     * list.
     */
    private void setupGameModes()
    {
        Context context = getSafeContext();

        gameModesView.setLayoutManager(new CheckingLinearLayoutManager("gameModes", context));
        GameModeListAdapter adapter = new GameModeListAdapter(
            context,
            viewModel.getUiState(),
            viewModel.getMemberCount(),
            viewModel::selectGameMode,
            false);
        subscriptions.addListener(adapter);
        gameModesView.setAdapter(adapter);
    }


    private void bindTitle()
    {
        // The title text follows each value emitted by getItemTitle.
        subscriptions.attachObservable(viewModel.getItemTitle(), titleView::setText);
    }


    @Override
    public void onFirstStart()
    {
        HatchApplication application = getHatchApplication();
        String itemId = getStringArgument(ITEM_ID_ARG);
        // No view model can be built without an item id, so the fragment closes and returns before
        // viewModel is set or any binding runs.
        if (itemId == null)
        {
            Log.e(TAG, "No item ID");
            close();
            return;
        }

        // The version id and game event may be null; they are passed to the view model unchecked.
        String itemVersionId = getStringArgument(ITEM_VERSION_ID_ARG);
        GameEvent gameEvent = (GameEvent) getParcelableArgument("game-event");

        // this::close gives the view model a way to dismiss this fragment.
        setViewModelInternal(new GameModeSelectViewModel(
            itemId,
            itemVersionId,
            gameEvent,
            application.getErrorHandler(),
            application.getChatService(),
            application.getAccountService(),
            application.getUserDataService(),
            application.getCrashReporter(),
            application.getFcmService(),
            application.getAdService(),
            application.getClientInfo(),
            application.getRecommendationService(),
            new ResourceStringProvider(application),
            application.getSessionStore(),
            this::close));

        // Must come after setViewModelInternal, because both bindTitle and setupGameModes read
        // viewModel.
        bindTitle();
        setupGameModes();

        closeView.setOnClickListener(v -> close());
        // Cancel and the close button do the same thing: close without a selection.
        cancelView.setOnClickListener(v -> close());
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        View content = inflater.inflate(R.layout.page_game_mode_select, container, false);
        bindViews(content);
        // Blur is enabled only after bindViews, since blurView is null until bound.
        enableBlur(blurView);
        return content;
    }
}

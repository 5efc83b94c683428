/*
 * Bottom popup that shows publisher information for one item. newInstance stores the item id in
 * the fragment arguments. bindContentView reads it back, builds a GameInformationViewModel from
 * the application's services and subscribes to its item stream. Each emission hides the release
 * date row and fills the publisher row.
 */
package live.hatch.view.game;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import live.hatch.HatchApplication;
import live.hatch.R;
import live.hatch.view.control.OldBottomPopupDialog;

import app.viewmodel.GameInformationViewModel;

public class GameInformationDialog extends OldBottomPopupDialog<GameInformationViewModel> {
    public static final String ITEM_ID_KEY = "item-id";
    public static final String ITEM_VERSION_ID_KEY = "item-version-id";
    /**
     * Plain holder for the bound rows; it is bound against the popup's content view instead of the
     * dialog itself.
     */
    public final Views views = new Views();

    public static GameInformationDialog newInstance(String itemId) {
        GameInformationDialog dialog = new GameInformationDialog();
        Bundle args = new Bundle();
        args.putString(ITEM_ID_KEY, itemId);
        args.putString(ITEM_ID_KEY, itemId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override public String getTitle() {
        return getString(R.string.game_info_title);
    }

    @Override
    public void bindContentView(View contentView) {
        ButterKnife.bind(views, contentView);
        // Both ids come from the arguments Bundle, and getString returns null for a key that was
        // never put.
        String itemId = getArguments().getString(ITEM_ID_KEY);
        if(itemId == null)
            close();
        String itemVersionId = getArguments().getString(ITEM_VERSION_ID_KEY);

        HatchApplication application = getHatchApplication();
        setViewModelInternal(new GameInformationViewModel(getErrorHandler(),
                application.getChatService(),
                application.getSessionStore(),
                itemId,
                itemVersionId));

        subscriptions.attachObservable(viewModel.observeItem(), itemDetails -> {
            views.releaseDateView.setVisibility(View.GONE);
            views.publisherView.setValue(itemDetails.getPublisher());
        });
    }

    @Override public int getContentLayoutId() {
        return R.layout.bottom_popup_game_info;
    }

    /**
     * Field names and types must match the binding class, which assigns these fields directly.
     */
    public static class Views {
        @BindView(R.id.bottom_popup_game_info_release_date) public InfoListItemView releaseDateView;
        @BindView(R.id.bottom_popup_game_info_publisher) public InfoListItemView publisherView;
    }
}

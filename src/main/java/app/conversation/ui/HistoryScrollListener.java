/*
 * Watches a RecyclerView's scrolling to drive two pieces of conversation state. At the top of the
 * list it asks the controller to load older history, and it shows or hides the jump button
 * depending on whether the last item is laid out. Checks run once when a scroll starts and again
 * when the list goes idle. All controller work is posted to the handler so it runs after the
 * scroll callback returns. The callback must be a BaseConversationFragment, as every posted task
 * casts it.
 */
package app.conversation.ui;

import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.sdk.core.controllers.ConversationController;
import app.sdk.widgets.JumpButtonState;

import com.helpshift.conversation.activeconversation.message.HistoryLoadingState;

public class HistoryScrollListener extends RecyclerView.OnScrollListener {
    public final ScrollCallback callback;
    public final Handler handler;
    /**
     * Set by the first onScrolled of a scroll and cleared on every state change, so updates run
     * once per scroll start rather than on every scrolled pixel.
     */
    public boolean scrolling = false;

    public HistoryScrollListener(Handler handler, ScrollCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        scrolling = false;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            updateHistoryState(recyclerView);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // While already marked and still moving, the event is skipped; a scroll event that arrives
        // while the view is idle, such as one caused by layout, still updates.
        if (scrolling && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) return;
        scrolling = true;
        updateHistoryState(recyclerView);
    }

    public final void updateHistoryState(RecyclerView recyclerView) {
        // Treated as the last element unless the last laid-out child is known not to be the last item
        boolean lastElement = true;
        {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            if (layoutManager != null) {
                int itemCount = layoutManager.getItemCount();
                int visibleItems = layoutManager.getChildCount();

                if (visibleItems > 0) {
                    // Example: with 10 items, a last laid-out child at position 9 counts as the
                    // end; at position 7 it does not.
                    View lastItem = layoutManager.getChildAt(visibleItems - 1);
                    if (lastItem != null) {
                        int pos = layoutManager.getPosition(lastItem);
                        if (pos != RecyclerView.NO_POSITION && itemCount != pos + 1) {
                            lastElement = false;
                        }
                    }
                }
            }
        }

        // The list cannot scroll further up, so its first item is at the top.
        if (!recyclerView.canScrollVertically(-1)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseConversationFragment baseConversationFragment = (BaseConversationFragment) callback;
                    ConversationController controller = baseConversationFragment.conversationController;
                    // History is requested only in the NONE state while some is left, so a load
                    // already under way, in another state or with nothing left is not started again.
                    if (controller.loadingModel.state == HistoryLoadingState.NONE && !controller.loadingModel.allLoaded) {
                        controller.loadMoreHistory();
                    }
                }
            });
        }

        // At the end the jump button is hidden and its sticky flag cleared; refresh runs only when
        // visibility actually changes.
        if (lastElement) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseConversationFragment baseConversationFragment = (BaseConversationFragment) callback;
                    ConversationController controller = baseConversationFragment.conversationController;
                    JumpButtonState state = controller.jumpButtonState;
                    if (state.visible) {
                        state.visible = false;
                        state.refresh();
                    }
                    controller.jumpButtonState.setSticky(false);
                }
            });
        }

        if (!lastElement) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BaseConversationFragment baseConversationFragment = (BaseConversationFragment) callback;
                    ConversationController controller = baseConversationFragment.conversationController;
                    JumpButtonState state = controller.jumpButtonState;
                    if (!state.visible) {
                        state.visible = true;
                        state.refresh();
                    }
                }
            });
        }
    }

    /**
     * Marker type for the callback; it declares nothing, so its users cast it.
     */
    public interface ScrollCallback {
    }
}

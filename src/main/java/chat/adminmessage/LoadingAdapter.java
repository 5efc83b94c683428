/*
 * Backs the history loading row: LoadingViewHolder finds the loading, error and retry views, tints
 * the progress spinner and handles retry taps. A tap travels from the RetryListener, cast to
 * ConversationAdapter, to its AdminActionListener, cast to BaseConversationFragment, and so
 * reaches that fragment's ConversationController. The listener is read at tap time, so it may be
 * set after holders exist.
 */
package chat.adminmessage;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import app.helpshift.sdk.ResourceIds;
import app.sdk.ViewIds;
import app.sdk.core.controllers.ConversationController;
import app.helpshift.sdk.support.util.logging.LogUtils;
import app.conversation.ui.BaseConversationFragment;
import app.conversation.ui.ConversationAdapter;

import com.helpshift.conversation.activeconversation.message.HistoryLoadingState;
import app.sdk.support.conversation.messages.AdminActionListener;

public class LoadingAdapter {

    public interface RetryListener {

    }

    public Context context;
    public RetryListener listener;


    public LoadingAdapter(Context context) {
        this.context = context;
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ProgressBar progressBar;
        public final View historyLoadingLayout;
        public final View loadingStateView;
        public final View loadingErrorView;
        public final View retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            historyLoadingLayout = itemView.findViewById(ViewIds.history_loading_layout_view);
            loadingStateView = itemView.findViewById(ViewIds.loading_state_view);
            loadingErrorView = itemView.findViewById(ViewIds.loading_error_state_view);
            retryButton = itemView.findViewById(ViewIds.loading_error_tap_to_retry);
            retryButton.setOnClickListener(this);
            progressBar = (ProgressBar)itemView.findViewById(ViewIds.loading_progressbar);
            LogUtils.tintDrawable(context, progressBar.getIndeterminateDrawable(), ResourceIds.colorAccent);

        }

        @Override
        public void onClick(View v) {
            RetryListener listener = LoadingAdapter.this.listener;
            // A null RetryListener or AdminActionListener ignores the tap; a non-null one must be
            // of the cast type, or the cast throws ClassCastException.
            if (listener != null) {
                AdminActionListener conversationListener = ((ConversationAdapter) listener).listener;
                if (conversationListener != null) {
                    ConversationController controller = ((BaseConversationFragment) conversationListener).conversationController;
                    // Retry is requested only while the history loading state is ERROR; taps in
                    // any other state do nothing.
                    if (controller.loadingModel.state == HistoryLoadingState.ERROR) {
                        controller.retryHistoryLoad();
                    }
                }
            }
        }

    }
}

/*
 * Activity where the user types a free-text message for a game rating and submits it.
 * `createIntent` packs the `ItemFeedback` and session id, and `initViewModel` reads them back to
 * build a `GameRatingController`; if the feedback is missing, it finishes with RESULT_CANCELED.
 * The submit view is enabled only while the text is non-empty. The keyboard action or a tap on
 * submit calls `submitFeedback`, which returns RESULT_OK and closes the screen.
 */
package live.hatch.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import live.hatch.HatchApplication;
import live.hatch.R;

import app.headercontent.HeaderContentActivity;
import app.catalog.model.ItemFeedback;
import app.gamerating.GameRatingController;

public class IssueReasonMessageActivity extends HeaderContentActivity<GameRatingController> {
    public static final String FEEDBACK_EXTRA = "feedback";
    public static final String SESSION_ID_EXTRA = "session-id";

    @BindView(R.id.page_issue_reason_message_text)
    public EditText textView;
    @BindView(R.id.page_issue_reason_message_submit)
    public View submitView;

    public static Intent createIntent(final Context context, final ItemFeedback feedback, final String sessionId) {
        final Intent intent = new Intent(context, IssueReasonMessageActivity.class);
        intent.putExtra(FEEDBACK_EXTRA, feedback);
        intent.putExtra(SESSION_ID_EXTRA, feedback);
        intent.putExtra(SESSION_ID_EXTRA, sessionId);
        return intent;
    }

    /**
     * Ignores empty text, which matters for the keyboard path, since the editor action is not
     * gated by the submit view's enabled state.
     */
    private void submitFeedback() {
        final String message = textView.getText().toString();
        if (message.isEmpty()) {
            return;
        }
        viewModel.submitRating(message);
        Toast.makeText(IssueReasonMessageActivity.this, R.string.after_game_rating_thanks_toast, Toast.LENGTH_SHORT).show();
        // Replaces the RESULT_CANCELED default set in `initViewModel`, so only a successful submit
        // reports OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void initViewModel() {
        setHeaderText(getString(R.string.after_game_rating_message_title));

        final Intent intent = getIntent();
        final ItemFeedback feedback = intent.getParcelableExtra(FEEDBACK_EXTRA);
        // Cancel is set as the default first, so every exit other than a successful submit,
        // including the early finish below, reports cancelled.
        setResult(RESULT_CANCELED);

        if (feedback == null) {
            finish();
            return;
        }

        final String sessionId = intent.getStringExtra(SESSION_ID_EXTRA);
        final HatchApplication application = getHatchApp();
        setViewModel(new GameRatingController(application.getGlobalErrorHandler(), application.getChatService(), application.getClientInfo(), feedback, sessionId));

        // Matches the button to any text already present when the screen is set up; the watcher
        // keeps it in sync afterwards.
        submitView.setEnabled(textView.getText().length() > 0);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                submitView.setEnabled(s.length() > 0);
            }
        });

        textView.setOnEditorActionListener((textView, i, keyEvent) -> {
            submitFeedback();
            // Returning true consumes every editor action, whatever its id, so the keyboard's
            // default handling does not run.
            return true;
        });

        submitView.setOnClickListener((view) -> submitFeedback());
    }

    @Override
    public void navigateUp() {
        finish();
    }

    @Override
    public String getActivityName() {
        return "IssueReasonMessage";
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.page_issue_reason_message;
    }
}

/*
 * Shows an overlay dialog whose title says why the game is paused, with a player nickname drawn in
 * a highlight colour inside it. The constructors only run the base dialog setup, and setPauseTitle
 * is the one call that changes content.
 */
package live.hatch.game.dialog;

import android.content.Context;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.Collections;

import app.ui.dialog.BaseOverlayDialog;
import app.util.SpannableUtils;

import live.hatch.R;
import live.hatch.game.PauseReason;

public class GamePausedDialogView extends BaseOverlayDialog {

    public static final String TAG = "GamePausedDialog";

    public GamePausedDialogView(final Context context) {
        super(context);
        init();
    }

    public GamePausedDialogView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GamePausedDialogView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public GamePausedDialogView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }

    /**
     * Maps the reason to a title string resource. Only JUST_CONNECTED_TO_HOST and MASTER_PAUSED
     * have a title. Any other value logs an error and returns, leaving the current title
     * unchanged. A null reason throws NullPointerException at the switch.
     */
    public void setPauseTitle(final PauseReason reason, final String nickname) {
        final int titleResId;
        switch (reason) {
            default: {
                Log.e(TAG, "Bad pause reason: " + reason);
                return;
            }
            case JUST_CONNECTED_TO_HOST:
                titleResId = R.string.game_dialog_paused_just_connected_title;
                break;
            case MASTER_PAUSED:
                titleResId = R.string.game_dialog_paused_by_host_title;
                break;
        }
        final String title = getContext().getString(titleResId);
        // The colour is resolved from the context on every call, so it follows the current theme
        // and resources.
        final int nicknameColor = ContextCompat.getColor(getContext(), R.color.fg_highlight_bright);
        // The title resource is passed to SpannableUtils.format with exactly one entry. That entry
        // pairs the nickname with a factory for a ForegroundColorSpan in the resolved colour.
        final CharSequence formattedTitle = SpannableUtils.format(title, null, Collections.singletonList(
                ((SpannableUtils.SpanBuilder) null)
                        .create(nickname, () -> new ForegroundColorSpan(nicknameColor), null)
        ));

        setTitle(formattedTitle);
    }
}

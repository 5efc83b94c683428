/*
 * Shared stateless touch listener that passes every touch event to
 * PrivacyPolicyNoticeWindowFragment.ignoreTouch.
 */
package app.gdpr.touch;

import android.view.MotionEvent;
import android.view.View;

import live.hatch.view.gdpr.PrivacyPolicyNoticeWindowFragment;

public final class PrivacyNoticeTouchListener implements View.OnTouchListener {
    public static final PrivacyNoticeTouchListener INSTANCE = new PrivacyNoticeTouchListener();

    private PrivacyNoticeTouchListener() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        PrivacyPolicyNoticeWindowFragment.ignoreTouch(view, motionEvent);
        // Returning true reports every event as consumed, so it does not reach the view's own
        // touch handling.
        return true;
    }
}

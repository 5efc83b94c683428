/*
 * A constraint layout that, from each constructor, inflates the waiting-for-next-round overlay
 * into itself and binds its views with ButterKnife.
 */
package q.a.j3.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import live.hatch.R;

public class WaitingOverlayView extends ConstraintLayout {

    public WaitingOverlayView(Context context) {
        super(context);
        inflateContent(context);
    }

    private void inflateContent(Context context) {
        // Passing true for attachToRoot adds the inflated content as children of this view, which
        // is then the root that ButterKnife binds against.
        LayoutInflater.from(context).inflate(R.layout.overlay_multiplayer_waiting_next_round, this, true);
        ButterKnife.bind(this, this);
    }

    public WaitingOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateContent(context);
    }

    public WaitingOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateContent(context);
    }
}

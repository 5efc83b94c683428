/*
 * Touch delegate that forwards each event to a list of other delegates, so one host view can
 * enlarge the touch areas of several children.
 */
package app.ui.recycler;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CompositeTouchDelegate extends TouchDelegate {

    public final List<TouchDelegate> delegates;

    public CompositeTouchDelegate(View host) {
        super(new Rect(), host);
        delegates = new ArrayList<>();
    }

    public void addDelegate(TouchDelegate delegate) {
        delegates.add(delegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean success = false;
        final float x = event.getX();
        float y = event.getY();
        for(TouchDelegate delegate : delegates) {
            if(delegate.onTouchEvent(event)) {
                success = true;
            }
            // Restores the original coordinates, because a delegate may shift the event into its
            // own view's space before the next delegate sees it.
            event.setLocation(x, y);
        }
        // Returns true when any delegate handled the event, and every delegate still receives it.
        return success;
    }
}

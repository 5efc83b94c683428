/*
 * Sets a view to GONE once a Picasso load finishes, whether it succeeded or failed.
 */
package app.drawable;

import android.view.View;

import com.squareup.picasso.Callback;

import java.lang.ref.WeakReference;

public class HideViewCallback implements Callback {
    /**
     * Held weakly so a pending load does not keep the view alive. A view that has been collected
     * is skipped.
     */
    public final WeakReference<View> viewRef;

    public HideViewCallback(View view) {
        viewRef = new WeakReference<View>(view);
    }

    private void hide() {
        View view = viewRef.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Exception e) {
        hide();
    }

    @Override
    public void onSuccess() {
        hide();
    }
}

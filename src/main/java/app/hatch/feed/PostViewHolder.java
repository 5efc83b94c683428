/*
 * Recycler holder for one feed post that forwards binding, focus and lifecycle calls to its
 * HatchDisplay. The two factories inflate the same layout and differ only in the display attached
 * to it, image or video.
 */
package app.hatch.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import live.hatch.R;
import live.hatch.view.hatch.HatchDisplay;
import live.hatch.view.hatch.ImageHatchDisplay;
import live.hatch.view.hatch.VideoHatchDisplay;

import app.hatch.model.Post;
import app.ui.recycler.BoolCallback;
import q.a.v3.paging.PagedViewHolder;

public class PostViewHolder extends PagedViewHolder implements BoolCallback {
    /**
     * Set only by the two-argument constructor.
     */
    public HatchDisplay display;

    public static PostViewHolder createImageHolder(LayoutInflater inflater, ViewGroup parent, View parentView, HatchDisplay.HatchCallbacks callbacks) {
        View view = inflateHatch(inflater, parent);
        ImageHatchDisplay display = new ImageHatchDisplay(view, parentView, callbacks);

        return new PostViewHolder(view, display);
    }

    public static PostViewHolder createVideoHolder(LayoutInflater inflater, ViewGroup parent, View parentView, HatchDisplay.HatchCallbacks callbacks) {
        View view = inflateHatch(inflater, parent);
        VideoHatchDisplay display = new VideoHatchDisplay(view, parentView, callbacks);

        return new PostViewHolder(view, display);
    }

    public static View inflateHatch(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.hatch, parent, false);
    }

    public PostViewHolder(View view) {
        super(view);
    }

    public PostViewHolder(View view, HatchDisplay display) {
        super(view);

        this.display = display;
    }

    public void hideTitle() {
        // Hiding the title is the same as reporting the view as not focused.
        display.accept(false);
    }

    public void bindPost(Post post, int position) {
        display.bindHatch(post, position);
    }

    @Override
    public void onStart() {
        display.onStart();
    }

    @Override
    public void destroy() {
        display.destroy();
    }

    @Override
    public void onStop() {
        display.onStop();
    }

    @Override
    public boolean accept(boolean focused) {
        // Called by PostFeedAdapter.updateVisibility with the focus result, and returns the
        // display's answer.
        return display.accept(focused);
    }

    @Override
    public void onPause() {
        display.onPause();
    }

    @Override
    public void onResume() {
        display.onResume();
    }
}

/*
 * Shows one sequence item as a full-size autoplay video page inside a parent fragment that acts as
 * the SequenceHost. The item id, video URL and side margins travel in the argument bundle, and
 * onCreateView rebuilds the view from them. The active flag set by activate or deactivate is
 * replayed onto that view whenever it is created. Pause, resume and destroy calls reach the video
 * view only while one exists.
 */
package live.hatch.sequence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import live.hatch.HatchApplication;
import live.hatch.view.component.videosequence.AutoplayVideoView;

import app.rx.ResumableComponent;

/**
 * View tied to a specific sequence item.
 */

public class SequenceFragment extends Fragment implements ResumableComponent {

    public static final String ARG_IMAGE_ID = "image-id";
    public static final String ARG_VIDEO_URL = "video-url";

    public static final String ARG_MARGIN_START = "margin-start";
    public static final String ARG_MARGIN_END = "margin-end";

    public AutoplayVideoView videoView = null;
    public boolean active = false;

    /**
     * Stores everything the page needs in the fragment arguments, so onCreateView reads it back
     * from there instead of from fields.
     */
    public static SequenceFragment newInstance(SequenceItem item, int marginStart, int marginEnd) {
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_ID, item.getId());
        args.putString(ARG_VIDEO_URL, item.getUrl());

        args.putInt(ARG_MARGIN_START, marginStart);
        args.putInt(ARG_MARGIN_END, marginEnd);

        SequenceFragment fragment = new SequenceFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void notifyEnd() {
        getSequenceHost().onSequenceEnd();
    }

    /**
     * Requires the parent fragment to implement SequenceHost; the cast fails otherwise.
     */
    public SequenceHost getSequenceHost() {
        return (SequenceHost) getParentFragment();
    }

    public void deactivate() {
        active = false;

        if (videoView != null) {
            videoView.onStart();
        }
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            videoView.destroy();
        }
    }

    public void activate() {
        active = true;

        if (videoView != null) {
            videoView.onStop();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();

        videoView = new AutoplayVideoView(getActivity());
        ViewGroup.MarginLayoutParams layoutParams
                = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The margins become horizontal padding, and clipping is turned off below so content can
        // still draw into that padding.
        videoView.setPadding(args.getInt(ARG_MARGIN_START), 0, args.getInt(ARG_MARGIN_END), 0);
        videoView.setLayoutParams(layoutParams);

        int imageId = args.getInt(ARG_IMAGE_ID);
        String videoUrl = args.getString(ARG_VIDEO_URL);
        videoView.setup(imageId, videoUrl, this::notifyEnd,
                ((HatchApplication) getActivity().getApplication()).getCdnService());

        // Replays the flag, so a page activated before its view existed still starts in the
        // matching state.
        if (active) {
            videoView.onStop();
        } else {
            videoView.onStart();
        }

        videoView.setClipChildren(false);
        videoView.setClipToPadding(false);

        return videoView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so later activate, deactivate, pause or resume calls skip the torn-down view.
        videoView = null;

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        if (videoView != null) {
            videoView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (videoView != null) {
            videoView.onResume();
        }
    }
}

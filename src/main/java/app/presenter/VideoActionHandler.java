/*
 * Handles an action for a Video in the context of an Activity.
 */
package app.presenter;

import android.app.Activity;

import live.hatch.data.Video;

public interface VideoActionHandler {

    void handleVideoAction(Video video, Activity activity);
}

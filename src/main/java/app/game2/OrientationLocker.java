package app.game2;

import android.app.Activity;

import rx.functions.Action1;

/**
 * Handles temporarily "locking" the orientation of the game screen.
 */
public class OrientationLocker {

    public static final String TAG = "GameOrientation";

    public final Activity activity;
    public final Action1<Integer> orientationListener;

    /**
     * Orientation to restore on unlock; only used while orientationSaved is true.
     */
    public int savedOrientation = -1;
    private boolean orientationSaved = false;
    public boolean locked = false;

    public OrientationLocker(final Activity activity, final Action1<Integer> viewRotator) {
        this.activity = activity;
        this.orientationListener = viewRotator;
    }

    private void applyOrientation(final int orientation) {
        activity.setRequestedOrientation(orientation);
        // The listener receives the same value that was requested from the activity.
        orientationListener.call(orientation);
    }

    /**
     * Undoes a previous lock down and return from the saved orientation.
     */
    public void unlock() {
        if (!locked) {
            return;
        }

        locked = false;

        if (orientationSaved) {
            applyOrientation(savedOrientation);
            savedOrientation = -1;
            orientationSaved = false;
        }
    }

    /**
     * Rotates the screen to the specified orientation if it isn't locked
     * down. If it is locked down, we can request a new orientation to be locked in.
     *
     * @param orientation The new orientation layout.
     */
    public void requestOrientation(int orientation) {
        // While locked, requests are only remembered. The last one is applied on unlock.
        if (locked) {
            savedOrientation = orientation;
            orientationSaved = true;
            return;
        }

        applyOrientation(orientation);
    }

    /**
     * Locks the rotation at the specified orientation, until
     * unlock is called.
     *
     * @param orientation The orientation to lock at.
     */
    public void lock(int orientation) {
        locked = true;
        // The orientation in effect before locking is saved, so unlock can restore it.
        savedOrientation = activity.getRequestedOrientation();
        orientationSaved = true;
        applyOrientation(orientation);
    }

}

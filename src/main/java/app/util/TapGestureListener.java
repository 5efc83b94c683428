/*
 * Turns a GestureDetector's callbacks into a single tap handler: onSingleTapUp returns whatever
 * the handler returns, while every other callback does nothing or returns false.
 */
package app.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import rx.functions.Func1;

public class TapGestureListener implements GestureDetector.OnGestureListener {

    public final Func1<MotionEvent, Boolean> tapHandler;

    public TapGestureListener(Func1<MotionEvent, Boolean> tapHandler) {
        this.tapHandler = tapHandler;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The handler's Boolean is unboxed here, so it must not return null or a
        // NullPointerException is thrown.
        return tapHandler.call(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}

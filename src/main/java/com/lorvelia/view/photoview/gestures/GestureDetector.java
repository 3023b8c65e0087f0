/*
 * Contract for detectors that turn motion events into listener callbacks and report whether
 * scaling is active.
 */
package com.lorvelia.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

    public boolean isScaling();
}

/*
 * Turns horizontal flings on a view into onSwipeRight and onSwipeLeft calls, which do nothing here
 * and are meant to be overridden. Every touch event goes through a GestureDetector whose inner
 * listener classifies the flings.
 */
package com.caldatia.quotesalarm;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public SwipeTouchListener (Context context){
        detector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) { return detector.onTouchEvent(event); }

    public void onSwipeRight() { }

    public void onSwipeLeft() {  }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) { return false; }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            try {
                float dX = e2.getX() - e1.getX();
                float dY = e2.getY() - e1.getY();
                // A fling counts only when it is mostly horizontal and exceeds both 100 pixels of
                // travel and 100 pixels per second. For example, dX 150, dY 40 and vX 800 make a
                // right swipe.
                if (Math.abs(dX) > Math.abs(dY) && Math.abs(dX) > 100 && Math.abs(vX) > 100) {
                    if (dX > 0)
                    {onSwipeRight();}
                    else
                    { onSwipeLeft(); }
                    return true;
                }
            } catch (Exception exception){ exception.printStackTrace(); }
            return false;
        }
    }
}

/*
 * Turns gestures recognized by a GestureDetector into row actions. Each override takes the
 * detector's events, reads what it needs from the holder at that moment, and forwards to the
 * adapter or the holder. Only onFling checks direction, distance and speed; taps and long presses
 * pass straight through.
 */
package com.welvenia.bbm.tools;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures on a row of MyNotificationListAdapterFrag: a horizontal fling to the right or to the
 * left goes to the adapter's onSwipeRight / onSwipeLeft, a tap to the row holder's onClick and a
 * long press to its onLongClick.
 */
public class MyGestureListner extends GestureDetector.SimpleOnGestureListener {

    /**
     * Minimum horizontal travel in pixels between the down event and the up event.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    /**
     * Minimum horizontal speed, compared with velocityX, which the detector gives in pixels per
     * second.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    private MyAdapterUpdate adapter;
    private MyNotificationListAdapterFrag.OnTimeNotificationViewHolder holder;

    public MyGestureListner(Context context, MyAdapterUpdate adapter, Fragment fragment,
                            MyNotificationListAdapterFrag.OnTimeNotificationViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Taking the down event is what lets the rest of the gesture reach this listener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Without both events no distance can be measured, so the fling is declined.
        if (e1 == null || e2 == null)
            return false;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        // Mostly vertical moves are left to the list's scrolling. For example, dx 150, dy 40 and
        // velocityX 300 pass, while dx 80 fails the distance test.
        if (Math.abs(dx) < Math.abs(dy) || Math.abs(dx) < SWIPE_MIN_DISTANCE
                || Math.abs(velocityX) < SWIPE_THRESHOLD_VELOCITY)
            return false;
        // Read at fling time, so it reflects rows removed earlier. A negative value means the
        // holder is no longer bound to a position, and nothing is forwarded.
        int pos = holder.getAdapterPosition();
        if (pos < 0)
            return false;
        if (dx > 0)
            adapter.onSwipeRight(pos);
        else
            adapter.onSwipeLeft(pos);
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        holder.onClick(holder.itemView);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        holder.onLongClick(holder.itemView);
    }
}

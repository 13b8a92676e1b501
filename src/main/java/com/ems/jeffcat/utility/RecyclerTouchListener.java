/*
 * Turns raw touches on a RecyclerView into item click and long-click callbacks by passing them
 * through a GestureDetector. onInterceptTouchEvent feeds each event over an item to the detector
 * and calls onClick when the detector reports a completed single tap. The detector's long-press
 * callback calls onLongClick, and both callbacks receive the touched child view and its adapter
 * position.
 */
package com.ems.jeffcat.utility;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ClickListener clicklistener;

    public RecyclerTouchListener(Context context, final RecyclerView recycleView, final ClickListener clicklistener) {

        this.clicklistener = clicklistener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes onTouchEvent report the tap upward, which
                // triggers the onClick call below.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recycleView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clicklistener != null) {
                    // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a child
                    // that is being removed, and the listener receives that value as is.
                    clicklistener.onLongClick(child, recycleView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuit order, events outside any child never reach the detector, so a
        // gesture that starts on empty space is not tracked.
        if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
            clicklistener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so scrolling and the item's own views still
        // receive it.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}

/*
 * Turns touches on RecyclerView cells into tap and long-press callbacks on an OnItemClickListener,
 * using a GestureDetector. Every touch the RecyclerView receives first passes through
 * onInterceptTouchEvent, which feeds the detector. A tap is reported and consumed there, while a
 * long press arrives later through the detector's own callback.
 */
package app.wallpapers.ui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a cell into onItemClick and a long press into onLongItemClick, each with the
 * cell and its adapter position.
 */
public class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true on the finger-up of a tap is what makes onInterceptTouchEvent
                // report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks up the cell under the press point again, so a press between cells reports
                // nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    RecyclerClickListener.this.listener.onLongItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // The short-circuit means the detector only sees events that land on a cell, so a gesture
        // starting off the cells is never fed to it.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a cell that no
            // longer has an adapter position.
            listener.onItemClick(child, view.getChildAdapterPosition(child));
            // Returning true claims the rest of the gesture for this listener, whose onTouchEvent
            // ignores it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

/*
 * Detects a tap on the pager by checking each touch event before the normal ViewPager handling.
 * The down position is recorded, and any move beyond the system touch slop on either axis marks
 * the gesture as a drag. An up event with no such move calls the registered listener. Every event
 * is then passed on to ViewPager, so swiping between pages still works.
 */
package selneren.likecloudmusic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a tap (down and up without a drag) to its OnSingleTouchListener.
 */
public class AlbumViewPager extends ViewPager {

    private OnSingleTouchListener mOnSingleTouchListener;
    /**
     * Down position in view-local pixels. It is overwritten on each ACTION_DOWN and is the
     * reference point for every later move in the same gesture.
     */
    private float mDownX, mDownY;
    /**
     * Once this is set, it stays true until the next down, so a drag that returns to its start
     * point still counts as a drag and not a tap.
     */
    private boolean mMoved;
    /**
     * Device-scaled slop in pixels. For example, with a slop of 16, a move of 17 px on either axis
     * turns the gesture into a drag.
     */
    private final int mTouchSlop;

    public interface OnSingleTouchListener {
        void onSingleTouch(View v);
    }

    public AlbumViewPager(Context context) {
        this(context, null);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each axis is checked on its own, not by distance. With a slop of 16, a move of
                // dx=12, dy=12 is about 17 px from the start but still counts as a tap.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // With no listener set, taps are detected but ignored.
                if (!mMoved && mOnSingleTouchListener != null) {
                    mOnSingleTouchListener.onSingleTouch(this);
                }
                break;
        }
        // The listener has already run by the time ViewPager receives this event, including the up
        // that completed the tap.
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Draws the rows about the vertical centre, placed by mCurRow and mOffset: row i sits at centre +
 * (i - mCurRow) * rowHeight + mOffset. seekTo picks the row for a playback time and animates the
 * offset. Touch moves the offset directly, and on release makes the centred row current and
 * reports that row's time. Until setLrcRows is called, seeking and dragging do nothing.
 */
package selneren.likecloudmusic.lrc;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * Draws the lyric rows centred, the current row highlighted. Dragging scrolls the rows and seeks to
 * the centred row on release; a tap calls OnLrcClickListener.
 */
public class LrcView extends View implements ILrcView {

    private List<LrcRow> mRows;
    /**
     * -1 until rows are given; setLrcRows sets it to 0.
     */
    private int mCurRow = -1;
    private Paint mPaint, mHighPaint;
    private float mTextSize, mRowHeight;
    /** Shift of all rows in px; a drag or a smooth seek moves it. */
    private float mOffset;
    private float mLastY, mDownY;
    private int mTouchSlop;
    /**
     * True from the moment the slop is passed until release. While it is true, seekTo returns
     * early so playback updates do not fight the drag.
     */
    private boolean mDragging;
    private ValueAnimator mAnimator;
    private OnSeekToListener mOnSeekToListener;
    private OnLrcClickListener mOnLrcClickListener;

    public interface OnSeekToListener {
        void onSeekTo(int progress);
    }

    public interface OnLrcClickListener {
        void onClick();
    }

    public LrcView(Context context) {
        super(context);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void init(Context context) {
        // How far, in px, a finger must move before the gesture counts as a drag rather than a
        // tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0x99FFFFFF);
        mHighPaint = new Paint(mPaint);
        mHighPaint.setColor(0xFFFFFFFF);
        // 16sp converted to px. setLrcScalingFactor uses both paints, so it must run after they
        // are created.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
        setLrcScalingFactor(1f);
    }

    public void setOnSeekToListener(OnSeekToListener listener) {
        mOnSeekToListener = listener;
    }

    public void setOnLrcClickListener(OnLrcClickListener listener) {
        mOnLrcClickListener = listener;
    }

    @Override
    public void setLrcRows(List<LrcRow> rows) {
        mRows = rows;
        mCurRow = 0;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void setLrcScalingFactor(float scalingFactor) {
        mPaint.setTextSize(mTextSize * scalingFactor);
        mHighPaint.setTextSize(mTextSize * scalingFactor);
        // The row pitch is twice the text size; a text size of 32px gives 64px rows.
        mRowHeight = mTextSize * scalingFactor * 2;
        invalidate();
    }

    @Override
    public void reset() {
        mRows = null;
        mCurRow = -1;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void seekTo(int newPosition, boolean smooth, boolean fromUser) {
        if (mRows == null || mRows.isEmpty() || mDragging) return;
        // Finds the last row whose time is at or before the position; a position before the second
        // row's time gives row 0. With times 0, 5000 and 9000, position 6000 gives row 1.
        int row = 0;
        while (row + 1 < mRows.size() && mRows.get(row + 1).time <= newPosition) row++;
        if (row == mCurRow) return;
        if (mAnimator != null) mAnimator.cancel();
        if (smooth) {
            // Starts from where the new row was drawn under the old values, so nothing jumps. With
            // 64px rows, moving from row 2 to row 3 starts at 64 and row 3 glides from centre + 64
            // to the centre.
            mAnimator = ValueAnimator.ofFloat((row - mCurRow) * mRowHeight + mOffset, 0);
            mAnimator.setDuration(300);
            mAnimator.addUpdateListener(a -> {
                mOffset = (float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mOffset = 0;
        }
        mCurRow = row;
        invalidate();
    }

    /** The row now at the centre line. */
    private int centredRow() {
        // Inverts the drawing formula and rounds. With mCurRow 5, offset 130 and row height 64:
        // round(5 - 2.03) = 3.
        return Math.round(mCurRow - mOffset / mRowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRows == null) return;
        float centreY = getHeight() / 2f;
        int high = mDragging ? centredRow() : mCurRow;
        for (int i = 0; i < mRows.size(); i++) {
            float y = centreY + (i - mCurRow) * mRowHeight + mOffset;
            // Skips rows lying more than one row height outside the view.
            if (y < -mRowHeight || y > getHeight() + mRowHeight) continue;
            // Shifting the baseline by half of ascent + descent (ascent is negative) centres the
            // glyphs on y.
            canvas.drawText(mRows.get(i).content, getWidth() / 2f, y - (mPaint.ascent() + mPaint.descent()) / 2,
                    i == high ? mHighPaint : mPaint);
        }
        if (mDragging) canvas.drawLine(0, centreY, getWidth(), centreY, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag needs at least one row, so the clamp below and the lookup on release
                // never index an empty list.
                if (!mDragging && mRows != null && !mRows.isEmpty() && Math.abs(y - mDownY) > mTouchSlop) {
                    if (mAnimator != null) mAnimator.cancel();
                    mDragging = true;
                }
                if (mDragging) {
                    // The clamp keeps centredRow within 0..size-1. An offset of mCurRow * h puts
                    // row 0 at the centre, and (mCurRow - size + 1) * h puts the last row there.
                    mOffset = Math.max((mCurRow - mRows.size() + 1) * mRowHeight,
                            Math.min(mCurRow * mRowHeight, mOffset + y - mLastY));
                    invalidate();
                }
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // ACTION_CANCEL also seeks when a drag was under way.
                    mCurRow = centredRow();
                    mOffset = 0;
                    mDragging = false;
                    invalidate();
                    if (mOnSeekToListener != null) mOnSeekToListener.onSeekTo(mRows.get(mCurRow).time);
                } else if (event.getAction() == MotionEvent.ACTION_UP && mOnLrcClickListener != null) {
                    mOnLrcClickListener.onClick();
                }
                break;
        }
        // Returns true for every event so the view keeps receiving MOVE and UP after DOWN.
        return true;
    }
}

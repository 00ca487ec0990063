/*
 * A SeekBar turned on its side: onMeasure and onSizeChanged hand the superclass swapped width and
 * height, and onDraw rotates the canvas so the horizontal bar paints vertically. Touch input is
 * handled here rather than by the superclass, with touch Y mapped to progress so the top end is
 * the maximum. The listener set up in the two-argument constructor turns every progress change
 * into a page index for OnSeekBarPageChangeListener. OnUserChangeBarlis hears only the final,
 * clamped value on finger release. setPagesCount or setProgressSpecialPage must supply the page
 * count before page indexes mean anything.
 */
package selneren.likecloudmusic.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.Locale;

import selneren.likecloudmusic.ui.activity.MainActivity;

public class VerticalPageSeekBar extends AppCompatSeekBar {

    /**
     * Receives a page index on every progress change, but only when the two-argument constructor
     * installed the inner listener.
     */
    private OnSeekBarPageChangeListener mBarPageChangeListener;

    /**
     * Below 2, getProgressIsPageIndex treats the bar as two-state: zero versus anything else.
     */
    private int mPageCount = 0;
    /**
     * Cached from setThumb so that onProgressRefresh can move the thumb drawable directly.
     */
    private Drawable mThumb;
    private OnUserChangeBarlis userchangelis;
    private static String TAG="VerticalPageSeekBar";

    public VerticalPageSeekBar(Context context) {
        super(context);
    }

    public VerticalPageSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When false, onTouchEvent refuses every event, so the bar ignores the user while
     * setseekbarnum can still move it.
     */
    private boolean bol=true;
    public void setenable(boolean bol){
        this.bol=bol;

    }
    public void setseekbarnum(int progress){
        super.setProgress(progress);

    }
    /**
     * Does nothing until a thumb has been set; otherwise it keeps the thumb's current top and
     * bottom and only moves it along the bar.
     */
    public void onProgressRefresh(float scale, boolean fromUser) {
        if (mThumb == null) {
            return;
        } else {
            setThumbPos(getHeight(), mThumb, scale, Integer.MIN_VALUE);
        }
        invalidate();

    }
    /**
     * Places the thumb along the length w minus horizontal padding; for example, scale 0.4 over
     * 200 available pixels puts its left edge at 80. Passing Integer.MIN_VALUE as gap keeps the
     * existing vertical bounds, while any other gap sets top to gap and bottom to gap plus the
     * thumb height.
     */
    private void setThumbPos(int w, Drawable thumb, float scale, int gap) {
        int available = w - getPaddingLeft() - getPaddingRight();
        final int thumbWidth = thumb.getIntrinsicWidth();
        final int thumbHeight = thumb.getIntrinsicHeight();
        int thumbPos = (int) (scale * available + 0.5f);

        int topBound, bottomBound;
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumb.getBounds();
            topBound = oldBounds.top;
            bottomBound = oldBounds.bottom;
        } else {
            topBound = gap;
            bottomBound = gap + thumbHeight;
        }
        thumb.setBounds(thumbPos, topBound, thumbPos + thumbWidth, bottomBound);
    }

    @Override
    public void setThumb(Drawable th) {
        mThumb = th;
        super.setThumb(th);
    }

    public interface OnSeekBarPageChangeListener {
        void setSeekBarPageChanged(int currentPage);
    }

    public void setUserChangeBarlis(OnUserChangeBarlis userlis){
        this.userchangelis=userlis;
    }


    public interface OnUserChangeBarlis{
        void barChage(int id, int currentProgress);
    }

    public VerticalPageSeekBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling super.setOnSeekBarChangeListener here means the one- and three-argument
        // constructors get neither this page mapping nor the maximum of 250.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                Log.e(TAG, "47========================" + seekBar.getId()+"======"+progress);
                if (mBarPageChangeListener != null) {
                    mBarPageChangeListener.setSeekBarPageChanged(getProgressIsPageIndex(progress, getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "42=============================" + seekBar.getId());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "36=============================" + seekBar.getId());
            }
        });
        setMax(250);
    }

    public void setPagesCount(int count) {
        mPageCount = count;
    }

    /**
     * With max 250 and 6 pages each part is 50 wide; progress 120 lies in (100, 150], so i is 3,
     * and it is compared with 125.
     */
    private int getProgressIsPageIndex(int progress, int max) {
        if (mPageCount < 2) {
            return progress == 0 ? 0 : 1;
        }
        if (progress == 0) {
            return 0;
        }
        int partWidth = getMax() / (mPageCount - 1);
        for (int i = 1; i < mPageCount; i++) {
            if (progress <= partWidth * i && progress > partWidth * (i - 1)) {
                // Rounds to the nearer page: a value past the midpoint of part i reports page i,
                // otherwise i-1, so 120 gives 2 and 130 gives 3.
                boolean isCurrent = progress > partWidth * (i * 2 - 1) / 2;
                return isCurrent ? i : i - 1;
            }
        }
        // Reached when progress exceeds partWidth times (pages minus 1) after integer division;
        // with 4 pages and max 250, 83 times 3 is 249, so progress 250 lands here as page 3.
        return mPageCount - 1;
    }

    public void setSeekBarPageChangeListener(OnSeekBarPageChangeListener l) {
        mBarPageChangeListener = l;
    }

    /**
     * 将seekbar调整到特定的page
     *
     * @param pageIndex 期望展示的page的index(从0开始)
     * @param pageCount page的个数
     */
    public void setProgressSpecialPage(final int pageIndex, int pageCount) {
        // A page count of 0 or 1 resets the bar to 0 without storing the count.
        if (pageCount <= 1) {
            super.setProgress(0);
            return;
        }
        mPageCount = pageCount;
        if (pageIndex < 0 || pageIndex >= pageCount) {
            return;
        }
        // Page 2 of 6 with max 250 gives 250/5*2 = 100; the following onSizeChanged call passes
        // swapped dimensions back to the superclass so it lays out for the new progress.
        super.setProgress(getMax() / (mPageCount - 1) * pageIndex);
        onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapping every dimension lets the horizontal superclass lay itself out along the view's
        // height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        // The superclass measures with the specs exchanged, and the result is exchanged back so
        // the view is tall where the bar is long.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        String locale = Locale.getDefault().getLanguage();
        // For Arabic and Persian the canvas turns clockwise, otherwise counter-clockwise; each
        // translate pulls the rotated drawing back into the view's bounds.
        if (locale.equals("ar") || locale.equals("fa")) {
            c.rotate(90);
            c.translate(0, -getWidth());
        } else {
            c.rotate(-90);
            c.translate(-getHeight(), 0);
        }
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or locked bar returns false, so the gesture passes to other views.
        if(!isEnabled()){
            return  false;
        }
        if(bol){
            int id = getId();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the shared scroll container in MainActivity from taking over vertical
                    // drags aimed at this bar.
                    MainActivity.nestedScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Y is inverted so the top is the maximum: with height 500 and max 250, Y 100
                    // gives 50, then 250 - 50 = 200.
                    int i = (int) (getMax() * event.getY() / this.getHeight());
                    i = getMax() - i;
                    Log.i("ds","<<<<<<"+i);
                    this.setProgress(i);
                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                    MainActivity.nestedScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                    int p = (int) (getMax() * event.getY() / this.getHeight());
                    p = getMax() - p;
                    // Only the release value is clamped to the range 0 to max before it reaches
                    // the user listener; move values are passed to setProgress unclamped.
                    if (p >= getMax()) {
                        p = getMax();
                    }
                    if (p < 0) {
                        p = 0;
                    }

                    // Reports the view id with the final value, so one listener can serve several
                    // bars.
                    if(userchangelis!=null){
                        userchangelis.barChage(id,p);
                    }

                    this.setProgress(p);
                    this.onSizeChanged(getWidth(), getHeight(), 0, 0);
                    break;

            }
        }else{
            return  false;
        }

        return true;
    }

}

/*
 * A vertical slider drawn from three bitmaps: a track stretched to the view's height, a thumb, and
 * nine horizontal tick lines beside them. Internally progress counts from the top, running from 0
 * there to max at the bottom. Values passed in and out are flipped so that callers see max at the
 * top. Touch Y is clamped to the thumb's travel range by calcP and turned into progress, then
 * reported through onChangedListener on down and move, with onStopTrackingTouch on release.
 * onSizeChanged must run before the thumb and tick positions are valid, because it sets the centre
 * and rescales the track.
 */
package selneren.likecloudmusic.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

import selneren.likecloudmusic.R;

public class VerticalView extends View {
    private Paint p;
    private Bitmap bt_tiao, bt_kuai, bt_xian;
    /**
     * lastY holds the touch Y after calcP has clamped it; lastX is taken from raw screen
     * coordinates, not view coordinates.
     */
    int lastX, lastY;
    /**
     * Half the track bitmap's width and height; onSizeChanged recomputes them after stretching the
     * track.
     */
    private int t_w;
    private int t_h;

    private int x_h;
    private int max = 24;
    /**
     * Starts at the midpoint, 12 of 24, which is the same value whether counted from the top or
     * the bottom.
     */
    private int progress = max / 2;
    /**
     * Y positions of the nine tick lines, filled in by onSizeChanged.
     */
    private int[] xp = new int[9];
    private int centreY;
    private Point point;
    private onChangedListener changedListener;
    //接口
    public interface onChangedListener {
        void onProgressChanged(VerticalView view, int progess);

        void onStopTrackingTouch(VerticalView view);
    }
    //设置接口
    public void setChangedListener(onChangedListener changedListener) {
        this.changedListener = changedListener;
    }
    //构造器
    public VerticalView(Context context) {
        super(context);
        init();
    }

    //是否可以拖动
    boolean b=true;
    /**
     * Besides hiding or showing the thumb, this decides whether onTouchEvent accepts touches at
     * all.
     */
    public void setB(boolean b){
        this.b=b;
        invalidate();
    }

    //从属性集中构造
    public VerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    //从属性集与样式中构造
    public VerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * With max 24, an input of 18 stores progress 6; with centreY 200 and t_h 200 that gives 0 +
     * 6*400/24 = 100. The result spans the full track, whereas touches keep the thumb half a
     * thumb-height away from each end.
     */
    public void setProgressAndThumb(int progre) {
        progress =max-progre;
        point.y = centreY - t_h+progress *t_h*2/max;
        invalidate();
    }

    private void init() {

        p = new Paint();
        p.setAntiAlias(true);
        bt_tiao = BitmapFactory.decodeResource(getResources(), R.drawable.ic_eq_progress);
        bt_kuai = BitmapFactory.decodeResource(getResources(), R.drawable.ic_eq_thumb);
        bt_xian = BitmapFactory.decodeResource(getResources(), R.drawable.ic_eq_xx);
        point = new Point();
        // These halves come from the unstretched track, so measureHeight reports the decoded
        // bitmap's height until onSizeChanged replaces it.
        t_w=bt_tiao.getWidth()/2;
        t_h=bt_tiao.getHeight()/2;
        x_h=bt_xian.getHeight()/2;
    }
    //拉伸图片
    public Bitmap small(Bitmap bitmap,int w,int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BigDecimal a=new BigDecimal(Integer.toString(h));
        BigDecimal b=new BigDecimal(Integer.toString(height));
        float scaleWidth =(float) w/width;
        float scaleHeight =a.divide(b,2,BigDecimal.ROUND_HALF_UP).floatValue();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        return resizeBmp;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        centreY = h / 2;
        // Each size change replaces bt_tiao with a stretched copy of the previous stretched copy.
        bt_tiao=small(bt_tiao,bt_tiao.getWidth(),h);
        t_w = bt_tiao.getWidth() / 2;
        t_h = bt_tiao.getHeight() / 2;
        // The thumb keeps the stored progress, placed as setProgressAndThumb places it.
        point.y = centreY - t_h + progress * t_h * 2 / max; //滑块的位置

        // The nine lines sit xing apart, centred on centreY: height 400 gives centreY 200 and xing
        // 40, so lines fall at 40, 80, up to 360.
        int xing=centreY/4-10;
        xp[4] = centreY; //横线的位置
        xp[3] = xp[4] - xing;
        xp[2] = xp[3] -xing;
        xp[1] = xp[2] - xing;
        xp[0] = xp[1] - xing;
        xp[5] = xp[4] + xing;
        xp[6] = xp[5] + xing;
        xp[7] = xp[6] + xing;
        xp[8] = xp[7] + xing;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        //画竖条
        c.drawBitmap(bt_tiao, bt_kuai.getWidth()/2-t_w, centreY - t_h, p);
        //画滑块
        if(b){
            c.drawBitmap(bt_kuai, 0, point.y-bt_kuai.getHeight()/2, p);
        }

        //画横线
        for (int i = 0; i < xp.length; i++) {
            // Tick lines start 30 pixels to the right of the track's full width, matching the
            // 30-pixel gap measureWidth reserves.
            c.drawBitmap(bt_xian, t_w*2+30, xp[i]-x_h, p);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {//EXACTLY表示设置了填充父布局或者是设置了具体的大小，直接使用给定的大小
            result = specSize;
        } else {//不等于EXACTLY有两种情况：AT_MOST或者是UNSPECIFIED，所以需要进行考虑与处理
            int padding = getPaddingLeft() + getPaddingRight();
            // The wrap-content width is thumb width plus padding plus the 30-pixel gap plus the
            // tick-line width.
            result = bt_kuai.getWidth() + padding+30+bt_xian.getWidth();
            if (specMode == MeasureSpec.AT_MOST) {
                result=Math.min(result,specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int padding = getPaddingTop() + getPaddingBottom();
            result = t_h*2 + padding;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event but ignores it, while a locked one (b false)
        // returns false and lets the event pass on.
        if (!isEnabled()) {
            return  true;
        }
        if(!b){
            return  false;
        }

        {
            lastX = (int) event.getRawX();
            lastY = (int) event.getY();
            // Every event, release included, moves the thumb to the clamped touch Y before the
            // action is examined.
            calcP();
            point.x = lastX;
            point.y = lastY;

            invalidate();
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changedListener != null) {
                    if (progress < 0) {
                        progress = 0;
                    }
                    if (progress > max) {
                        progress = max;
                    }
                    // Reports max - progress so the top of the track reads as the maximum;
                    // returning true on down keeps the rest of the gesture coming to this view.
                    changedListener.onProgressChanged(this, max - progress);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (changedListener != null) {
                    if (progress < 0) {
                        progress = 0;
                    }
                    if (progress > max) {
                        progress = max;
                    }
                    changedListener.onProgressChanged(this, max-progress);
                }
                break;
            // The release falls through into default and then reaches super.onTouchEvent like a
            // move does.
            case MotionEvent.ACTION_UP:
                if (changedListener != null) {
                    changedListener.onStopTrackingTouch(this);
                }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void calcP() {
        //滚动条滚动范围
        int top = (centreY - t_h)+bt_kuai.getHeight()/2;
        int bottom = (centreY + t_h)-bt_kuai.getHeight()/2;

        if ( lastY <top) {  //在滚动范围外的情况
            lastY = top;
        } else if (lastY > bottom) {
            lastY = bottom;
        }
        // With centreY 200, t_h 200 and a 40-pixel thumb, top is 20 and X is 360; a touch at Y 200
        // gives 24*180/360 = 12, reported as 24 - 12 = 12.
        int X=(t_h*2-(bt_kuai.getHeight()));
        //calculate progress： lastY-top区间为[0,X]
        progress =max*(lastY-top)/X;
    }
}

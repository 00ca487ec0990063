/*
 * A horizontal tuning scale drawn from bitmaps: 34 ticks with a tall one at every fifth index,
 * three value labels, and a marker below the ticks. onSizeChanged sets the tick centres in xp and
 * derives b, the pixels per value unit, from the first-to-last tick span and the range min..max.
 * setProgress turns a value into a marker x using b, and calcP turns a touch x back into a value.
 * The stored progress is re-applied after relayout or a band change. Touches are reported to one
 * onChangedListener as start, change and stop.
 */
package selneren.likecloudmusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.math.BigDecimal;

import selneren.likecloudmusic.R;
import selneren.likecloudmusic.utils.Utils;

public class RadioView extends View {
    private Paint p, textPaint;
    /**
     * Half widths and half heights of the tick and marker bitmaps, used to centre them on x
     * positions.
     */
    private int d_short_w, d_short_h, high_w, high_h, kuai_w, kuai_h;
    private int count_short = 27, count_high = 7;
    private int space = 25;
    /**
     * Centre x of each tick. Indexes divisible by 5 are the 7 tall ticks and the other 27 are
     * short.
     */
    private int[] xp = new int[count_short + count_high];
    int lastX, lastY;
    private Bitmap bt_short, bt_short_choice, bt_high, bt_kuai;
    private Point point;
    private int Y, textSize;
    private String[] text = new String[]{"75", "80", "90", "100"};
    private float progress;
    private float min = 75.00f, max = 108.00f;
    /**
     * Pixels per value unit, rounded down to one decimal. It is null until the first
     * onSizeChanged, and it scales in both directions.
     */
    private BigDecimal b;
    private onChangedListener changedListener;
    
    

    /**
     * Labels sit at ticks 5, 15 and 25 of 33 intervals. With 75..108 they read 80.0, 90.0 and
     * 100.0. b is recomputed from the xp of the last layout, and the marker is moved to the stored
     * progress.
     */
    public void setBand(float min,float max){
        this.min = min;
        this.max =max;
        text[1] = String.format("%.1f",min+(max-min)*5.0f/33.0f);
        text[2] = String.format("%.1f",min+(max-min)*15.0f/33.0f);
        text[3] = String.format("%.1f",min+(max-min)*25.0f/33.0f);
        b = (new BigDecimal(Integer.toString(xp[xp.length - 1] - xp[0])))
                .divide(new BigDecimal(Float.toString(max - min)), 1,
                        BigDecimal.ROUND_DOWN);
        // Re-applying the same value moves the marker for the new scale.
        this.setProgress(progress);
    }
    
    public void setChangedListener(onChangedListener changeListener){
        changedListener = changeListener;
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioView(Context context) {
        super(context);
        init();
    }

    public RadioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        p = new Paint();
        p.setAntiAlias(true);
        bt_short = BitmapFactory.decodeResource(getResources(), R.drawable.r_d);
        bt_short_choice = BitmapFactory.decodeResource(getResources(),
                R.drawable.r_d1);
        bt_high = BitmapFactory.decodeResource(getResources(), R.drawable.r_c);
        bt_kuai = BitmapFactory
                .decodeResource(getResources(), R.drawable.r_kuai);
        point = new Point();
        // // 点长度
        d_short_w = bt_short.getWidth() / 2;
        d_short_h = bt_short.getHeight() / 2;
        high_w = bt_high.getWidth() / 2;
        high_h = bt_high.getHeight() / 2;
        kuai_w = bt_kuai.getWidth() / 2;
        kuai_h = bt_kuai.getHeight() / 2;
        // //文字位置
        textSize = Utils.dpToPx(getResources(), 18);
        // Y is the top of the tick row. It leaves room for the labels, whose baseline is Y - 30.
        Y = textSize + 40;
        // //文字画笔
        textPaint = new Paint();
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.GRAY);
    }

    public float getProgress() {
        return this.progress;
    }

    /**
     * The value is always stored, but the marker only moves once b exists. Example: b = 20.0 with
     * min 75 puts progress 90 at xp[0] + 15 * 20 = xp[0] + 300.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        if (b == null)
            return;
        BigDecimal big = (new BigDecimal(Float.toString(progress)))
                .subtract(new BigDecimal(Float.toString(min)));
        point.x = big.multiply(b).intValue() + xp[0];
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        point.x = w / 2;
        // The width left after all tick bitmaps and one marker width is shared equally among the
        // 33 gaps. Integer division drops the remainder.
        space = (w - 2 * d_short_w * count_short - 2 * high_w * count_high - kuai_w)
                / (count_high + count_short - 1);
        for (int i = 0; i < xp.length; i++) {
            int k = i / 5;
            if (i % 5 == 0) {
                // Tall tick i = 5k: k tall and i - k short ticks come before it, then i gaps and
                // its own half width. It is shifted by half a marker width so the marker fits at
                // the ends.
                xp[i] = k * high_w * 2 + space * i + (i - k) * d_short_w * 2
                        + high_w + kuai_w / 2;
            } else {

                // Short tick: k + 1 tall ticks, i - 1 - k short ticks and i gaps come before it,
                // plus its own half width.
                xp[i] = high_w * 2 * (k + 1) + space * i + d_short_w * 2
                        * (i - 1 - k) + d_short_w + kuai_w / 2;
            }
        }
        b = (new BigDecimal(Integer.toString(xp[xp.length - 1] - xp[0])))
                .divide(new BigDecimal(Float.toString(max - min)), 1,
                        BigDecimal.ROUND_DOWN);
        // Puts the marker back at the stored value on the new layout, replacing the provisional
        // centre set above.
        this.setProgress(progress);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for (int i = 0; i < xp.length; i++) {
            if (i % 5 == 0) {
                canvas.drawBitmap(bt_high, xp[i] - high_w, Y, p);
            } else {
                // A short tick whose width strictly contains the marker x is drawn with the
                // selected bitmap. Tall ticks never change.
                if (point.x > xp[i] - d_short_w
                        && point.x < xp[i] + d_short_w) {
                    // Short ticks are bottom-aligned with the tall ones.
                    canvas.drawBitmap(bt_short_choice, xp[i] - d_short_w, high_h
                            * 2 - d_short_h * 2 + Y, p);
                } else {
                    canvas.drawBitmap(bt_short, xp[i] - d_short_w, high_h * 2
                            - d_short_h * 2 + Y, p);
                }
            }
        }
        // The marker is centred on point.x, 10 px below the tick row.
        canvas.drawBitmap(bt_kuai, point.x - kuai_w, high_h * 2 + 10 + Y, p);
        // Each label is centred over its tall tick by subtracting half its measured width.
        canvas.drawText(text[1], xp[5]
                - getFontlength(textPaint, text[1]) / 2.0f, Y - 30, textPaint);
        canvas.drawText(text[2], xp[15]
                - getFontlength(textPaint, text[2]) / 2.0f, Y - 30, textPaint);
        canvas.drawText(text[3], xp[25]
                - getFontlength(textPaint, text[3]) / 2.0f, Y - 30, textPaint);
    }

    // 获取文字的宽度
    public static float getFontlength(Paint paint, String str) {
        return paint.measureText(str);
    }

    // 获取文字距离上下的高度
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Half the ascent-plus-descent span, as a positive number. Adding it to a centre y gives a
        // baseline that centres the text vertically.
        return -(fm.ascent + fm.descent) / 2.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) { // 测量模式为确定大小
            result = size;
        } else { // 如果是 AT_MOST 和 UNSPECIFIED 模式，则设置为指定大小
            // The natural width is computed with the current space, which is 25 until the first
            // layout. It includes a full marker width.
            result = getPaddingLeft()
                    + getPaddingRight()
                    + d_short_w
                    * 2
                    * count_short
                    + high_w
                    * 2
                    * count_high
                    + space
                    * (count_short + count_high - 1)
                    + kuai_w * 2;
            if (mode == MeasureSpec.AT_MOST) {
                // AT_MOST时需要在指定大小内选择尽可能多的空间
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) { // 测量模式为确定大小
            result = size;
        } else { // 如果是 AT_MOST 和 UNSPECIFIED 模式，则设置为指定大小
            // Room for labels (Y), tall ticks, the marker and a 30 px margin.
            result = getPaddingTop() + getPaddingBottom() + high_h * 2
                    + kuai_h * 2 + 30 + Y;
            if (mode == MeasureSpec.AT_MOST) {
                // AT_MOST时需要在指定大小内选择尽可能多的空间
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes the event, but it changes nothing and reports nothing.
        super.onTouchEvent(event);
        if (!this.isEnabled())
            return true;
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        // calcP clamps lastX to the tick span, so the marker below never leaves the scale.
        calcP();
        point.x = lastX;
        point.y = lastY;
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (changedListener != null) {
                    changedListener.onProgressStart(progress);
                    changedListener.onProgressChanged(progress);
                }
                // Returning true on down keeps the MOVE and UP events of the gesture coming to
                // this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (changedListener != null) {
                    changedListener.onProgressChanged(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (changedListener != null) {
                    changedListener.onProgressStop(progress);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Needs b from a previous layout. Example: with xp[0] at 40, b = 20.0 and min 75, a touch at x
     * 345 gives 305 / 20 = 15.25, rounded down to 15.2, so progress is 90.2.
     */
    private void calcP() {

        int p1 = xp[0];
        int p2 = xp[xp.length - 1];
        if (lastX < p1) {
            lastX = p1;
        } else if (lastX > p2) {
            lastX = p2;
        }
        BigDecimal big = new BigDecimal(Integer.toString(lastX - xp[0]));
        BigDecimal min2 = new BigDecimal(Float.toString(min));
        progress = big.divide(b, 1, BigDecimal.ROUND_DOWN).add(min2).floatValue();
        Log.d("xing", "pro= " + progress);
    }
    
    /**
     * progressVal is the value from calcP at each event. Start is always followed by a change on
     * touch down.
     */
    public static interface onChangedListener{
        public void onProgressChanged(float progressVal);
        public void onProgressStart(float progressVal);
        public void onProgressStop(float progressVal);
    }
}

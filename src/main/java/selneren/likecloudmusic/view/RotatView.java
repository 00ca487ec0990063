/*
 * A square custom view that draws a bitmap rotated by a drag-controlled angle, with a red arc
 * whose sweep shows that same angle. Touch events measure the finger's angle around the view
 * centre. Each move step is folded into -180..180, added to the angle, and clamped to 0..270. The
 * step's direction and the offset from the press angle go to the MoveInterface listener. A bitmap
 * must be set before the view has any size or can draw.
 */
package selneren.likecloudmusic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import selneren.likecloudmusic.ui.activity.MainActivity;

public class RotatView extends View {
    /**
     * Applied in onDrawpic to add anti-aliasing and bitmap filtering, so rotated edges come out
     * smooth.
     */
    private PaintFlagsDrawFilter pfd;
    Bitmap rotatBitmap;
    /**
     * deta_degree is the accumulated rotation that addDegree keeps in [0,270]. current_degree is
     * the touch angle at the last event. upcurrent is the angle where the press began.
     */
    float deta_degree,up_x,up_y,current_degree,upcurrent;
    float down_x,down_y,o_x,o_y,move_x,move_y;
    int width, height;
    /**
     * Side of the square the view measures to. Only the bitmap width feeds it.
     */
    double maxwidth;
    boolean isClockWise;
    /**
     * Gates onTouchEvent; touch is enabled by default.
     */
    private boolean bol=true;
    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * enable or disable the touch event
     * @param bol whether touch events are handled
     */
    public void setOnTouchable(boolean bol) {
        this.bol=bol;
    }

    private void init(){
        pfd=new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        // No bitmap exists yet, so this returns early and maxwidth stays 0 until setRotatBitmap
        // runs.
        initSize();
    }

    public void setRotatBitmap(Bitmap rotatBitmap) {
        this.rotatBitmap = rotatBitmap;
        initSize();
        postInvalidate();
    }

    /**
     * 通过res id，设置提供旋转的bitmap
     * @param resourceId 图片的res id
     */
    public void setRotatDrawableResource(int resourceId){

        // The cast throws ClassCastException if the resource is not a BitmapDrawable.
        setRotatDrawable((BitmapDrawable)getContext().getResources().getDrawable(resourceId));
    }

    public void setRotatDrawable(BitmapDrawable drawable){
        setRotatBitmap(drawable.getBitmap());
    }

    private void initSize(){
        if(rotatBitmap==null)return;
        width=rotatBitmap.getWidth();
        height=rotatBitmap.getHeight();
        // Example: a 200px-wide bitmap gives maxwidth 210 and centre (105,105).
        maxwidth=width+10;
        o_x=o_y=(float) (maxwidth/2);
    }
    /**
     * Clamps at both ends: 260 plus 20 stops at 270, and 5 minus 10 stops at 0, so dragging past
     * an end stops the rotation.
     */
    private void addDegree(float de){
        deta_degree+=de;

        if(deta_degree>270){
            deta_degree=270;
        }
        if(deta_degree<0){
            deta_degree=0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc is drawn first so the bitmap lies on top of it.
        onDrawArc(canvas);
        onDrawpic(canvas);
    }

    private void onDrawArc(Canvas canvas){
        Paint paint = new Paint();


        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(6);
        RectF rectF = new RectF();
        // An inset of 4 keeps the 6px stroke, half of which lies outside the path, inside the
        // view.
        int a = 4;
        rectF.left = a;
        rectF.top = a;

        rectF.right = getWidth() - a;
        rectF.bottom = getHeight() - a;
        // Android angles run clockwise from 3 o'clock, so the arc starts lower left and at 270
        // ends lower right (135+270=405=45).
        canvas.drawArc(rectF, 135,deta_degree, false, paint);
        Log.i("22", "dede:" + deta_degree);
    }

    private void onDrawpic(Canvas canvas){
        Paint paint=new Paint();
        Matrix matrix=new Matrix();
        // With the pre calls, points move to the bitmap centre, rotate by deta_degree+45, and move
        // back. postTranslate then centres the image in the square, 5px across for a 200px bitmap.
        matrix.setTranslate(width/2.0f, height/2.0f);
        matrix.preRotate(deta_degree+45.0f);
        matrix.preTranslate(-width/2.0f, -height/2.0f);
        matrix.postTranslate((float)(maxwidth-width)/2, (float)(maxwidth-height)/2);
        canvas.setDrawFilter(pfd);
        canvas.drawBitmap(rotatBitmap, matrix, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and always reports maxwidth by maxwidth.
        setMeasuredDimension((int)maxwidth, (int)maxwidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!bol){
            // Returning false lets parents handle the event.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                down_x=up_x=event.getX();
                down_y=up_y=event.getY();
                upcurrent=detaDegree(o_x, o_y, up_x, up_y);
                break;
            case MotionEvent.ACTION_DOWN:
                down_x=event.getX();
                down_y=event.getY();
                current_degree=detaDegree(o_x, o_y, down_x, down_y);
                // current_degree is updated on each move, but upcurrent keeps the press angle for
                // the listener's offset.
                upcurrent=detaDegree(o_x, o_y, down_x, down_y);
                break;
            case MotionEvent.ACTION_MOVE:
                // Stops the static scroll view in MainActivity from taking the drag as a scroll.
                MainActivity.nestedScrollView.requestDisallowInterceptTouchEvent(true);
                move_x=event.getX();
                move_y=event.getY();
                down_x=event.getX();
                down_y=event.getY();
                float current=detaDegree(o_x, o_y, move_x, move_y);
                // Example: going from 350 to 10 gives -340, which is folded to +20, a clockwise
                // step.
                float detad=current-current_degree;
                // keep the step small when the angle wraps around
                if(detad<-180){
                    detad+=360;
                }else if(detad>180){
                    detad-=360;
                }
                // A zero step counts as counterclockwise.
                if(detad>0){
                    isClockWise=true;
                }else{
                    isClockWise=false;
                }
                // The direction comes from the folded step, and the delta is measured from the
                // press angle. The listener must be set before any drag.
                moveInterface.OnMoveListener(isClockWise,current-upcurrent);

                addDegree(detad);

                // The next move measures its step from this angle.
                current_degree=current;
                postInvalidate();

                break;
        }
        // Consuming the event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * calculate the degrees between src and target
     * @param src_x source x
     * @param src_y source y
     * @param target_x target x
     * @param target_y target y
     */
    float detaDegree(float src_x,float src_y,float target_x,float target_y){
        // Screen y grows downward, so the returned angle grows clockwise.
        float x=target_x-src_x;
        float y=target_y-src_y;
        double degree;

        // Example: x=-1, y=1 gives atan(1)=π/4, so π-π/4, which is 135.
        if(x!=0){
            float tan=Math.abs(y/x);
            if(x>0){
                if(y>=0){
                    degree=Math.atan(tan);
                }else{
                    degree=Math.PI*2-Math.atan(tan);
                }

            }else{
                if(y>=0){
                    degree=Math.PI-Math.atan(tan);
                }else{
                    degree=Math.PI+Math.atan(tan);
                }
            }
        }else{
            // On the vertical axis, y>0 gives 90. Any other y, zero included, gives -90 instead of
            // 270. The fold in onTouchEvent absorbs that jump.
            if(y>0){
                degree=Math.PI/2;
            }else{
                degree=-(Math.PI/2);
            }
        }
        return (float) (degree*180/Math.PI);
    }

    public interface MoveInterface{
        void OnMoveListener(boolean isClockWise, float det);
    }

    /**
     * Null until setMoveInterface is called.
     */
    MoveInterface moveInterface;

    public MoveInterface getMoveInterface() {
        return moveInterface;
    }

    public void setMoveInterface(MoveInterface moveInterface) {
        this.moveInterface = moveInterface;
    }
}

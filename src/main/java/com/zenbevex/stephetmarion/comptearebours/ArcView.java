/*
 * Paints a filled pie slice that starts at the top of a circle, inside a black outline. The
 * slice's sweep is an angle set from outside, and the fill colour changes from green to orange to
 * red as that angle nears zero.
 */
package com.zenbevex.stephetmarion.comptearebours;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

class ArcView extends View {

    private final Paint mPaint;
    private final Paint mStrokePaint;
    /**
     * Sweep in degrees; a negative value runs counterclockwise from the top, so -360 fills the
     * whole circle.
     */
    private float arcAngle;

    public ArcView(Context context, float startAngle, LinearLayout arcLayout) {
        super(context);
        arcAngle=startAngle;
        mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.customerGreen));

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(3.0f);
        mStrokePaint.setColor(Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int cx = w / 2;
        int cy = h / 2;
        // Radius is half the smaller side minus a 30 px margin, e.g. a 1080x600 canvas gives cx
        // 540, cy 300 and a radius of 270.
        int size;
        if (w>=h) {
            size = cy - 30;
        }
        else size = cx - 30;
        final RectF rectf = new RectF(cx - size, cy - size, cx + size, cy + size);

        //detect critical times
        if (Math.abs(arcAngle)<30) mPaint.setColor(Color.RED);
        else if (Math.abs(arcAngle)<120){
            mPaint.setARGB(0xFF, 0xFF, 0xA5, 0x00); //Orange
        }

        // Start angle 270 is the top of the circle, and the last argument true joins the arc to
        // the centre to form a slice.
        canvas.drawArc(rectf, 270F, arcAngle, true, mPaint);
        canvas.drawCircle(cx,cy, size, mStrokePaint);

    }

    public float getArcAngle() {
        return arcAngle;
    }

    public void setArcAngle(float arcAngle) {
        this.arcAngle = arcAngle;
    }


}

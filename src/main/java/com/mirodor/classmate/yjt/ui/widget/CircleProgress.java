/*
 * Draws a full light-grey ring, then a coloured arc running clockwise from twelve o'clock over
 * progress*3.6 degrees, then the percent text centred; setMainProgress stores the value and
 * invalidates to trigger a redraw.
 */
package com.mirodor.classmate.yjt.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download progress ring with the percentage in its middle.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Percent done, 0 to 100. */
    public void setMainProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width and the oval is inset by it: a 100-pixel view gets a
        // 10-pixel stroke on an oval from 10 to 90.
        float stroke = getWidth() / 10f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x33, 0x99, 0xdd));
        // Example: 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 3.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(progress + "%", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}

package com.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Small replacement for the chart library's line graph: joins each series' points in range with
 * lines; a point outside the vertical range is not drawn and breaks the line.
 */
public class i extends a_2 {

    public i(Context context, String title) {
        super(context, title);
    }

    @Override
    protected void drawSeries(Canvas canvas, g line, float left, float top, float right, float bottom) {
        if (line.points.length == 0) {
            return;
        }
        double firstX = line.points[0].x;
        double spanX = line.points[line.points.length - 1].x - firstX;
        paint.setColor(line.style.color);
        paint.setStrokeWidth(line.style.thickness);
        paint.setStyle(Paint.Style.STROKE);

        float lastX = 0, lastY = 0;
        boolean hasLast = false;
        for (d point : line.points) {
            if (point.y < minY() || point.y > maxY()) {
                hasLast = false;
                continue;
            }
            float x = left + (float) (spanX > 0 ? (point.x - firstX) / spanX : 0) * (right - left);
            float y = bottom - (float) ((point.y - minY()) / (maxY() - minY())) * (bottom - top);
            if (hasLast) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            } else {
                canvas.drawPoint(x, y, paint);
            }
            lastX = x;
            lastY = y;
            hasLast = true;
        }
    }
}

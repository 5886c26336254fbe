package com.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for the chart library's graph view: draws the title, labelled horizontal grid
 * lines, the horizontal labels and each series, scaled to the view's size. The vertical range
 * follows the temperature unit: 95 to 104 for F, else 35 to 40.
 */
public abstract class a_2 extends View {
    private static final float MARGIN = 40f;

    private final String title;
    private final List<g> series = new ArrayList<g>();
    private String[] horizontalLabels = new String[0];
    private int horizontalLines;
    private String temperatureUnit;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public a_2(Context context, String title) {
        super(context);
        this.title = title;
    }

    public void setTemperatureUnit(String unit) {
        temperatureUnit = unit;
    }

    public void setHorizontalLabels(String[] labels) {
        horizontalLabels = labels;
    }

    public void setHorizontalLines(int lines) {
        horizontalLines = lines;
    }

    public void a(g line) {
        series.add(line);
        invalidate();
    }

    protected float minY() {
        return "F".equals(temperatureUnit) ? 95f : 35f;
    }

    protected float maxY() {
        return "F".equals(temperatureUnit) ? 104f : 40f;
    }

    /** Draws one series inside the plot from left to right and top to bottom. */
    protected abstract void drawSeries(Canvas canvas, g line, float left, float top, float right, float bottom);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = MARGIN;
        float top = MARGIN;
        float right = getWidth() - MARGIN / 2;
        float bottom = getHeight() - MARGIN;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(18f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, getWidth() / 2f, MARGIN / 2, paint);

        paint.setTextSize(12f);
        paint.setStrokeWidth(1f);
        for (int k = 0; k < horizontalLines; k++) {
            float share = horizontalLines > 1 ? k / (float) (horizontalLines - 1) : 0f;
            float y = bottom - share * (bottom - top);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.format("%.1f", minY() + share * (maxY() - minY())), left - 4, y + 4, paint);
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < horizontalLabels.length; k++) {
            if (horizontalLabels[k] == null || horizontalLabels[k].isEmpty()) {
                continue;
            }
            float share = horizontalLabels.length > 1 ? k / (float) (horizontalLabels.length - 1) : 0f;
            canvas.drawText(horizontalLabels[k], left + share * (right - left), bottom + MARGIN / 2, paint);
        }

        for (g line : series) {
            drawSeries(canvas, line, left, top, right, bottom);
        }
    }
}

// Stand-in for GraphView 3.x GraphView (the served 4.x has other class names): a View that draws
// the title at the top, the horizontal labels spread along the bottom, and in between each series
// scaled to the range of all the data; subclasses draw a series.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends View {
    private static final int DEFAULT_HEIGHT_DP = 200;

    public static class GraphViewData {
        final double x;
        final double y;

        public GraphViewData(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }

    private final String title;
    private final GraphViewStyle style;
    private final List<GraphViewSeries> series = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] horizontalLabels = new String[0];

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
        style = new GraphViewStyle(14 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setHorizontalLabels(String[] labels) {
        horizontalLabels = labels;
        invalidate();
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = style.textSize;
        textPaint.setTextSize(textSize);
        float left = textSize;
        float right = getWidth() - textSize;
        float top = 2 * textSize;
        float bottom = getHeight() - 2 * textSize;

        textPaint.setTextAlign(Paint.Align.CENTER);
        if (title != null) {
            canvas.drawText(title, getWidth() / 2f, textSize * 1.25f, textPaint);
        }
        for (int i = 0; i < horizontalLabels.length; i++) {
            float x = horizontalLabels.length == 1 ? getWidth() / 2f
                    : left + (right - left) * i / (horizontalLabels.length - 1);
            textPaint.setTextAlign(i == 0 ? Paint.Align.LEFT
                    : i == horizontalLabels.length - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            canvas.drawText(horizontalLabels[i], x, getHeight() - textSize * 0.5f, textPaint);
        }

        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.values) {
                minX = Math.min(minX, d.x);
                maxX = Math.max(maxX, d.x);
                minY = Math.min(minY, d.y);
                maxY = Math.max(maxY, d.y);
            }
        }
        // A flat range is drawn across the middle.
        double spanX = maxX > minX ? maxX - minX : 1;
        double spanY = maxY > minY ? maxY - minY : 1;
        double baseY = maxY > minY ? minY : minY - 0.5;
        for (GraphViewSeries s : series) {
            float[] xs = new float[s.values.length];
            float[] ys = new float[s.values.length];
            for (int i = 0; i < s.values.length; i++) {
                xs[i] = (float) (left + (right - left) * (s.values[i].x - minX) / spanX);
                ys[i] = (float) (bottom - (bottom - top) * (s.values[i].y - baseY) / spanY);
            }
            drawSeries(canvas, xs, ys);
        }
    }
}

/*
 * Stand-in for MPAndroidChart's LineChart, which no registry here serves: a plain View that keeps
 * its LineData, draws each data set as a line over a grid with the x-axis labels of its formatter,
 * and tells the value-selected listener which point a tap was nearest to.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends Chart<LineData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = false;
    private boolean highlightPerDragEnabled = true;
    private boolean pinchZoom = false;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /**
     * These five flags are only stored and nothing in this stub reads them, so the chart never
     * drags, scales, pinch-zooms or paints a grid background, unlike MPAndroidChart's LineChart,
     * which acts on each of them.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    private float left() {
        return getPaddingLeft() + 40 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    private float top() {
        return getPaddingTop() + 24 * density;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - 24 * density;
    }

    /**
     * The y range here always takes in 0, whereas MPAndroidChart fits the axis to the data with
     * some spacing unless a minimum is set on it.
     */
    private float minY() {
        return Math.min(0f, data.getYMin());
    }

    private float maxY() {
        return data.getYMax() > minY() ? data.getYMax() : minY() + 1f;
    }

    private float toScreenX(float x) {
        float maxX = data.getXMax() > 0f ? data.getXMax() : 1f;
        return left() + (right() - left()) * x / maxX;
    }

    private float toScreenY(float y) {
        return bottom() - (bottom() - top()) * (y - minY()) / (maxY() - minY());
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        int lines = 4;
        for (int i = 0; i <= lines; i++) {
            float y = top() + (bottom() - top()) * i / lines;
            if (axisLeft.isDrawGridLinesEnabled()) {
                canvas.drawLine(left(), y, right(), y, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(xAxis.getTextSize() * density);
        // Only the left axis gets value labels, and no axis's enabled flag is checked;
        // MPAndroidChart also draws a right axis by default and hides any axis that is disabled.
        for (int i = 0; i <= lines; i++) {
            float y = top() + (bottom() - top()) * i / lines;
            float value = maxY() - (maxY() - minY()) * i / lines;
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(String.valueOf(Math.round(value)), left() - 2 * density, y, paint);
        }
        int labels = Math.max(1, xAxis.getLabelCount());
        for (int i = 0; i < labels; i++) {
            float value = labels == 1 ? 0f : data.getXMax() * i / (labels - 1);
            float x = toScreenX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, top(), x, bottom(), paint);
            }
            String label = xAxis.getValueFormatter() == null ? String.valueOf(Math.round(value))
                    : xAxis.getValueFormatter().getFormattedValue(value, xAxis);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(label, x, bottom() + xAxis.getTextSize() * density + 2 * density, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(left(), bottom(), right(), bottom(), paint);
        }
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = toScreenX(e.getX());
                float y = toScreenY(e.getY());
                if (i > 0) {
                    Entry prev = set.getEntryForIndex(i - 1);
                    paint.setColor(set.getColor(0));
                    paint.setStrokeWidth(set.getLineWidth() * density);
                    canvas.drawLine(toScreenX(prev.getX()), toScreenY(prev.getY()), x, y, paint);
                }
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius() * density, paint);
            }
        }
        paint.setStrokeWidth(1f);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight nearest = null;
        double best = Double.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                double dx = toScreenX(e.getX()) - x;
                double dy = toScreenY(e.getY()) - y;
                double distance = Math.sqrt(dx * dx + dy * dy);
                if (distance < best) {
                    best = distance;
                    nearest = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        return nearest;
    }

    @Override
    protected int legendCount() {
        return data.getDataSetCount();
    }

    @Override
    protected int legendColor(int index) {
        return data.getDataSetByIndex(index).getColor(0);
    }

    @Override
    protected String legendLabel(int index) {
        return data.getDataSetByIndex(index).getLabel();
    }
}

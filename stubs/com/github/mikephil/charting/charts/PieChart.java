/*
 * Stand-in for MPAndroidChart's PieChart, which no registry here serves: a plain View that keeps
 * its PieData, draws one slice per entry in the set's colours (with the hole and the centre text),
 * and tells the value-selected listener which slice a tap fell on.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {

    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private CharSequence centerText = "";
    private Typeface centerTextTypeface;
    private int centerTextColor = Color.BLACK;
    private boolean drawCenterText = true;
    private boolean drawSliceText = true;
    private boolean usePercentValues = false;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        this.transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
    }

    /**
     * Nothing in this stub reads rotationEnabled, so the pie never turns under a drag, unlike
     * MPAndroidChart's PieChart.
     */
    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        this.centerTextTypeface = typeface;
    }

    public void setCenterTextColor(int color) {
        this.centerTextColor = color;
    }

    public void setDrawCenterText(boolean enabled) {
        this.drawCenterText = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    /** The stand-in does not animate: the chart is drawn at once. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    private IPieDataSet set() {
        return data.getDataSetByIndex(0);
    }

    private float total() {
        float total = 0f;
        for (int i = 0; i < set().getEntryCount(); i++) {
            total += Math.abs(set().getEntryForIndex(i).getValue());
        }
        return total;
    }

    private RectF circle() {
        float left = getPaddingLeft() + extraLeft * density;
        float top = getPaddingTop() + extraTop * density;
        float right = getWidth() - getPaddingRight() - extraRight * density;
        float bottom = getHeight() - getPaddingBottom() - extraBottom * density;
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2f);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        return new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF oval = circle();
        float total = total();
        float radius = oval.width() / 2f;
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set().getEntryCount(); i++) {
            PieEntry e = set().getEntryForIndex(i);
            float sweep = total == 0f ? 0f : 360f * Math.abs(e.getValue()) / total;
            paint.setColor(set().getColor(i));
            // Slice space is taken off the end of each sweep as degrees here, while MPAndroidChart
            // reads it as a gap in dp between slices.
            canvas.drawArc(oval, angle, Math.max(0f, sweep - set().getSliceSpace()), true, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float tx = oval.centerX() + (float) Math.cos(mid) * radius * 0.75f;
            float ty = oval.centerY() + (float) Math.sin(mid) * radius * 0.75f;
            paint.setColor(data.getValueTextColor());
            paint.setTextSize(data.getValueTextSize() * density);
            paint.setTypeface(data.getValueTypeface());
            paint.setTextAlign(Paint.Align.CENTER);
            float shown = usePercentValues && total != 0f ? 100f * e.getValue() / total : e.getValue();
            String value = data.getValueFormatter() == null ? String.valueOf(shown)
                    : data.getValueFormatter().getFormattedValue(shown, e, 0);
            canvas.drawText(value, tx, ty, paint);
            if (drawSliceText && e.getLabel() != null) {
                canvas.drawText(e.getLabel(), tx, ty + data.getValueTextSize() * density, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(oval.centerX(), oval.centerY(), radius * transparentCircleRadiusPercent / 100f, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), radius * holeRadiusPercent / 100f, paint);
        }
        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(centerTextColor);
            paint.setTypeface(centerTextTypeface);
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), oval.centerX(), oval.centerY(), paint);
        }
        paint.setTypeface(null);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF oval = circle();
        float radius = oval.width() / 2f;
        float dx = x - oval.centerX();
        float dy = y - oval.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || (drawHole && distance < radius * holeRadiusPercent / 100f)) {
            return null;
        }
        float touched = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((touched - rotationAngle) % 360f + 360f) % 360f;
        float total = total();
        float angle = 0f;
        for (int i = 0; i < set().getEntryCount(); i++) {
            PieEntry e = set().getEntryForIndex(i);
            angle += total == 0f ? 0f : 360f * Math.abs(e.getValue()) / total;
            if (fromStart < angle) {
                return new Highlight(i, e.getY(), 0);
            }
        }
        return null;
    }

    /** A pie highlight's x is the index of its slice. */
    @Override
    protected Entry entryFor(Highlight h) {
        return set().getEntryForIndex((int) h.getX());
    }

    @Override
    protected int legendCount() {
        return set().getEntryCount();
    }

    @Override
    protected int legendColor(int index) {
        return set().getColor(index);
    }

    @Override
    protected String legendLabel(int index) {
        return set().getEntryForIndex(index).getLabel();
    }
}

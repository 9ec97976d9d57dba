/*
 * Stand-in for MPAndroidChart's Chart (the base of PieChart and LineChart), which no registry here
 * serves: a plain View that keeps its data and its value-selected listener, draws the data simply,
 * and reports a tapped entry to the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T data;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight[] highlighted;
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected boolean touchEnabled = true;
    protected boolean highlightPerTapEnabled = true;
    protected float dragDecelerationFrictionCoef = 0.9f;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public void highlightValues(Highlight[] highs) {
        this.highlighted = highs;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // This stub stores the coefficient as given, while MPAndroidChart clamps it, turning a
        // negative value into 0 and 1 or more into 0.999.
        this.dragDecelerationFrictionCoef = coef;
    }

    /**
     * This stub keeps the offsets as raw numbers, while MPAndroidChart converts each from dp to
     * pixels when it stores it.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn at once. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /** The stand-in does not animate: the chart is drawn at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The entry drawn at this point of the view, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected abstract void drawData(Canvas canvas);

    protected boolean hasValues() {
        if (data == null) {
            return false;
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            if (data.getDataSetByIndex(i).getEntryCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !highlightPerTapEnabled || !hasValues()) {
            return super.onTouchEvent(event);
        }
        // Every tap on an entry highlights it and calls onValueSelected here, even when it is
        // already highlighted; in MPAndroidChart a tap on the highlighted entry clears the
        // highlight and calls onNothingSelected instead.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null) {
                highlightValues(null);
                if (selectionListener != null) {
                    selectionListener.onNothingSelected();
                }
            } else {
                highlightValues(new Highlight[]{h});
                if (selectionListener != null) {
                    selectionListener.onValueSelected(entryFor(h), h);
                }
            }
        }
        return true;
    }

    /** The entry a highlight points at: the one of its data set whose x is the highlight's. */
    protected Entry entryFor(Highlight h) {
        IDataSet<? extends Entry> set = data.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasValues()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawData(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    /** The legend entries as "colour, label" lines: one per slice for a pie, one per set else. */
    protected abstract int legendCount();

    protected abstract int legendColor(int index);

    protected abstract String legendLabel(int index);

    private void drawLegend(Canvas canvas) {
        float text = 10 * density;
        float box = 8 * density;
        float gap = 4 * density;
        paint.setTextSize(text);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        int count = legendCount();
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? text + gap
                : getHeight() - gap - (vertical ? (count - 1) * (text + gap) : 0);
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                ? getWidth() * 2f / 3f
                : (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER
                && !vertical ? getWidth() / 4f : gap);
        for (int i = 0; i < count; i++) {
            String label = legendLabel(i) == null ? "" : legendLabel(i);
            paint.setColor(legendColor(i));
            canvas.drawRect(x, y - box, x + box, y, paint);
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x + box + gap, y, paint);
            if (vertical) {
                y += text + gap;
            } else {
                x += box + 2 * gap + paint.measureText(label);
            }
        }
    }
}

/*
 * Stand-in for MPAndroidChart's PieDataSet: the slices of one pie and how they are drawn.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.data.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> implements IPieDataSet {

    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    private float sliceSpace = 0f;
    /**
     * The selection shift, value-line settings and value position are only stored: a selected
     * slice is not pushed out, and values are always drawn inside their slice, even where
     * MPAndroidChart would place them outside with lines for OUTSIDE_SLICE.
     */
    private float selectionShift = 18f;
    private float valueLinePart1OffsetPercentage = 75f;
    private float valueLinePart1Length = 0.3f;
    private float valueLinePart2Length = 0.4f;
    private ValuePosition yValuePosition;

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float space) {
        this.sliceSpace = space;
    }

    @Override
    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public void setValueLinePart1OffsetPercentage(float value) {
        this.valueLinePart1OffsetPercentage = value;
    }

    public void setValueLinePart1Length(float value) {
        this.valueLinePart1Length = value;
    }

    public void setValueLinePart2Length(float value) {
        this.valueLinePart2Length = value;
    }

    public void setYValuePosition(ValuePosition position) {
        this.yValuePosition = position;
    }
}

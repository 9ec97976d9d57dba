/*
 * Stand-in for MPAndroidChart's PieData: the one data set of a pie chart.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.data.interfaces.datasets.IPieDataSet;

import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(IPieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}

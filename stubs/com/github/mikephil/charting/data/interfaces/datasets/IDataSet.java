/*
 * Stand-in for MPAndroidChart's IDataSet: a labelled list of entries with their colours.
 */
package com.github.mikephil.charting.data.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    int getColor(int index);
}

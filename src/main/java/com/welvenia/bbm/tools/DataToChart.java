/*
 * Extends the chart library's PieEntry and passes the value and label to it. It adds two strings
 * that are set once in the constructor and read back through getters, and it computes nothing
 * else.
 */
package com.welvenia.bbm.tools;

import com.github.mikephil.charting.data.PieEntry;

/**
 * A pie slice that remembers what it stands for: type "cat" for a category, "bbm" for a
 * statement, and idData the id of that row, so a tap on the slice can open it.
 */
public class DataToChart extends PieEntry {

    private String idData;
    private String type;

    public DataToChart(String idData, float value, String type, String label) {
        super(value, label);
        this.idData = idData;
        this.type = type;
    }

    public String getIdData() {
        return idData;
    }

    public String getType() {
        return type;
    }
}

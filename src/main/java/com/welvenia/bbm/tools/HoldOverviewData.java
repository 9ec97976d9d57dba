/*
 * Holds two long date values and two pairs of in/out double totals, set together through the
 * constructor or one at a time through getters and setters. toString prints every field, putting
 * each one after the first on its own line.
 */
package com.welvenia.bbm.tools;

public class HoldOverviewData {

    long date1;
    long date2;

    double totalIn = 0;
    double totalOut;
    double totalIn2;
    double totalOut2;

    /**
     * Values are stored exactly as given, with no range or ordering check between date1 and date2.
     */
    public HoldOverviewData(long date1, long date2, double totalIn, double totalOut, double totalIn2, double totalOut2) {
        this.date1 = date1;
        this.date2 = date2;
        this.totalIn = totalIn;
        this.totalOut = totalOut;
        this.totalIn2 = totalIn2;
        this.totalOut2 = totalOut2;
    }

    @Override
    public String toString() {
        // Each ",\n" starts a new line, so the output spans six lines ending with the closing
        // brace.
        return "HoldOverviewData{" +
                "date1=" + date1 +
                ",\n date2=" + date2 +
                ",\n totalIn=" + totalIn +
                ",\n totalOut=" + totalOut +
                ",\n totalIn2=" + totalIn2 +
                ",\n totalOut2=" + totalOut2 +
                '}';
    }

    public long getDate1() {
        return date1;
    }

    public void setDate1(long date1) {
        this.date1 = date1;
    }

    public long getDate2() {
        return date2;
    }

    public void setDate2(long date2) {
        this.date2 = date2;
    }

    public double getTotalIn() {
        return totalIn;
    }

    public void setTotalIn(double totalIn) {
        this.totalIn = totalIn;
    }

    public double getTotalOut() {
        return totalOut;
    }

    public void setTotalOut(double totalOut) {
        this.totalOut = totalOut;
    }

    public double getTotalIn2() {
        return totalIn2;
    }

    public void setTotalIn2(double totalIn2) {
        this.totalIn2 = totalIn2;
    }

    public double getTotalOut2() {
        return totalOut2;
    }

    public void setTotalOut2(double totalOut2) {
        this.totalOut2 = totalOut2;
    }
}

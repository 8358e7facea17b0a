// Stand-in for MPAndroidChart's highlight (the chart library is not served here): which entry of the data
// set is highlighted; the stand-in PieChart draws that slice shifted outward.
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    /** Index of the highlighted entry. */
    public float getX() {
        return x;
    }
}

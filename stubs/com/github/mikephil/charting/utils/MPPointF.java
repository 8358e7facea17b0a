// Stand-in for MPAndroidChart's point class (the chart library is not served here): an x/y offset in dp.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

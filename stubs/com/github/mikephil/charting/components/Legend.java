// Stand-in for MPAndroidChart's legend (the chart library is not served here): when enabled, the stand-in
// PieChart lists each labelled slice with its colour.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

// Stand-in for MPAndroidChart's chart description (the chart library is not served here). The stand-in
// PieChart has no description text to show; the app only switches it off.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

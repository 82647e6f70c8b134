// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// the list of data set labels under the chart.
package com.github.mikephil.charting.components;

public class Legend {
    public boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

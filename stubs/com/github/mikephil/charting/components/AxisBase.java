// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// what an axis draws.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {
    public IAxisValueFormatter formatter;
    public boolean enabled = true;
    public boolean drawGridLines = true;
    public int labelCount = 6;
    public float minimum = Float.NaN;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean draw) {
        drawGridLines = draw;
    }

    /**
     * Any count is stored here. MPAndroidChart keeps it within 2 to 25.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setAxisMinimum(float minimum) {
        this.minimum = minimum;
    }

    public String format(float value) {
        return formatter != null ? formatter.getFormattedValue(value, this) : String.valueOf(Math.round(value));
    }
}

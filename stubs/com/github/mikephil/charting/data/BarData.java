// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// the data sets a bar chart draws.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.Arrays;
import java.util.List;

public class BarData {
    public final List<BarDataSet> sets;
    public float barWidth = 0.85f;
    public IValueFormatter formatter;

    public BarData(BarDataSet... sets) {
        this.sets = Arrays.asList(sets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        // Only stored here; the library passes the formatter to each data set and ignores null.
        this.formatter = formatter;
    }
}

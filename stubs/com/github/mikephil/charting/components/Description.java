// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// the chart's caption.
package com.github.mikephil.charting.components;

public class Description {
    public String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }
}

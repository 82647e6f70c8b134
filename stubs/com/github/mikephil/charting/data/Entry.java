// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// one point.
package com.github.mikephil.charting.data;

public class Entry {
    /**
     * Fixed here; the library's Entry lets x and y be set again.
     */
    public final float x;
    public final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// a vertical axis.
package com.github.mikephil.charting.components;

/**
 * Empty here; the library's YAxis adds its own settings, such as inversion.
 */
public class YAxis extends AxisBase {
}

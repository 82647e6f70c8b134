// Stand-in for the chart library com.github.mikephil.charting (not served by any registry):
// the drawing area handed to value formatters.
package com.github.mikephil.charting.utils;

/**
 * Empty here; the library's handler holds the chart's content area and zoom.
 */
public class ViewPortHandler {
}

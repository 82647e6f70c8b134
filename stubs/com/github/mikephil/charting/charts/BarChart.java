// Stand-in for the chart library com.github.mikephil.charting (not served by any registry): a view
// that draws the bars of its data with their values and axis labels; a plain drawing, no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private BarData data;
    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setFitBars(boolean fitBars) {
        this.fitBars = fitBars;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    /**
     * Only toggles clickability; in MPAndroidChart this turns all touch gestures (drag, zoom,
     * highlight) on or off.
     */
    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    /**
     * Only redraws at once; MPAndroidChart's animateY grows the bars over the given milliseconds.
     */
    public void animateY(int millis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = 0;
        for (BarDataSet set : data.sets) {
            for (BarEntry e : set.entries) {
                minX = Math.min(minX, e.x);
                maxX = Math.max(maxX, e.x);
                maxY = Math.max(maxY, e.y);
            }
        }
        if (minX > maxX) return;
        float minY = Float.isNaN(axisLeft.minimum) ? 0 : axisLeft.minimum;
        if (maxY <= minY) maxY = minY + 1;
        float text = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(text);
        float left = axisLeft.enabled ? paint.measureText(axisLeft.format(maxY)) + text : text;
        float top = text * 2, bottom = getHeight() - text * (legend.enabled ? 3 : 2), right = getWidth() - text;
        float half = fitBars ? data.barWidth / 2 : 0.5f;
        float spanX = (maxX + half) - (minX - half);
        float unit = (right - left) / spanX;
        float scaleY = (bottom - top) / (maxY - minY);

        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (axisLeft.enabled) {
            canvas.drawLine(left, top, left, bottom, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            // Always draws five left-axis labels and no grid lines, ignoring labelCount and
            // drawGridLines, which MPAndroidChart honours; the right axis is never drawn.
            for (int i = 0; i <= 4; i++) {
                float v = minY + (maxY - minY) * i / 4;
                canvas.drawText(axisLeft.format(v), left - text / 3, bottom - (v - minY) * scaleY, paint);
            }
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int x = (int) Math.ceil(minX); x <= maxX; x++) {
            // A label wider than its bar's slot is drawn smaller, so that it stays within the slot.
            String label = xAxis.format(x);
            paint.setTextSize(Math.min(text, text * unit * 0.95f / paint.measureText(label)));
            // The x labels always go below the bars; MPAndroidChart places them according to
            // setPosition, which defaults to TOP.
            canvas.drawText(label, left + (x - minX + half) * unit, bottom + text * 1.2f, paint);
            paint.setTextSize(text);
        }
        for (int s = 0; s < data.sets.size(); s++) {
            BarDataSet set = data.sets.get(s);
            for (BarEntry e : set.entries) {
                float cx = left + (e.x - minX + half) * unit;
                float h = (Math.max(e.y, minY) - minY) * scaleY;
                paint.setColor(set.color);
                canvas.drawRect(cx - data.barWidth / 2 * unit, bottom - h, cx + data.barWidth / 2 * unit, bottom, paint);
                paint.setColor(Color.BLACK);
                String value = data.formatter != null ? data.formatter.getFormattedValue(e.y, e, s, viewPortHandler) : String.valueOf(e.y);
                canvas.drawText(value, cx, bottom - h - text / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (legend.enabled) {
            float x = left;
            for (BarDataSet set : data.sets) {
                paint.setColor(set.color);
                canvas.drawRect(x, getHeight() - text, x + text * 0.8f, getHeight() - text * 0.2f, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(set.label, x + text, getHeight() - text * 0.2f, paint);
                x += paint.measureText(set.label) + text * 2;
            }
        }
        if (description.text != null && !description.text.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, right, text, paint);
        }
    }
}

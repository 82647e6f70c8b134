/*
 * Binds FCEChart's chart and score table and wires the ab_back view to onBack through
 * ButterKnife's DebouncingOnClickListener. unbind nulls the fields and detaches the click
 * listener; calling it a second time throws.
 */
package pe.jalvezo.poderosa.fragments;

import android.view.View;
import android.widget.TableLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.BarChart;

import pe.jalvezo.poderosa.R;

public class FCEChart_ViewBinding implements Unbinder {
  private FCEChart target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View viewBack;

  @UiThread
  public FCEChart_ViewBinding(final FCEChart target, View source) {
    this.target = target;

    target.chart = Utils.findRequiredViewAsType(source, R.id.chart_evaluation, "field 'chart'", BarChart.class);
    target.tblScores = Utils.findRequiredViewAsType(source, R.id.tbl_scores, "field 'tblScores'", TableLayout.class);
    viewBack = Utils.findRequiredView(source, R.id.ab_back, "method 'onBack'");
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FCEChart target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chart = null;
    target.tblScores = null;

    // Clearing the listener drops the anonymous class's reference to the fragment held by the back
    // view.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}

/*
 * Wires the views of an FCEDetails layout into that fragment's fields and click handlers, and
 * later undoes the wiring. The constructor looks up each id under the given root through Utils,
 * which fails when a required view is missing or has another type, and assigns the view to the
 * target. It also attaches debouncing click listeners that call the target's handler methods. The
 * four clickable views are kept in the viewSource fields so that unbind can detach their
 * listeners. unbind clears target before anything else, so a second call throws
 * IllegalStateException.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import pe.jalvezo.poderosa.R;

public class FCEDetails_ViewBinding implements Unbinder {
  private FCEDetails target;

  /**
   * Holds the sub_environment view so unbind can remove the listener set on it; viewSource1 to
   * viewSource3 do the same for the return button and the two chart views.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  @UiThread
  public FCEDetails_ViewBinding(final FCEDetails target, View source) {
    this.target = target;

    View view;
    target.llHeader = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'llHeader'", LinearLayout.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'txtTitle'", TextView.class);
    target.txtTotalScore = Utils.findRequiredViewAsType(source, R.id.total_score, "field 'txtTotalScore'", TextView.class);
    target.mBox = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);
    target.mScroll = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScroll'", NestedScrollView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // sub_environment is both a bound field and a click source, so it is looked up once as a plain
    // View, cast for the field, and the same View is kept in viewSource.
    view = Utils.findRequiredView(source, R.id.sub_environment, "field '_sub_environment' and method '__sub_environment'");
    target._sub_environment = Utils.castView(view, R.id.sub_environment, "field '_sub_environment'", TextView.class);
    viewSource = view;
    // DebouncingOnClickListener drops further clicks until the main thread re-enables it, so a
    // quick double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.__sub_environment();
      }
    });
    target._environment = Utils.findRequiredViewAsType(source, R.id.environment, "field '_environment'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.spnEvaluatedEmployee = Utils.findRequiredViewAsType(source, R.id.spn_evaluated, "field 'spnEvaluatedEmployee'", SearchableSpinner.class);
    target.tvProcess = Utils.findRequiredViewAsType(source, R.id.tv_process, "field 'tvProcess'", TextView.class);
    target.tvSubProcess = Utils.findRequiredViewAsType(source, R.id.tv_sub_process, "field 'tvSubProcess'", TextView.class);
    target.tvStartDateTime = Utils.findRequiredViewAsType(source, R.id.tv_start_datetime, "field 'tvStartDateTime'", TextView.class);
    target.tvLblActionPlan = Utils.findRequiredViewAsType(source, R.id.tv_lbl_action_plan, "field 'tvLblActionPlan'", TextView.class);
    target.tvActionPlan = Utils.findRequiredViewAsType(source, R.id.tv_action_plan, "field 'tvActionPlan'", TextView.class);
    target.tvLblProgrammedDatetime = Utils.findRequiredViewAsType(source, R.id.tv_lbl_programmed_datetime, "field 'tvLblProgrammedDatetime'", TextView.class);
    target.tvProgrammedDatetime = Utils.findRequiredViewAsType(source, R.id.tv_programmed_datetime, "field 'tvProgrammedDatetime'", TextView.class);
    target.llEvaluationForm = Utils.findRequiredViewAsType(source, R.id.ll_evaluation_form, "field 'llEvaluationForm'", LinearLayout.class);
    target.rvEvaluation = Utils.findRequiredViewAsType(source, R.id.rv_evaluation, "field 'rvEvaluation'", RecyclerView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", AcsButton.class);
    target.mSave = Utils.findRequiredViewAsType(source, R.id.save, "field 'mSave'", AcsButton.class);
    target.llSuccess = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'llSuccess'", LinearLayout.class);
    target.tvSuccessStartDatetime = Utils.findRequiredViewAsType(source, R.id.tv_success_start_datetime, "field 'tvSuccessStartDatetime'", TextView.class);
    target.tvSuccessEndDatetime = Utils.findRequiredViewAsType(source, R.id.tv_success_end_datetime, "field 'tvSuccessEndDatetime'", TextView.class);
    target.tvSuccessTime = Utils.findRequiredViewAsType(source, R.id.tv_success_time, "field 'tvSuccessTime'", TextView.class);
    // btn_success_return is only a click source and is not stored in the fragment, so the listener
    // and viewSource1 are the only references to it.
    view = Utils.findRequiredView(source, R.id.btn_success_return, "method 'goReturn'");
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goReturn();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_view_chart, "method 'viewChart'");
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChart();
      }
    });
    // img_view_chart and btn_view_chart both call viewChart, so either view starts the same
    // action.
    view = Utils.findRequiredView(source, R.id.btn_view_chart, "method 'viewChart'");
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewChart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local so the null check and the clearing below use one value; nulling
    // this.target first makes any later call fail the check.
    FCEDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these lines the fragment's view fields are null, so code in FCEDetails must not touch
    // them until a new binding is made.
    target.llHeader = null;
    target.txtTitle = null;
    target.txtTotalScore = null;
    target.mBox = null;
    target.mScroll = null;
    target.tvName = null;
    target._sub_environment = null;
    target._environment = null;
    target.tvLocation = null;
    target.spnEvaluatedEmployee = null;
    target.tvProcess = null;
    target.tvSubProcess = null;
    target.tvStartDateTime = null;
    target.tvLblActionPlan = null;
    target.tvActionPlan = null;
    target.tvLblProgrammedDatetime = null;
    target.tvProgrammedDatetime = null;
    target.llEvaluationForm = null;
    target.rvEvaluation = null;
    target.mCancel = null;
    target.mSave = null;
    target.llSuccess = null;
    target.tvSuccessStartDatetime = null;
    target.tvSuccessEndDatetime = null;
    target.tvSuccessTime = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // inner listener objects, each of which captured target.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
  }
}

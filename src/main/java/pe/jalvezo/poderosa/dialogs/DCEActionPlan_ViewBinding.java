/*
 * Wires a DCEActionPlan to its layout. It looks up the text field, its wrapper and the date label
 * by id, then routes clicks on the date label to showDateTimeDialog and clicks on save and cancel
 * to onClick. The clicked views are kept so unbind can detach their listeners and clear every
 * field.
 */
package pe.jalvezo.poderosa.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pe.jalvezo.poderosa.R;

public class DCEActionPlan_ViewBinding implements Unbinder {
  private DCEActionPlan target;

  private View viewDatetime;

  private View viewSave;

  private View viewCancel;

  @UiThread
  public DCEActionPlan_ViewBinding(DCEActionPlan target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DCEActionPlan_ViewBinding(final DCEActionPlan target, View source) {
    this.target = target;

    View view;
    target.tilActionPlan = Utils.findRequiredViewAsType(source, R.id.til_action_plan, "field 'tilActionPlan'", TextInputLayout.class);
    target.edtActionPlan = Utils.findRequiredViewAsType(source, R.id.edt_action_plan, "field 'edtActionPlan'", EditText.class);
    // The date label is both a bound field and a click source, so it is found once and then cast
    // for the field.
    view = Utils.findRequiredView(source, R.id.tv_programmed_datetime, "field 'tvProgrammedDatetime' and method 'showDateTimeDialog'");
    target.tvProgrammedDatetime = Utils.castView(view, R.id.tv_programmed_datetime, "field 'tvProgrammedDatetime'", TextView.class);
    viewDatetime = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap doesn't trigger twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to TextView to match showDateTimeDialog's parameter, which
        // later writes the chosen date into it.
        target.showDateTimeDialog(Utils.castParam(p0, "doClick", 0, "showDateTimeDialog", 0, TextView.class));
      }
    });
    view =Utils. findRequiredView(source, R.id.save, "method 'onClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Save and cancel share onClick, which tells them apart by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DCEActionPlan target = this.target;
    // Throws on a second unbind, since the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilActionPlan = null;
    target.edtActionPlan = null;
    target.tvProgrammedDatetime = null;

    // Removing the listeners stops later clicks from reaching a target whose views have been
    // cleared.
    viewDatetime.setOnClickListener(null);
    viewDatetime = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}

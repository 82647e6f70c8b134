/*
 * Binds the title, box, list and add button of FColpaEvaluations from a view root and nulls them
 * again in unbind. Each lookup fails when its id is missing or has another type, and unbind clears
 * target first, so a second call throws IllegalStateException.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class FColpaEvaluations_ViewBinding implements Unbinder {
  private FColpaEvaluations target;

  @UiThread
  public FColpaEvaluations_ViewBinding(FColpaEvaluations target, View source) {
    this.target = target;

    target.mAbTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'mAbTitle'", TextView.class);
    target.mBox = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    // This is the same add view that onCreateView also finds by id to give it a click listener.
    target.btnAdd = Utils.findRequiredViewAsType(source, R.id.add, "field 'btnAdd'", AcsButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FColpaEvaluations target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAbTitle = null;
    target.mBox = null;
    target.mList = null;
    target.btnAdd = null;
  }
}

/*
 * Binds the title, box and list of FObservations from a view root and nulls them in unbind. Each
 * lookup fails when its id is missing or has another type, and unbind clears target first, so a
 * second call throws IllegalStateException.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsBox;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class FObservations_ViewBinding implements Unbinder {
  private FObservations target;

  @UiThread
  public FObservations_ViewBinding(FObservations target, View source) {
    this.target = target;

    target.mAbTitle = Utils.findRequiredViewAsType(source, R.id.ab_title, "field 'mAbTitle'", TextView.class);
    target.mBox = Utils.findRequiredViewAsType(source, R.id.box, "field 'mBox'", AcsBox.class);
    // No add button field is bound here; FObservations reaches the add view only by id, to set its
    // click listener.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FObservations target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAbTitle = null;
    target.mBox = null;
    target.mList = null;
  }
}

/*
 * Looks up, by id, each child view that an observation row holder needs inside the inflated row,
 * stores them in the holder, and releases them on unbind. Binding happens in the constructor.
 * Unbind is allowed once only: it clears the stored holder reference before nulling the fields, so
 * a repeated call throws.
 */
package pe.jalvezo.poderosa.adapters;

import acs.utils.AcsButton;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class AObservations$ViewHolder_ViewBinding implements Unbinder {
  private AObservations.ViewHolder target;

  @UiThread
  public AObservations$ViewHolder_ViewBinding(AObservations.ViewHolder target, View source) {
    this.target = target;

    // A missing id throws at once. The typed lookups also throw when the found view is not the
    // expected class, e.g. if sync is not an AcsButton in the layout.
    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.sync = Utils.findRequiredViewAsType(source, R.id.sync, "field 'sync'", AcsButton.class);
    target.id = Utils.findRequiredViewAsType(source, R.id.id, "field 'id'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.menu = Utils.findRequiredView(source, R.id.menu, "field 'menu'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy of the holder lets the fields be cleared after the reference itself is dropped.
    AObservations.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.sync = null;
    target.id = null;
    target.description = null;
    target.company = null;
    target.date = null;
    target.menu = null;
  }
}

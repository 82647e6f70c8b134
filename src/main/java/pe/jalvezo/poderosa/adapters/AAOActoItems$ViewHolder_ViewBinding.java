/*
 * Binds the row views of an AAOActoItems.ViewHolder and later releases them. The constructor looks
 * up each view id in the inflated row and stores it in the holder's field. findRequiredView throws
 * if an id is absent, and findRequiredViewAsType also casts the view to TextView. unbind reverses
 * this by clearing every field.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class AAOActoItems$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; set to null by unbind, which marks the bindings as released.
   */
  private AAOActoItems.ViewHolder target;

  @UiThread
  public AAOActoItems$ViewHolder_ViewBinding(AAOActoItems.ViewHolder target, View source) {
    // Kept so that unbind can later reach the same holder and clear its fields.
    this.target = target;

    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.num_not_down = Utils.findRequiredView(source, R.id.num_not_down, "field 'num_not_down'");
    target.num_not = Utils.findRequiredViewAsType(source, R.id.num_not, "field 'num_not'", TextView.class);
    target.num_not_up = Utils.findRequiredView(source, R.id.num_not_up, "field 'num_not_up'");
    target.num_ok_down = Utils.findRequiredView(source, R.id.num_ok_down, "field 'num_ok_down'");
    target.num_ok = Utils.findRequiredViewAsType(source, R.id.num_ok, "field 'num_ok'", TextView.class);
    target.num_ok_up = Utils.findRequiredView(source, R.id.num_ok_up, "field 'num_ok_up'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AAOActoItems.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.name = null;
    target.num_not_down = null;
    target.num_not = null;
    target.num_not_up = null;
    target.num_ok_down = null;
    target.num_ok = null;
    target.num_ok_up = null;
  }
}

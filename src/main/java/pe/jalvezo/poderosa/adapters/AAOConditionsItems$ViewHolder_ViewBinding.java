/*
 * Connects the four views of a condition-item row holder to their layout ids, then clears them
 * later. The constructor fills the holder's fields from the given row view, and unbind nulls them.
 * Calls must therefore come in that order, and unbind may run only once.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class AAOConditionsItems$ViewHolder_ViewBinding implements Unbinder {
  private AAOConditionsItems.ViewHolder target;

  @UiThread
  public AAOConditionsItems$ViewHolder_ViewBinding(AAOConditionsItems.ViewHolder target, View source) {
    this.target = target;

    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.not = Utils.findRequiredViewAsType(source, R.id.not, "field 'not'", ImageView.class);
    target.ok = Utils.findRequiredViewAsType(source, R.id.ok, "field 'ok'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AAOConditionsItems.ViewHolder target = this.target;
    // A second unbind finds the target already null and throws instead of clearing nothing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.name = null;
    target.not = null;
    target.ok = null;
  }
}

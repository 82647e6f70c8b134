/*
 * Fills DFilters' two view fields from a view tree and clears them on unbind. The one-argument
 * constructor uses the dialog window's decor view as the source. findRequiredViewAsType throws if
 * an id is missing or the view has another type, so the layout and the fields must match.
 */
package pe.jalvezo.poderosa.dialogs;

import acs.utils.AcsButton;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import pe.jalvezo.poderosa.R;

public class DFilters_ViewBinding implements Unbinder {
  private DFilters target;

  @UiThread
  public DFilters_ViewBinding(DFilters target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DFilters_ViewBinding(DFilters target, View source) {
    this.target = target;

    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", AcsButton.class);
    target.mProcess = Utils.findRequiredViewAsType(source, R.id.process, "field 'mProcess'", SearchableSpinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DFilters target = this.target;
    // A binding can be cleared only once; a second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDate = null;
    target.mProcess = null;
  }
}

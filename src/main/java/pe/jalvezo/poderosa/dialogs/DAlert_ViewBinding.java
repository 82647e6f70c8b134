/*
 * Connects a DAlert to its layout: the constructor finds the title, message and both buttons by id
 * in the dialog window's decor view and assigns them to the dialog's fields, and unbind sets them
 * back to null.
 */
package pe.jalvezo.poderosa.dialogs;

import acs.utils.AcsButton;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class DAlert_ViewBinding implements Unbinder {
  private DAlert target;

  @UiThread
  public DAlert_ViewBinding(DAlert target) {
    // Uses the decor view so the lookups cover the whole inflated layout; the dialog's window must
    // exist at this point.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DAlert_ViewBinding(DAlert target, View source) {
    this.target = target;

    // Fails with an exception naming the field if the view is missing or of another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", AcsButton.class);
    target.mAccept = Utils.findRequiredViewAsType(source, R.id.accept, "field 'mAccept'", AcsButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DAlert target = this.target;
    // A second unbind is rejected with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mCancel = null;
    target.mAccept = null;
  }
}

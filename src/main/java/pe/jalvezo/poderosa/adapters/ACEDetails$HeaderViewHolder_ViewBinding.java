/*
 * Binds the four views of a section-header row into the fields of ACEDetails.HeaderViewHolder by
 * id, and clears those fields again on unbind. The constructor looks each view up in the given
 * source view and fails if an id is missing or has the wrong type. unbind may run only once: it
 * nulls target first, so a second call throws IllegalStateException.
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

public class ACEDetails$HeaderViewHolder_ViewBinding implements Unbinder {
  private ACEDetails.HeaderViewHolder target;

  @UiThread
  public ACEDetails$HeaderViewHolder_ViewBinding(ACEDetails.HeaderViewHolder target, View source) {
    this.target = target;

    target.head = Utils.findRequiredView(source, R.id.head, "field 'head'");
    target.imgHeadIcon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'imgHeadIcon'", ImageView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtName'", TextView.class);
    target.txtParcialScore = Utils.findRequiredViewAsType(source, R.id.parcial_score, "field 'txtParcialScore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ACEDetails.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.head = null;
    target.imgHeadIcon = null;
    target.txtName = null;
    target.txtParcialScore = null;
  }
}

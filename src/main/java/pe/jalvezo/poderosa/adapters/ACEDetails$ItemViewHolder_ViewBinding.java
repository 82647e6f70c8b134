/*
 * Wires a question row by finding the card, name and number views and storing them in
 * ACEDetails.ItemViewHolder, and routes clicks on the card to the holder's onClick. The card view
 * is also kept here so that unbind can detach its listener after nulling the holder's fields. A
 * second unbind throws.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class ACEDetails$ItemViewHolder_ViewBinding implements Unbinder {
  private ACEDetails.ItemViewHolder target;

  private View cardClickView;

  @UiThread
  public ACEDetails$ItemViewHolder_ViewBinding(final ACEDetails.ItemViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.card, "field 'card' and method 'onClick'");
    target.card = view;
    cardClickView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not open two answer dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.txtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtName'", TextView.class);
    target.txtNum = Utils.findRequiredViewAsType(source, R.id.num, "field 'txtNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ACEDetails.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.txtName = null;
    target.txtNum = null;

    cardClickView.setOnClickListener(null);
    cardClickView = null;
  }
}

/*
 * Binds an observation row by storing the card and the EditText in
 * ACEDetails.ObservacionViewHolder, and attaches a TextWatcher that passes every text change to
 * the holder's __observacion. The watcher and its view are kept in fields because
 * removeTextChangedListener needs that same instance. unbind removes the watcher after nulling the
 * holder's fields, and throws if the bindings are already cleared.
 */
package pe.jalvezo.poderosa.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class ACEDetails$ObservacionViewHolder_ViewBinding implements Unbinder {
  private ACEDetails.ObservacionViewHolder target;

  private View observacionView;

  private TextWatcher observacionTextWatcher;

  @UiThread
  public ACEDetails$ObservacionViewHolder_ViewBinding(final ACEDetails.ObservacionViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    view = Utils.findRequiredView(source, R.id.observacion, "field 'observacion' and method '__observacion'");
    // castView checks that the view already found is an EditText before storing it in the holder,
    // while the plain View is kept for the watcher.
    target.observacion = Utils.castView(view, R.id.observacion, "field 'observacion'", EditText.class);
    observacionView = view;
    observacionTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // This runs on every edit, including text set by setText while the adapter binds the row.
        target.__observacion(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(observacionTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    ACEDetails.ObservacionViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.observacion = null;

    ((TextView) observacionView).removeTextChangedListener(observacionTextWatcher);
    observacionTextWatcher = null;
    observacionView = null;
  }
}

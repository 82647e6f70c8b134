/*
 * Binds a photo row's card and image views into ACEDetails.PhotoViewHolder by id, and throws if
 * either is missing or of the wrong type. unbind nulls both fields and may run only once. No
 * listener is attached here; the adapter sets the card's click listener each time it binds data.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class ACEDetails$PhotoViewHolder_ViewBinding implements Unbinder {
  private ACEDetails.PhotoViewHolder target;

  @UiThread
  public ACEDetails$PhotoViewHolder_ViewBinding(ACEDetails.PhotoViewHolder target, View source) {
    this.target = target;

    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.img_photo, "field 'imgPhoto'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ACEDetails.PhotoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.imgPhoto = null;
  }
}

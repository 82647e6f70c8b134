/*
 * Binds the views of an AAOConditions.ViewHolder row: the card, the header with its chevron and
 * checkbox, the content area with the nested RecyclerView, and the comments header and EditText.
 * Each field is filled by looking up its id in the inflated row. findRequiredView throws when an
 * id is missing, and findRequiredViewAsType also casts to the declared widget class. unbind sets
 * every bound field back to null. It does not touch the holder's watcher, which holds the comment
 * listener rather than a bound view.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class AAOConditions$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; null after unbind, which blocks a second unbind.
   */
  private AAOConditions.ViewHolder target;

  @UiThread
  public AAOConditions$ViewHolder_ViewBinding(AAOConditions.ViewHolder target, View source) {
    // Kept so that unbind clears the fields of the same holder that was filled here.
    this.target = target;

    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.head = Utils.findRequiredView(source, R.id.head, "field 'head'");
    target.head_icon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'head_icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.head_check = Utils.findRequiredViewAsType(source, R.id.head_check, "field 'head_check'", ImageView.class);
    target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont'");
    // Nested list that AAOConditions gives a new AAOConditionsItems adapter on each bind.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.comments_head = Utils.findRequiredView(source, R.id.comments_head, "field 'comments_head'");
    target.comments_head_icon = Utils.findRequiredViewAsType(source, R.id.comments_head_icon, "field 'comments_head_icon'", ImageView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AAOConditions.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
    target.head = null;
    target.head_icon = null;
    target.name = null;
    target.head_check = null;
    target.cont = null;
    target.list = null;
    target.comments_head = null;
    target.comments_head_icon = null;
    target.comments = null;
  }
}

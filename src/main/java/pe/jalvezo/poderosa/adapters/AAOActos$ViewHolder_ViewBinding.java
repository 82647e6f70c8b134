/*
 * Binds the views of an AAOActos.ViewHolder row: the card, the collapsible header with its chevron
 * and checkbox, the content area with the nested RecyclerView, and the comments header and
 * EditText. The constructor resolves each id against the inflated row. findRequiredView throws
 * when an id is missing, and findRequiredViewAsType also casts to ImageView, TextView,
 * RecyclerView or EditText. unbind clears all of these fields. It leaves the holder's watcher
 * field alone, because that field is not a bound view.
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

public class AAOActos$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; a null value means unbind has already run.
   */
  private AAOActos.ViewHolder target;

  @UiThread
  public AAOActos$ViewHolder_ViewBinding(AAOActos.ViewHolder target, View source) {
    // Stored so that unbind can clear this same holder's fields later.
    this.target = target;

    target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
    target.head = Utils.findRequiredView(source, R.id.head, "field 'head'");
    target.head_icon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'head_icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.head_check = Utils.findRequiredViewAsType(source, R.id.head_check, "field 'head_check'", ImageView.class);
    target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont'");
    // The nested list that AAOActos fills with an AAOActoItems adapter on every bind.
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    target.comments_head = Utils.findRequiredView(source, R.id.comments_head, "field 'comments_head'");
    target.comments_head_icon = Utils.findRequiredViewAsType(source, R.id.comments_head_icon, "field 'comments_head_icon'", ImageView.class);
    target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", EditText.class);
  }

  /**
   * Allowed only once; a second call throws IllegalStateException. Overrides must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    AAOActos.ViewHolder target = this.target;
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

/*
 * Assigns each view field of an AAOActions row holder from the row's root view by resource id.
 * Every lookup is required, so a missing view or a view of the wrong type throws in the
 * constructor, with a message naming the field. unbind nulls the same fields and works only once.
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

public class AAOActions$ViewHolder_ViewBinding implements Unbinder
{
	/**
	 * Set in the constructor and cleared by unbind; null here means the bindings are already
	 * cleared.
	 */
	private AAOActions.ViewHolder target;

	/**
	 * Called from the holder's ButterKnife.bind, so the row layout must contain all of these ids.
	 */
	@UiThread
	public AAOActions$ViewHolder_ViewBinding(AAOActions.ViewHolder target,
											 View source)
	{
		this.target = target;

		target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
		target.head = Utils.findRequiredView(source, R.id.head, "field 'head'");
		target.head_icon = Utils.findRequiredViewAsType(source, R.id.head_icon, "field 'head_icon'", ImageView.class);
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.head_check = Utils.findRequiredViewAsType(source, R.id.head_check, "field 'head_check'", ImageView.class);
		target.cont = Utils.findRequiredView(source, R.id.cont, "field 'cont'");
		target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
		target.comments_head = Utils.findRequiredView(source, R.id.comments_head, "field 'comments_head'");
		target.comments_head_icon = Utils.findRequiredViewAsType(source, R.id.comments_head_icon, "field 'comments_head_icon'", ImageView.class);
		target.comments = Utils.findRequiredViewAsType(source, R.id.comments, "field 'comments'", EditText.class);
	}

	/**
	 * Nulls the target reference first, so a second call throws instead of clearing twice, and
	 * then releases each view the holder held.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		AAOActions.ViewHolder target = this.target;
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

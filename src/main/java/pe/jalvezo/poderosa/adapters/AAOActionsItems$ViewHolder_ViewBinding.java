/*
 * Assigns each view field of an AAOActionsItems row holder from the row's root by resource id: the
 * item name and two counters, each with down and up buttons. A missing or mistyped view throws in
 * the constructor, and unbind clears the same fields once.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pe.jalvezo.poderosa.R;

public class AAOActionsItems$ViewHolder_ViewBinding implements Unbinder
{
	private AAOActionsItems.ViewHolder target;

	/**
	 * Runs from the holder's ButterKnife.bind, so the item row layout must hold all eight ids.
	 */
	@UiThread
	public AAOActionsItems$ViewHolder_ViewBinding(AAOActionsItems.ViewHolder target, View source)
	{
		this.target = target;

		target.card = Utils.findRequiredView(source, R.id.card, "field 'card'");
		target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
		target.num_not_down = Utils.findRequiredView(source, R.id.num_not_down, "field 'num_not_down'");
		target.num_not = Utils.findRequiredViewAsType(source, R.id.num_not, "field 'num_not'", TextView.class);
		target.num_not_up = Utils.findRequiredView(source, R.id.num_not_up, "field 'num_not_up'");
		target.num_ok_down = Utils.findRequiredView(source, R.id.num_ok_down, "field 'num_ok_down'");
		target.num_ok = Utils.findRequiredViewAsType(source, R.id.num_ok, "field 'num_ok'", TextView.class);
		target.num_ok_up = Utils.findRequiredView(source, R.id.num_ok_up, "field 'num_ok_up'");
	}

	/**
	 * Nulling the target first makes a repeated call throw before any field is touched.
	 */
	@Override
	@CallSuper
	public void unbind()
	{
		AAOActionsItems.ViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.card = null;
		target.name = null;
		target.num_not_down = null;
		target.num_not = null;
		target.num_not_up = null;
		target.num_ok_down = null;
		target.num_ok = null;
		target.num_ok_up = null;
	}
}

/*
 * Shows the items of one OAction, each with a not-safe counter and a safe counter. Any counter tap
 * sets the other count so the two add up to the number of persons observed. While the action's
 * all_yes is positive, the counters get no listeners. A long press offers to zero both counts of
 * an item. The number of persons is fixed when the adapter is built, and the parent adapter builds
 * a new one on each bind.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OActionItem;

public class AAOActionsItems extends RecyclerView.Adapter<AAOActionsItems.ViewHolder>
{
	private OAction action;
	/**
	 * Upper bound for each counter and the total that every counter tap restores.
	 */
	private int num_persons_observed;

	public AAOActionsItems(OAction action, int num_persons_observed)
	{
		this.action = action;
		this.num_persons_observed = num_persons_observed;
	}

	@Override public int getItemCount() { return action.items.size(); }

	@Override public void onBindViewHolder(final ViewHolder vh, final int position)
	{
		final OActionItem item = action.items.get(position);

		vh.name.setText(item.name);
		vh.num_not.setText(String.valueOf(item.num_not));
		vh.num_ok.setText(String.valueOf(item.num_yes));

		// While all_yes is positive the counters get no listeners, so values set by "all safe"
		// cannot be edited; a recycled holder's listeners from an earlier bind are cleared.
		if (action.all_yes == 0)
		{

			// Example with 3 persons: a no count of 1 goes down to 0 and yes becomes 3. At 0, the
			// no count stays 0.
			vh.num_not_down.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					item.num_not = item.num_not <= 1 ? 0 : item.num_not - 1;
					item.num_yes = num_persons_observed - item.num_not;
					notifyItemChanged(position);
				}
			});
			vh.num_not_up.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Capped at the number of persons. Example with 3 persons: a no count of 3
					// stays 3 and yes becomes 0. From yes 0 and no 0, the first tap gives no 1 and
					// yes 2.
					item.num_not
							= item.num_not >= num_persons_observed ? num_persons_observed : item.num_not + 1;
					item.num_yes = num_persons_observed - item.num_not;
					notifyItemChanged(position);
				}
			});

			vh.num_ok_down.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					// Mirrors the no counter: lowering yes raises no by the same step, and yes
					// never goes below 0.
					item.num_yes = item.num_yes <= 1 ? 0 : item.num_yes - 1;
					item.num_not = num_persons_observed - item.num_yes;
					notifyItemChanged(position);
				}
			});
			vh.num_ok_up.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					item.num_yes
							= item.num_yes >= num_persons_observed ? num_persons_observed : item.num_yes + 1;
					item.num_not = num_persons_observed - item.num_yes;
					notifyItemChanged(position);
				}
			});

		}
		else
		{
			// A recycled holder would otherwise keep the listeners from an earlier bind and let
			// locked counts be changed.
			vh.num_not_down.setOnClickListener(null);
			vh.num_not_up.setOnClickListener(null);
			vh.num_ok_down.setOnClickListener(null);
			vh.num_ok_up.setOnClickListener(null);
		}

		// Runs whether or not all_yes is set, and leaves all_yes unchanged. Returning false leaves
		// the long press unconsumed.
		vh.itemView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override public boolean onLongClick(View v)
			{
				new DAlert.Builder(vh.itemView.getContext()).setContent("¿Establecer los valores a cero?")
															.setButton_cancel("No").setButton_confirm("Si")
															.setListener(new DAlert.DialogListener()
														{
															@Override
															public void onAlertResult(boolean confirm)
															{
																if (confirm)
																{
																	item.num_not = 0;
																	item.num_yes = 0;
																	notifyDataSetChanged();
																}
															}
														}).show();

				return false;
			}
		});
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(parent.getContext())
											.inflate(R.layout.row_aa_oactions_items, parent, false));
	}

	static class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.card) View     card;
		@BindView(R.id.name) TextView name;

		@BindView(R.id.num_not_down) View     num_not_down;
		@BindView(R.id.num_not) TextView num_not;
		@BindView(R.id.num_not_up) View     num_not_up;

		@BindView(R.id.num_ok_down) View     num_ok_down;
		@BindView(R.id.num_ok) TextView num_ok;
		@BindView(R.id.num_ok_up) View     num_ok_up;

		ViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	interface OnChangeNumListener
	{
		void onChangeNum();
	}
}

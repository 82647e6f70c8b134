/*
 * Lists OAction categories as expandable cards. Each card holds a nested AAOActionsItems list of
 * per-item yes and no counts, an "all safe" checkbox and a collapsible comments field. The adapter
 * holds the number of persons observed and passes it to each nested adapter when a card is bound.
 * It also tracks the one expanded card and a one-shot error id that shows a tooltip. All edits are
 * written straight into the OAction and OActionItem objects of the list given to setItems.
 */
package pe.jalvezo.poderosa.adapters;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OActionItem;
import pe.jalvezo.poderosa.utils.Util;

public class AAOActions extends RecyclerView.Adapter<AAOActions.ViewHolder>
{
	private List<OAction> mItems = new ArrayList<>();

	private ActivityMain ctx;

	/**
	 * At most one card is expanded at a time; the empty string means none, and the value is
	 * compared with OAction.id.
	 */
	private String id_item_expanded = "";
	private int num_persons_observed = 0;
	/**
	 * Consumed by the next bind of the matching row, which shows the tooltip once and resets this
	 * to empty.
	 */
	private String error_id = "";

	public AAOActions(ActivityMain ctx)
	{
		this.ctx = ctx;
	}

	/**
	 * Keeps the caller's list itself and expands its first card. An empty list leaves the previous
	 * expanded id in place.
	 */
	public void setItems(List<OAction> items)
	{
		mItems = items;
		if (mItems.size() > 0) id_item_expanded = mItems.get(0).id;
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the adapter, so the tooltip appears only when that row is next bound.
	 */
	public void setError(String id)
	{
		error_id = id;
	}

	/**
	 * Rescales every item's counts to the new number of persons and then always refreshes, even
	 * when the number is unchanged. all_yes is not touched here.
	 */
	public void setNum_persons_observed(int num_persons_observed)
	{
		Log.i("ACS", "setNum_persons_observed(..: " + num_persons_observed);
		if (this.num_persons_observed != num_persons_observed)
		{
			for (OAction ac : mItems)
				for (OActionItem it : ac.items)
				{
					// Example going from 3 to 2 persons: an item with yes 3 becomes yes 2, and an
					// item with yes 1 and no 1 is kept. An item with yes 2 and no 1 totals more
					// than 2, so both counts reset to 0. While the old number is 0, only the reset
					// rule can apply.
					if (this.num_persons_observed != 0 && it.num_yes == this.num_persons_observed) it.num_yes = num_persons_observed;
					else if (this.num_persons_observed != 0 && it.num_not == this.num_persons_observed) it.num_not = num_persons_observed;
					else if (num_persons_observed < it.num_yes + it.num_not)
					{
						it.num_yes = 0;
						it.num_not = 0;
					}
				}

			this.num_persons_observed = num_persons_observed;
		}

		notifyDataSetChanged();
	}


	@Override public int getItemCount() { return mItems.size(); }

	@Override public void onBindViewHolder(final ViewHolder vh, final int position)
	{
		final OAction item = mItems.get(position);
		vh.name.setText(item.toString());
		vh.comments.setText(item.comments);
		// A fresh layout manager and nested adapter are made on each bind, so the nested list
		// always gets the current number of persons.
		vh.list.setLayoutManager(new LinearLayoutManager(ctx));
		AAOActionsItems adapter = new AAOActionsItems(item, num_persons_observed);

		vh.list.setAdapter(adapter);

		if (item.all_yes > 0) vh.head_check.setImageResource(R.drawable.ic_checkbox_on);
		else vh.head_check.setImageResource(R.drawable.ic_checkbox_off);

		// A recycled EditText drops the watcher of its earlier bind; the position is read at change
		// time so the text goes to the row currently shown.
		vh.comments.removeTextChangedListener(vh.watcher);
		vh.comments.addTextChangedListener(vh.watcher = new TextWatcher()
		{
			@Override public void afterTextChanged(Editable s) {}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				OAction aa = mItems.get(vh.getAdapterPosition());
				aa.comments = s.toString();
			}
		});

		// When the box is checked, a tap clears all_yes and zeroes every item at once. When it is
		// not checked, the tap asks for confirmation first.
		vh.head_check.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				if (item.all_yes > 0)
				{
					item.all_yes = 0;
					for (OActionItem it : item.items)
					{
						it.num_yes = 0;
						it.num_not = 0;
					}
					// Uses the position captured at bind time rather than the holder's current
					// position.
					notifyItemChanged(position);
				}
				else
				{
					new DAlert.Builder(ctx)
							.setTitle("Todo es seguro")
							.setContent("Desea aceptar que todos los puntos sean seguros")
							.setButton_cancel("No")
							.setButton_confirm("Si")
							.setListener(new DAlert.DialogListener() {
				@Override
				public void onAlertResult(boolean confirm) {
					if (confirm) {

						// Example: 4 items and 3 persons give all_yes 12 and yes 3 on each item.
						// With 0 persons, all_yes stays 0 and the box remains unchecked.
						item.all_yes = item.items.size() * num_persons_observed;
						for (OActionItem it : item.items) {
							it.num_not = 0;
							it.num_yes = num_persons_observed;
						}
						// Collapses every card and refreshes the whole list so that the nested
						// lists are rebuilt with their counters locked.
						id_item_expanded = "";
						notifyDataSetChanged();
					}
				}
			})
					.show();
				}
			}
		});

		if (item.id.equals(id_item_expanded))
		{
			vh.cont.setVisibility(View.VISIBLE);
			vh.head_icon.setImageResource(R.drawable.ic_chevron_14_up);
		}
		else
		{
			vh.cont.setVisibility(View.GONE);
			vh.head_icon.setImageResource(R.drawable.ic_chevron_14_down);
		}

		vh.head.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// Tapping the open card collapses it, and tapping another opens that one. The full
				// refresh redraws the card that was open before.
				id_item_expanded = id_item_expanded.equals(item.id) ? "" : item.id;
				notifyDataSetChanged();
			}
		});

		vh.comments_head.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				// The comments field opens and closes independently of the card, and the keyboard
				// is shown or hidden to match.
				if (vh.comments.getVisibility() == View.VISIBLE)
				{
					vh.comments.setVisibility(View.GONE);
					vh.comments_head_icon.setImageResource(R.drawable.ic_chevron_14_down);
					Util.hideKayboard(ctx);
				}
				else
				{
					vh.comments.setVisibility(View.VISIBLE);
					vh.comments_head_icon.setImageResource(R.drawable.ic_chevron_14_up);
					Util.showKayboard(vh.comments);
				}
			}
		});

		// The tooltip is attached to the card header, and clearing error_id stops it from showing
		// again on later binds.
		if (item.id.equals(error_id))
		{
			new Tooltip.Builder(vh.head).setText("Al menos un artículo debe completarse por categoría.")
										.setCancelable(true).setBackgroundColor(Color.RED).setTextColor(Color.WHITE)
										.show();
			error_id = "";
		}

	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(parent.getContext())
											.inflate(R.layout.row_aa_oactions, parent, false));
	}

	/**
	 * watcher holds the TextWatcher of the latest bind, so the next bind of a recycled holder can
	 * remove it before adding its own.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.card) View     card;
		@BindView(R.id.head) View     head;
		@BindView(R.id.name) TextView name;
		@BindView(R.id.head_icon) ImageView head_icon;
		@BindView(R.id.head_check) ImageView head_check;
		@BindView(R.id.cont) View         cont;
		@BindView(R.id.list) RecyclerView list;

		@BindView(R.id.comments_head_icon) ImageView  comments_head_icon;
		@BindView(R.id.comments_head) View     comments_head;
		@BindView(R.id.comments) EditText comments;
		TextWatcher watcher;

		ViewHolder(View itemView)
		{
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}

/*
 * Shows each item of one condition as a row with its name and two checkbox icons, one for yes and
 * one for no, drawn from the item's num_yes and num_not. onCreateViewHolder inflates a row and
 * binds its views into the holder, and onBindViewHolder paints the icons from the item's flags.
 * When the condition's all_yes is 0, tapping an icon edits the shared item object in place and
 * asks the list to rebind that row. The condition given to the constructor therefore ends up
 * holding the user's choices.
 */
package pe.jalvezo.poderosa.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.models.OCondition;
import pe.jalvezo.poderosa.models.OConditionItem;

public class AAOConditionsItems extends RecyclerView.Adapter<AAOConditionsItems.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card) View card;
        @BindView(R.id.name) TextView name;
        @BindView(R.id.not) ImageView not;
        @BindView(R.id.ok) ImageView ok;

        ViewHolder(View item) {
            super(item);
            ButterKnife.bind(this, item);
        }
    }

    interface OnChangeNumListener {
        void onChangeNum();
    }

    private OCondition condition;

    public AAOConditionsItems(OCondition condition) {
        this.condition = condition;
    }

    @Override
    public int getItemCount() {
        // condition.items must be set before the list asks for a count.
        return condition.items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder vh, final int position) {
        final OConditionItem item = condition.items.get(position);
        final int all_yes = condition.all_yes;

        vh.name.setText(item.name);

        // Only the exact value 1 shows as checked; any other number draws the empty box.
        if (item.num_yes == 1) {
            vh.ok.setImageResource(R.drawable.ic_checkbox_on);
        } else {
            vh.ok.setImageResource(R.drawable.ic_checkbox_off);
        }

        if (item.num_not == 1) {
            vh.not.setImageResource(R.drawable.ic_checkbox_on);
        } else {
            vh.not.setImageResource(R.drawable.ic_checkbox_off);
        }

        // The checkboxes are only editable when the condition is not preset to all "yes"
        if (all_yes == 0) {

            // Turning yes on also clears no, so a click never leaves both flags at 1. For example,
            // yes=0 and not=1 becomes yes=1 and not=0. Tapping a checked yes just unchecks it,
            // leaving both at 0.
            vh.ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.num_yes == 1) {
                        item.num_yes = 0;
                    } else {
                        item.num_yes = 1;
                        item.num_not = 0;
                    }
                    // Rebinding this row redraws both icons from the changed flags.
                    AAOConditionsItems.this.notifyItemChanged(position);
                }
            });

            vh.not.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.num_not == 1) {
                        item.num_not = 0;
                    } else {
                        item.num_not = 1;
                        item.num_yes = 0;
                    }
                    AAOConditionsItems.this.notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself while still using the parent's
        // layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aa_oconditions_items, parent, false));
    }
}

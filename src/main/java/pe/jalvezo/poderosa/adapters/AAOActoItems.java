/*
 * Lists the sub-items of one ObservationDetail group, with a name and a "no" and "yes" counter per
 * row. Each row has down and up buttons. A click changes one count, clamped to between 0 and
 * num_persons_observed, and sets the other count to the remainder, so the two always add up to the
 * observed total. The counts are written straight into the item objects in action.items, so the
 * parent adapter and its caller see each change. When the group is marked all safe, binding forces
 * every row to all "yes" and attaches no buttons.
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
import pe.jalvezo.poderosa.models.ObservationDetail;

public class AAOActoItems extends RecyclerView.Adapter<AAOActoItems.ViewHolder> {
    /**
     * Parent group whose items list supplies the rows; every edit is stored in those item objects.
     */
    private ObservationDetail action;
    /**
     * Total number of people observed; it is both the upper bound for each count and the sum that
     * yes plus no is kept at.
     */
    private int num_persons_observed;

    public AAOActoItems(ObservationDetail action, int num_persons_observed) {
        this.action = action;
        this.num_persons_observed = num_persons_observed;
    }

    @Override
    public int getItemCount() {
        return action.items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder h, final int i) {
        final ObservationDetail item = action.items.get(i);
        // Group marked all safe: each row shows num_not 0 and num_yes equal to the total. The
        // values are also written into the model, so they stay after the mark is cleared.
        if (action.all_yes > 0) {
            item.num_not = 0;
            item.num_yes = num_persons_observed;
        }
        h.name.setText(item.name);
        h.num_not.setText(String.valueOf(item.num_not));
        h.num_ok.setText(String.valueOf(item.num_yes));
        // Listeners are attached only in normal mode. notifyItemChanged(i) re-runs this bind with
        // the position captured here, which refreshes both numbers.
        if (action.all_yes == 0) {
            h.num_not_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a total of 4: num_not 2 becomes 1 and yes becomes 3. num_not 1 or 0
                    // becomes 0 and yes becomes 4, so it never goes negative.
                    if (item.num_not <= 1) {
                        item.num_not = 0;
                    } else {
                        item.num_not = item.num_not - 1;
                    }
                    item.num_yes = num_persons_observed - item.num_not;
                    notifyItemChanged(i);
                }
            });
            h.num_not_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops at the total: with a total of 4, num_not 4 stays 4 and yes becomes 0.
                    if (item.num_not >= num_persons_observed) {
                        item.num_not = num_persons_observed;
                    } else {
                        item.num_not = item.num_not + 1;
                    }
                    item.num_yes = num_persons_observed - item.num_not;
                    notifyItemChanged(i);
                }
            });
            h.num_ok_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the "no" down button with the roles of the two counts swapped: yes
                    // drops by one, floored at 0, and no becomes the remainder.
                    if (item.num_yes <= 1) {
                        item.num_yes = 0;
                    } else {
                        item.num_yes = item.num_yes - 1;
                    }
                    item.num_not = num_persons_observed - item.num_yes;
                    notifyItemChanged(i);
                }
            });
            h.num_ok_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Caps yes at the total; no is then the total minus yes, so 4 of 4 gives no 0.
                    if (item.num_yes >= num_persons_observed) {
                        item.num_yes = num_persons_observed;
                    } else {
                        item.num_yes = item.num_yes + 1;
                    }
                    item.num_not = num_persons_observed - item.num_yes;
                    notifyItemChanged(i);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aa_oactions_items, parent, false));
    }

    /**
     * Views are filled in by ButterKnife.bind in the constructor; the fields must be
     * package-visible so the binder can assign them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.card) View card;
        @BindView(R.id.num_not_down) View num_not_down;
        @BindView(R.id.num_not) TextView num_not;
        @BindView(R.id.num_not_up) View num_not_up;
        @BindView(R.id.num_ok_down) View num_ok_down;
        @BindView(R.id.num_ok) TextView num_ok;
        @BindView(R.id.num_ok_up) View num_ok_up;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    interface OnChangeNumListener {
        void onChangeNum();
    }
}

/*
 * Shows a list of ObservationDetail groups. Each group is a card with a header, an all-safe
 * checkbox, a nested AAOActoItems list and a comments box. At most one card is open at a time,
 * tracked by id; setItems opens the first card, and the header and the all-safe dialog change
 * which one is open. The observed-people count is passed to a fresh nested adapter on every bind,
 * and setNum_persons_observed rescales the stored counts when it changes. Comment text and counts
 * are written straight into the ObservationDetail objects in mItems.
 */
package pe.jalvezo.poderosa.adapters;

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

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.models.ObservationDetail;
import pe.jalvezo.poderosa.utils.Util;

public class AAOActos extends RecyclerView.Adapter<AAOActos.ViewHolder> {
    private ActivityMain ctx;
    private List<ObservationDetail> mItems = new ArrayList<>();
    /**
     * Id of the open card; setting it to empty collapses every card.
     */
    private String id_item_expanded = "";
    private int num_persons_observed = 0;

    public AAOActos(ActivityMain ctx) {
        this.ctx = ctx;
    }

    /**
     * Stores the caller's list itself, so edits made in this adapter reach the caller's objects.
     * An empty list keeps the previous open id.
     */
    public void setItems(List<ObservationDetail> mItems) {
        this.mItems = mItems;
        if (this.mItems.size() > 0) {
            id_item_expanded = this.mItems.get(0).id;
        }
        notifyDataSetChanged();
    }

    /**
     * When the total changes, a sub-item whose yes or no count equalled the old total moves to the
     * new one. Any other item whose counts no longer fit is reset to 0 and 0. With an old total of
     * 3: yes 3 becomes yes 5 when the new total is 5. Yes 1 and no 1 stays as it is under 5, but
     * is reset under a new total of 1. On the first call the old total is 0, so only the reset
     * rule applies.
     */
    public void setNum_persons_observed(int num_persons_observed) {
        Log.i("ACS", "setNum_persons_observed(..: " + num_persons_observed);
        if (this.num_persons_observed != num_persons_observed) {
            for (ObservationDetail action : this.mItems) {
                for (ObservationDetail action_item : action.items) {
                    if (this.num_persons_observed != 0 && action_item.num_yes == this.num_persons_observed) { // si primero es todo seguro y cambio número de observador
                        action_item.num_yes = num_persons_observed;
                    } else if (this.num_persons_observed != 0 && action_item.num_not == this.num_persons_observed) {
                        action_item.num_not = num_persons_observed;
                    } else if (num_persons_observed < action_item.num_yes + action_item.num_not) {
                        action_item.num_yes = 0;
                        action_item.num_not = 0;
                    }
                }
            }
            // Assigned only after the loop, because the loop compares each count with the old
            // total.
            this.num_persons_observed = num_persons_observed;
        }
        // Rebinds the list even when the count did not change, so each nested adapter is rebuilt
        // with the current total.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, final int i) {
        final ObservationDetail item = mItems.get(i);
        vh.name.setText(item.toString());
        vh.comments.setText(item.comments);
        // A new nested adapter on each bind carries the current total into the rows; rebinding is
        // how a changed total reaches them.
        final AAOActoItems adapter = new AAOActoItems(item, num_persons_observed);
        vh.list.setLayoutManager(new LinearLayoutManager(ctx));
        vh.list.setAdapter(adapter);

        if (item.all_yes > 0) {
            vh.head_check.setImageResource(R.drawable.ic_checkbox_on);
        } else {
            vh.head_check.setImageResource(R.drawable.ic_checkbox_off);
        }

        // A recycled EditText drops the watcher of its earlier bind. The setText above runs before
        // this one is added.
        vh.comments.removeTextChangedListener(vh.watcher);
        vh.comments.addTextChangedListener(vh.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the typed text into the item at the holder's current position, rather
                // than into the row captured for this bind.
                mItems.get(vh.getAdapterPosition()).comments = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        vh.head_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the mark changes only all_yes. The sub-item counts keep the full-yes
                // values that AAOActoItems wrote while the mark was set.
                if (item.all_yes > 0) {
                    item.all_yes = 0;
                    notifyItemChanged(i);
                } else {
                    new DAlert.Builder(ctx)
                            .setTitle("Todo es seguro")
                            .setContent("De ser todo seguro presionar \"Si\"")
                            .setButton_cancel("No")
                            .setButton_confirm("Si")
                            .setListener(new DAlert.DialogListener() {
                                @Override
                                public void onAlertResult(boolean result) {
                                    if (result) {
                                        // The mark is the number of sub-items times the people
                                        // count, for example 5 times 3 = 15. With a count of 0 it
                                        // stays 0, and the checkbox still shows off after the
                                        // rebind. The confirmation also collapses every card.
                                        item.all_yes = adapter.getItemCount() * num_persons_observed;
                                        id_item_expanded = "";
                                        notifyDataSetChanged();
                                    }
                                }
                            })
                            .show();
                }

            }
        });

        // Only the card whose id matches the stored open id shows its content and an up chevron.
        if (item.id.equals(id_item_expanded)) {
            vh.cont.setVisibility(View.VISIBLE);
            vh.head_icon.setImageResource(R.drawable.ic_chevron_14_up);
        } else {
            vh.cont.setVisibility(View.GONE);
            vh.head_icon.setImageResource(R.drawable.ic_chevron_14_down);
        }
        vh.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open card closes it; tapping another card opens it instead. The
                // whole list is rebound so that the card that was open before redraws as closed.
                id_item_expanded = id_item_expanded.equals(item.id) ? "" : item.id;
                notifyDataSetChanged();
            }
        });
        vh.comments_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comments box's visibility is kept only on the view, so it is toggled here.
                // The keyboard is hidden or shown to match.
                if (vh.comments.getVisibility() == View.VISIBLE) {
                    vh.comments.setVisibility(View.GONE);
                    vh.comments_head_icon.setImageResource(R.drawable.ic_chevron_14_down);
                    Util.hideKayboard(ctx);
                } else {
                    vh.comments.setVisibility(View.VISIBLE);
                    vh.comments_head_icon.setImageResource(R.drawable.ic_chevron_14_up);
                    Util.showKayboard(vh.comments);
                }

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aa_oactions, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.name) TextView name;
        @BindView(R.id.head) View head;
        @BindView(R.id.head_icon) ImageView head_icon;
        @BindView(R.id.comments_head) View comments_head;
        @BindView(R.id.comments_head_icon) ImageView comments_head_icon;
        @BindView(R.id.comments) EditText comments;
        @BindView(R.id.cont) View cont;
        @BindView(R.id.card) View card;
        @BindView(R.id.list) RecyclerView list;
        @BindView(R.id.head_check) ImageView head_check;
        TextWatcher watcher;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}

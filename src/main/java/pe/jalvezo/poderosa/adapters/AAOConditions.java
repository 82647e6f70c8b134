/*
 * Shows a list of OCondition categories as collapsible cards. Each card has an all-safe checkbox,
 * a nested AAOConditionsItems list and a comments box. At most one card is open at a time, tracked
 * by its id; setItems opens the first card. Ticking the checkbox sets every point in the category
 * to safe, and unticking clears all of them. A caller can mark one category with setError, and
 * that card shows a red tooltip the next time it is bound. Comment text and the all-safe mark are
 * stored in the OCondition objects in mItems.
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

import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.models.OCondition;
import pe.jalvezo.poderosa.models.OConditionItem;
import pe.jalvezo.poderosa.utils.Util;

public class AAOConditions extends RecyclerView.Adapter<AAOConditions.ViewHolder> {
    private ActivityMain ctx;
    private List<OCondition> mItems = new ArrayList<>();
    private int num_persons_observed = 0;
    /**
     * Id of the open card; set to empty when every card should be collapsed.
     */
    private String id_item_expanded = "";
    /**
     * Category whose card shows the error tooltip; it is cleared once the tooltip is shown.
     */
    private String error_id = "";

    public AAOConditions(ActivityMain ctx) {
        this.ctx = ctx;
    }

    /**
     * Keeps the caller's list object, so changes to its items are visible to the caller. An empty
     * list leaves the open id as it was.
     */
    public void setItems(List<OCondition> mItems) {
        this.mItems = mItems;
        if (this.mItems.size() > 0) {
            id_item_expanded = this.mItems.get(0).id;
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the tooltip appears only when that card is next bound, for example after
     * the caller triggers a rebind.
     */
    public void setError(String id_item) {
        error_id = id_item;
    }

    /**
     * Unlike AAOActos, no counts are rescaled here. The total is only stored, and used when the
     * all-safe dialog is confirmed.
     */
    public void setNum_persons_observed(int num_persons_observed) {
        Log.i("ACS", "setNum_persons_observed(..: " + num_persons_observed);
        this.num_persons_observed = num_persons_observed;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder vh, int i) {
        final OCondition item = mItems.get(i);
        vh.name.setText(item.name);
        vh.comments.setText(item.comments);
        // The nested adapter gets only the category, not the people count.
        final AAOConditionsItems adapter = new AAOConditionsItems(item);
        vh.list.setLayoutManager(new LinearLayoutManager(ctx));
        vh.list.setAdapter(adapter);

        if (item.all_yes > 0) {
            vh.head_check.setImageResource(R.drawable.ic_checkbox_on);
        } else {
            vh.head_check.setImageResource(R.drawable.ic_checkbox_off);
        }
        vh.head_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking resets the mark and clears both counts of every point to 0.
                if (item.all_yes > 0) {
                    item.all_yes = 0;
                    for (OConditionItem itemCondition : item.items) {
                        itemCondition.num_yes = 0;
                        itemCondition.num_not = 0;
                    }
                    // Rebinds only this card, at the position captured when it was bound.
                    notifyItemChanged(i);
                } else {
                    new DAlert.Builder(ctx)
                            .setTitle("Todo es seguro")
                            .setContent("Desea aceptar que todos los puntos sean seguros")
                            .setButton_cancel("No")
                            .setButton_confirm("Si")
                            .setListener(new DAlert.DialogListener() {
                                @Override
                                public void onAlertResult(boolean result) {
                                    if (result) {
                                        // The mark is the number of points times the people count:
                                        // 4 points and 2 people give 8. With a count of 0 the mark
                                        // is 0, and the checkbox shows off after the rebind.
                                        item.all_yes = item.items.size() * num_persons_observed;
                                        for (OConditionItem itemCondition : item.items) {
                                            itemCondition.num_not = 0;
                                            // Each point is recorded as 1 "yes" and 0 "no". The
                                            // dialog then collapses every card and rebinds the
                                            // whole list.
                                            itemCondition.num_yes = 1;
                                        }
                                        id_item_expanded = "";
                                        notifyDataSetChanged();
                                    }
                                }
                            })
                            .show();
                }
            }
        });

        // Open only when this id matches the stored one; the chevron points up when open and down
        // when closed.
        if (item.id.equals(id_item_expanded)) {
            vh.cont.setVisibility(View.VISIBLE);
            vh.head_icon.setImageResource(R.drawable.ic_chevron_14_up);
        } else {
            vh.cont.setVisibility(View.GONE);
            vh.head_icon.setImageResource(R.drawable.ic_chevron_14_down);
        }
        // A recycled holder drops the watcher of its earlier bind. This one is added after the
        // setText above, so that bind does not trigger it.
        vh.comments.removeTextChangedListener(vh.watcher);
        vh.comments.addTextChangedListener(vh.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the text in the category at the holder's current adapter position.
                mItems.get(vh.getAdapterPosition()).comments = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        vh.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: the open card closes, any other card opens. A full rebind also redraws
                // the card that was open before.
                id_item_expanded = id_item_expanded.equals(item.id) ? "" : item.id;
                notifyDataSetChanged();
            }
        });
        vh.comments_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comments box's visibility is kept on the view, not in the model. Hiding the
                // box hides the keyboard, and showing it shows the keyboard for the EditText.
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
        // The tooltip is anchored to the card header, shown in red with white text, and can be
        // dismissed by tapping. Clearing error_id afterwards makes it appear only on this one
        // bind.
        if (item.id.equals(error_id)) {
            new Tooltip.Builder(vh.head)
                    .setText("Al menos un artículo debe completarse por categoría.")
                    .setCancelable(true)
                    .setBackgroundColor(0xffff0000)
                    .setTextColor(0xffffffff)
                    .show();
            error_id = "";
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_aa_oconditions, parent, false));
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

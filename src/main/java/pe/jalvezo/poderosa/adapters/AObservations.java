/*
 * Lists observations as cards in a RecyclerView, reusing the row_observation layout. setItems
 * swaps in a new list and redraws. Each bind fills the process name, the observed company and a
 * reformatted timestamp, colors the sync button green or grey, and makes a tap open an options
 * dialog for that observation.
 */
package pe.jalvezo.poderosa.adapters;

import acs.utils.AcsButton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.dialogs.DObsOptions;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.utils.Util;

public class AObservations extends RecyclerView.Adapter<AObservations.ViewHolder> {

    /**
     * Empty at first so getItemCount works before data is set.
     */
    private List<Observation> mItems = new ArrayList<>();
    private ActivityMain ctx;

    public AObservations(ActivityMain ctx) {
        this.ctx = ctx;
    }

    public void setItems(List<Observation> mItems) {
        // Stored by reference, and every row is redrawn after the swap.
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Static, so holders keep no reference to the adapter. ButterKnife fills the fields by id from
     * the row view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card) View card;
        @BindView(R.id.sync) AcsButton sync;
        @BindView(R.id.id) TextView id;
        @BindView(R.id.description) TextView description;
        @BindView(R.id.company) TextView company;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.menu) View menu;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Observation item = mItems.get(position);

        // The id is always set in both branches, so a recycled holder never shows a stale id.
        if (item.isTMP()) {
            holder.id.setText("");
        } else {
            holder.id.setText(item.id);
        }
        holder.description.setText(item.process_name);

        holder.company.setText(item.company_observed_name);

        // datetime is expected in the yyyy-MM-dd HH:mm:ss pattern and shown as dd/MM/yyyy h:mm a.
        holder.date.setText(Util.dateFormat(item.datetime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy h:mm a"));

        // There is no start-time case here, unlike evaluations: synced is green and anything else
        // grey.
        if (item.sync) {
            holder.sync.setBgColor(0xFF00BE3D);
        } else {
            holder.sync.setBgColor(0xFFD8D8D8);
        }

        // The listener is rebuilt on each bind so it captures the current row's item after
        // recycling.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DObsOptions.init(ctx, item);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_observation, parent, false);
        return new ViewHolder(v);
    }
}

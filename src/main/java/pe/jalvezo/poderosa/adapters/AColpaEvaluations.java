/*
 * Shows a list of evaluations in a RecyclerView, one card per item, reusing the observation row
 * layout. setItems swaps in a list and redraws every row. Each bind maps one item to id,
 * description, company and date text, sets a color on the sync button, and makes a tap on the card
 * open that evaluation through Nav. A table of Spanish month names built in the constructor labels
 * the date of items that have no start time.
 */
package pe.jalvezo.poderosa.adapters;

import acs.utils.AcsButton;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.utils.Nav;
import pe.jalvezo.poderosa.utils.Util;

public class AColpaEvaluations extends RecyclerView.Adapter<AColpaEvaluations.EvaluationVH> {

    /**
     * Starts as an empty list so the adapter can be attached before any data arrives.
     */
    private List<ColpaEvaluation> mItems = new ArrayList<>();
    private ActivityMain ctx;
    /**
     * Keys are the two-digit strings "01" to "12" as cut from month_year. Any other key makes get
     * return null, which String.format prints as "null".
     */
    private Map<String, String> meses = new HashMap<>();

    public AColpaEvaluations(ActivityMain ctx) {
        this.ctx = ctx;
        meses.put("01", "Enero");
        meses.put("02", "Febrero");
        meses.put("03", "Marzo");
        meses.put("04", "Abril");
        meses.put("05", "Mayo");
        meses.put("06", "Junio");
        meses.put("07", "Julio");
        meses.put("08", "Agosto");
        meses.put("09", "Septiembre");
        meses.put("10", "Octubre");
        meses.put("11", "Noviembre");
        meses.put("12", "Diciembre");
    }

    public void setItems(List<ColpaEvaluation> mItems) {
        // The list is kept by reference and every row is redrawn. A null list is tolerated here
        // because getItemCount treats it as empty.
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    @Override
    public EvaluationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Row layout is shared with the observation list, so both holders bind the same view ids.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_observation, parent, false);
        return new EvaluationVH(v);
    }

    @Override
    public void onBindViewHolder(final EvaluationVH holder, int position) {

        final ColpaEvaluation item = mItems.get(position);

        // Both branches set the id text, because a recycled holder would otherwise keep the
        // previous row's id.
        if (item.isTMP()) {
            holder.id.setText("");
        } else {
            holder.id.setText(item.id);
        }

        // A value of 1 puts the evaluated employee and the format type in the title and the
        // environment below. Any other value shows environment / sub-environment and moves the
        // format type down. Both branches read format_type_obj.description, so that object must be
        // set.
        if (item.not_scheduled == 1) {
            holder.description.setText(String.format(Locale.getDefault(), "%s - %s", item.desc_employee_evaluated, item.format_type_obj.description));
            holder.company.setText(item.environment);
        } else {
            holder.description.setText(String.format(Locale.getDefault(), "%s / %s", item.environment, item.sub_environment));
            holder.company.setText(item.format_type_obj.description);
        }

        if (TextUtils.isEmpty(item.start_datetime)) {

            // month_year is read as four year digits followed by two month digits. For a value
            // ending in "03", the label is "Marzo - " followed by the first four characters. The
            // value must have at least six characters or substring throws.
            String year = item.month_year.substring(0, 4);
            String month = item.month_year.substring(4, 6);

            holder.date.setText(String.format("%s - %s", meses.get(month), year));
        } else {
            // start_datetime must use the yyyy-MM-dd HH:mm:ss pattern to be shown as dd/MM/yyyy
            // h:mm a.
            holder.date.setText(Util.dateFormat(item.start_datetime, "yyyy-MM-dd HH:mm:ss", "dd/MM/yyyy h:mm a"));
        }

        // Synced items are primary-colored when they have no start time and green when they do.
        // Unsynced items are grey whatever their start time. Every branch sets a color because
        // recycled holders keep the last one.
        if (item.sync) {
            if (TextUtils.isEmpty(item.start_datetime)) {
                holder.sync.setBgColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            } else {
                holder.sync.setBgColor(0xFF00BE3D);
            }
        } else {
            holder.sync.setBgColor(0xFFD8D8D8);
        }

        // A new listener is made per bind, capturing this row's item, so a recycled card opens its
        // current evaluation and not an earlier one.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nav.colpaEvaluation(ctx, false, item.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return mItems != null ? mItems.size() : 0;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to its adapter. ButterKnife
     * fills its fields from the row view by id.
     */
    public class EvaluationVH extends RecyclerView.ViewHolder {

        @BindView(R.id.card) View card;
        @BindView(R.id.sync) AcsButton sync;
        @BindView(R.id.id) TextView id;
        @BindView(R.id.description) TextView description;
        @BindView(R.id.company) TextView company;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.menu) View menu;

        public EvaluationVH(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}

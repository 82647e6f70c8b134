/*
 * Displays a ColpaEvaluation as a bar chart and a score table. ins serializes the evaluation to
 * JSON in the fragment arguments, and onCreateView deserializes it and reads its section initials.
 * Both views are then built from getSectionScore for each initial plus the overall score. Bars and
 * table rows follow the same order of initials, with the total last. The back view, bound by
 * annotation, delegates to the activity's back handling.
 */
package pe.jalvezo.poderosa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.models.ColpaEvaluation;

public class FCEChart extends Base {
    @BindView(R.id.chart_evaluation) BarChart chart;
    @BindView(R.id.tbl_scores) TableLayout tblScores;

    private static final String EVALUATION_ARG = "evaluation_arg";

    /**
     * Rebuilt from the JSON argument on every onCreateView, so it is a separate copy from the
     * object passed to ins.
     */
    private ColpaEvaluation mEvaluation;
    private List<String> mInitials;

    /**
     * The evaluation travels in the arguments, so a fragment the system recreates still has it.
     */
    public static Fragment ins(ColpaEvaluation CE) {
        FCEChart f = new FCEChart();
        Bundle args = new Bundle();
        args.putString(EVALUATION_ARG, new Gson().toJson(CE));
        f.setArguments(args);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_ce_chart, container, false);
        ButterKnife.bind(this, v);
        // This must run before setupChart and setupScoreTable, which both read mEvaluation and
        // mInitials.
        mEvaluation = new Gson().fromJson(getArguments().getString(EVALUATION_ARG), ColpaEvaluation.class);
        mInitials = mEvaluation.getInitials();

        setupChart();
        setupScoreTable();

        return v;
    }

    @OnClick(R.id.ab_back)
    void onBack() {
        ctx.onBackPressed();
    }

    private void setupChart() {
        // Puntaje parcial
        List<BarEntry> entries = new ArrayList<>();
        // The counter supplies the bars' x positions. With three initials the sections sit at 0, 1
        // and 2, and the total bar reuses the counter after the loop at 3, which is the index of
        // the extra label in xAxisValues.
        float count = 0;
        for (String initial : mInitials) {
            BarEntry entry = new BarEntry(count++, (float) mEvaluation.getSectionScore(initial));
            entries.add(entry);
        }

        // Partial and total bars are separate data sets so they can take different colours; the
        // legend is disabled later, so these labels never appear.
        BarDataSet dataSet = new BarDataSet(entries, "Puntaje parcial");
        dataSet.setColor(ContextCompat.getColor(getContext(), R.color.default_category));

        // Total
        List<BarEntry> entriesTotal = new ArrayList<>();
        entriesTotal.add(new BarEntry(count, (float) mEvaluation.score));

        BarDataSet dataSetTotal = new BarDataSet(entriesTotal, "Puntaje total");
        dataSetTotal.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

        BarData barData = new BarData(dataSet, dataSetTotal);

        // With bars spaced one unit apart, a width of 0.9 leaves a 0.1 gap between neighbours.
        float barWidth = 0.9f;

        barData.setBarWidth(barWidth);

        // Bar labels use at most one decimal with a dot separator, so 87.26 prints as "87.3 %" and
        // 90 as "90 %".
        barData.setValueFormatter(new IValueFormatter() {
            private NumberFormat nf = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return nf.format(value) + " %";
            }
        });
        chart.setData(barData);
        chart.setFitBars(true);

        // X AXIS
        final List<String> xAxisValues = new ArrayList<>(mInitials);
        xAxisValues.add(getString(R.string.lbl_qualification).toUpperCase());

        // One label is requested per bar; the formatter truncates each position to an int index
        // and returns an empty string outside the list.
        chart.getXAxis().setLabelCount(xAxisValues.size());
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                final int intValue = (int) value;
                return (intValue >= 0 && intValue < xAxisValues.size()) ? xAxisValues.get(intValue) : "";
            }
        });

        // LEFT AXIS
        chart.getAxisLeft().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The left axis rounds to whole percentages, so 47.6 shows as "48 %".
                return String.valueOf(Math.round(value)) + " %";
            }
        });

        // Pinning the minimum at 0 keeps every bar height proportional to its score.
        chart.getAxisLeft().setAxisMinimum(0);

        // RIGHT AXIS
        chart.getAxisRight().setEnabled(false);

        // OTHER
        final Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        chart.getLegend().setEnabled(false);
        // The chart is display-only; bars grow vertically over a 1500 ms animation.
        chart.setTouchEnabled(false);
        chart.animateY(1500);
    }

    private void setupScoreTable() {
        // Same one-decimal US format as the chart labels, but "%%" appends the percent sign with
        // no space.
        NumberFormat nf = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US));

        for (String initial : mInitials) {
            // One row per initial, inflated without attaching and then added explicitly, in the
            // same order as the bars.
            View v = getLayoutInflater().inflate(R.layout.row_ce_partial_score, tblScores, false);
            ((TextView) v.findViewById(R.id.tv_initial)).setText(initial);
            ((TextView) v.findViewById(R.id.tv_partial_score)).setText(String.format(Locale.getDefault(), "%s%%", nf.format(mEvaluation.getSectionScore(initial))));
            tblScores.addView(v);
        }

        // The total row is appended after all the partial rows, matching the total bar's last
        // position in the chart.
        View v = getLayoutInflater().inflate(R.layout.row_ce_total_score, tblScores, false);
        ((TextView) v.findViewById(R.id.tv_score)).setText(String.format(Locale.getDefault(), "%s%%", nf.format(mEvaluation.score)));
        tblScores.addView(v);
    }
}

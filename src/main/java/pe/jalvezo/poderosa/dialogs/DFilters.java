/*
 * Modal dialog that edits a caller-supplied Filter in place. Picking a process in the searchable
 * spinner writes its id into the filter. The date button opens a DChooseYD year/month picker whose
 * callback writes year and month back and refreshes the button label. Search dismisses the dialog
 * and hands that same Filter to the listener. Cancel only dismisses, but any choices already made
 * remain in the caller's object, because it is mutated directly.
 */
package pe.jalvezo.poderosa.dialogs;

import acs.utils.AcsButton;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.models.OProcess;

public class DFilters extends Dialog implements View.OnClickListener {
    public ActivityMain ctx;

    @BindView(R.id.date) AcsButton mDate;
    @BindView(R.id.process) SearchableSpinner mProcess;

    /**
     * The caller's own Filter instance, not a copy, so every change made in this dialog is visible
     * to whoever holds it, even after cancel.
     */
    private Filter filter;
    private OnFilterListener listener;

    public DFilters(ActivityMain ctx, Filter filter, OnFilterListener listener) {
        super(ctx, R.style.DefaultDialogTheme);
        this.ctx = ctx;
        this.filter = filter;
        this.listener = listener;
    }

    public static void init(ActivityMain ctx, Filter filter, OnFilterListener listener) {
        new DFilters(ctx, filter, listener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_filters);
        ButterKnife.bind(this);

        mDate.setOnClickListener(this);

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        mProcess.setTitle("Proceso...");
        mProcess.setPositiveButton("Aceptar");
        List<OProcess> processes = OProcess.getAll(ctx);
        // A placeholder entry with a null id is inserted at position 0, so selecting it sets
        // id_process back to null.
        OProcess oProcess = new OProcess(null, "Proceso observados");
        processes.add(0, oProcess);
        ArrayAdapter<OProcess> adapterProcess = new ArrayAdapter<OProcess>(ctx, android.R.layout.simple_spinner_item, processes);
        mProcess.setAdapter(adapterProcess);
        // Preselects the entry whose id equals the stored id; with a null id or no match the
        // spinner keeps position 0, the placeholder.
        if(filter.id_process != null) {
            for (int i = 0; i < processes.size(); i++) {
                if(filter.id_process.equals(processes.get(i).id)) {
                    mProcess.setSelection(i);
                    break;
                }
            }
        }
        // Each selection writes the chosen item's id straight into the filter, including null for
        // the placeholder.
        mProcess.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                OProcess item = (OProcess)adapterView.getAdapter().getItem(i);
                Log.i("ACS", "item.id" + item.id);
                filter.id_process = item.id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        showValues();
    }

    private void showValues() {
        // A month of 0 or less counts as unset and leaves the button text untouched; otherwise the
        // month is zero-padded to two digits, so 3 becomes "03", then a slash and the year.
        if(filter.month > 0) {
            String date = String.format("%02d/%s", filter.month, filter.year);
            mDate.setText(date);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: dismiss(); break;
            case R.id.date:
                // The picker is seeded with the current year and month, and its callback redraws
                // the label through showValues after storing both values.
                new DChooseYD(ctx, filter.year, filter.month, new DChooseYD.OnChooseListener() {
                    @Override
                    public void onFilter(int year, int month) {
                        filter.year = year;
                        filter.month = month;
                        showValues();
                    }
                }).show();
            break;
            case R.id.search:
                // The dialog closes before the listener runs, and the listener receives the same
                // mutated Filter that was passed in.
                dismiss();
                if(listener != null) listener.onFilter(filter);
            break;
        }
    }

    public interface OnFilterListener {
        void onFilter(Filter filter);
    }


    /**
     * Plain mutable holder shared between caller, this dialog and DChooseYD's callback; month 0
     * means no date chosen for display purposes.
     */
    public static class Filter {
        public int year;
        public int month;
        public String id_process;
    }
}

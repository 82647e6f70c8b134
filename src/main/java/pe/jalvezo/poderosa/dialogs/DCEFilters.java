/*
 * Lets the user narrow the COLPA evaluation list to one format type or to all of them. onCreate
 * loads the format types, puts an "all formats" entry with a null format_type at position 0, and
 * preselects the row matching the Filter it was given. On search, the choice is written back into
 * that same Filter object before the listener gets it, so the caller's instance changes in place.
 */
package pe.jalvezo.poderosa.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.models.ColpaFormatType;

/**
 * Filters COLPA evaluations by format type; the first entry means all formats.
 */
public class DCEFilters extends Dialog implements View.OnClickListener {
    private ActivityMain ctx;
    private Filter filter;
    private OnFilterListener listener;
    private Spinner mFormat;
    private List<ColpaFormatType> formats;

    public DCEFilters(ActivityMain ctx, Filter filter, OnFilterListener listener) {
        super(ctx, R.style.DefaultDialogTheme);
        this.ctx = ctx;
        this.filter = filter;
        this.listener = listener;
    }

    public static void init(ActivityMain ctx, Filter filter, OnFilterListener listener) {
        new DCEFilters(ctx, filter, listener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_ce_filters);

        formats = ColpaFormatType.getAll(ctx);
        // Position 0 stands for "all". Choosing it later stores null in the filter, never this
        // placeholder object.
        formats.add(0, new ColpaFormatType(null, "Todos los formatos"));
        mFormat = findViewById(R.id.format_type);
        mFormat.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_spinner_item, formats));
        if (filter.formatType != null) {
            // Starts at 1 to skip the placeholder. Rows are matched by the format_type string
            // rather than by object, because the list was just reloaded. When nothing matches, the
            // spinner stays on "all".
            for (int i = 1; i < formats.size(); i++) {
                if (filter.formatType.format_type.equals(formats.get(i).format_type)) {
                    mFormat.setSelection(i);
                    break;
                }
            }
        }

        findViewById(R.id.search).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: dismiss(); break;
            case R.id.search:
                int position = mFormat.getSelectedItemPosition();
                // Example: position 0 clears the filter to null, and position 2 stores the third
                // entry of formats.
                filter.formatType = position > 0 ? formats.get(position) : null;
                dismiss();
                // The filter is updated even when no listener was passed. The dialog closes before
                // the callback runs.
                if (listener != null) listener.onFilter(filter);
                break;
        }
    }

    public interface OnFilterListener {
        void onFilter(Filter filter);
    }

    public static class Filter {
        public ColpaFormatType formatType;
    }
}

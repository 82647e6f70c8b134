/*
 * Lists every COLPA format type and reports the tapped one to the caller, closing itself first.
 * There is no "all" entry here, so a list position maps straight to an item of formats.
 */
package pe.jalvezo.poderosa.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.models.ColpaFormatType;

/**
 * Lists the COLPA format types; a tap picks one for a new evaluation.
 */
public class DCEFormats extends Dialog {
    private ActivityMain ctx;
    private OnFormatSelectedListener listener;

    public DCEFormats(ActivityMain ctx, OnFormatSelectedListener listener) {
        super(ctx, R.style.DefaultDialogTheme);
        this.ctx = ctx;
        this.listener = listener;
    }

    public static void init(ActivityMain ctx, OnFormatSelectedListener listener) {
        new DCEFormats(ctx, listener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_ce_formats);

        // This is final so the click handler can index it. The adapter shows this same list in the
        // same order, so position picks the matching format type.
        final List<ColpaFormatType> formats = ColpaFormatType.getAll(ctx);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, formats));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // listener is not null-checked, so every caller must pass one or the tap throws.
                listener.onFormatSelected(formats.get(position));
            }
        });
    }

    public interface OnFormatSelectedListener {
        void onFormatSelected(ColpaFormatType formatType);
    }
}

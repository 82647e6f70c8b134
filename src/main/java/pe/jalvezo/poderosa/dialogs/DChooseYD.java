/*
 * Lets the user pick a month and a year with two number pickers, and passes them to the listener
 * as year and month when accepted. The constructor turns a zero or negative month or year into the
 * current one. onCreate bounds the year picker around the resulting year.
 */
package pe.jalvezo.poderosa.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import java.util.Calendar;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;

/**
 * Picks a month and a year; 0 starts from the current ones.
 */
public class DChooseYD extends Dialog implements View.OnClickListener {
    private static final String[] MONTHS = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
            "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};

    private int year;
    private int month;
    private OnChooseListener listener;
    private NumberPicker mMonth;
    private NumberPicker mYear;

    public DChooseYD(ActivityMain ctx, int year, int month, OnChooseListener listener) {
        super(ctx, R.style.DefaultDialogTheme);
        Calendar now = Calendar.getInstance();
        this.year = year > 0 ? year : now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to fit the picker's 1..12 range. For
        // example, March gives 2 + 1 = 3.
        this.month = month > 0 ? month : now.get(Calendar.MONTH) + 1;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_choose_yd);

        mMonth = findViewById(R.id.month);
        mMonth.setMinValue(1);
        mMonth.setMaxValue(12);
        mMonth.setDisplayedValues(MONTHS);
        mMonth.setValue(month);

        int current = Calendar.getInstance().get(Calendar.YEAR);
        mYear = findViewById(R.id.year);
        // With current year C, the range is C-10..C. A chosen year older than C-10 becomes the
        // minimum instead, so it can still be shown.
        mYear.setMinValue(Math.min(year, current - 10));
        mYear.setMaxValue(current);
        mYear.setValue(year);

        findViewById(R.id.accept).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only accept reports the picked values.
        dismiss();
        if (v.getId() == R.id.accept && listener != null) {
            listener.onFilter(mYear.getValue(), mMonth.getValue());
        }
    }

    public interface OnChooseListener {
        void onFilter(int year, int month);
    }
}

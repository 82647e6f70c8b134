/*
 * Dialog for entering an action plan text and a programmed date and time for a ColpaEvaluation. It
 * prefills both from the evaluation and lets the date be picked through UDate. On save it checks
 * that the text isn't blank and that a date is chosen, and points at the first missing field with
 * a red tooltip. Valid input closes the dialog and reaches OnSaveListener as trimmed text plus the
 * datetime string; the evaluation object itself is not changed here, and cancel closes without
 * calling the listener.
 */
package pe.jalvezo.poderosa.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.tooltip.Tooltip;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.utils.UDate;

public class DCEActionPlan extends Dialog {

    private ColpaEvaluation mEvaluation;

    private OnSaveListener mListener;

    /**
     * Holds the datetime in the form UDate returns; it stays null until the evaluation has one or
     * the user picks one.
     */
    private String mProgrammedDatetime;

    @BindView(R.id.edt_action_plan)
    EditText edtActionPlan;

    @BindView(R.id.til_action_plan)
    TextInputLayout tilActionPlan;

    @BindView(R.id.tv_programmed_datetime)
    TextView tvProgrammedDatetime;

    public ActivityMain ctx;

    public DCEActionPlan(ActivityMain context, ColpaEvaluation mEvaluation, OnSaveListener mListener) {
        super(context, R.style.DefaultDialogTheme);

        this.ctx = context;
        this.mEvaluation = mEvaluation;
        this.mListener = mListener;
    }

    public static void init(ActivityMain ctx, ColpaEvaluation mEvaluation, OnSaveListener mListener ) {
        new DCEActionPlan(ctx, mEvaluation, mListener).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.d_ce_action_plan);

        ButterKnife.bind(this);

        edtActionPlan.setText(mEvaluation.action_plan);

        // An empty stored date leaves the label as laid out and the field null, so save asks for a
        // date.
        if(!TextUtils.isEmpty(mEvaluation.programmed_datetime)){
            mProgrammedDatetime = mEvaluation.programmed_datetime;
            tvProgrammedDatetime.setText(UDate.datetimeToHuman(mEvaluation.programmed_datetime));
        }

    }

    @OnClick(R.id.tv_programmed_datetime)
    void showDateTimeDialog(TextView txtDateTime ) {
        // The current value is the picker's starting point; the label shows the human-readable
        // form, while the raw string is kept for saving.
        UDate.chooseDateTime(ctx, mProgrammedDatetime, new UDate.OnDateTimeListener() {
            @Override
            public void onDateTime(String datetime) {
                mProgrammedDatetime = datetime;
                txtDateTime.setText(UDate.datetimeToHuman(mProgrammedDatetime));
            }
        });
    }

    @OnClick({R.id.cancel, R.id.save})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.save:
                save();
                break;
        }
    }

    private void errorTT(View v, String msg){
        // The Handler is tied to the calling thread's looper, here the UI thread; the tooltip
        // appears 100 ms later and can be tapped away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Tooltip.Builder(v)
                        .setText(msg)
                        .setCancelable(true)
                        .setBackgroundColor(Color.RED)
                        .setTextColor(Color.WHITE)
                        .show();
            }
        },100);
    }

    private void save(){

        // The checks run in order, text first and then date, so only one tooltip shows; a trimmed
        // length of 0 means spaces alone count as empty.
        if( TextUtils.getTrimmedLength(edtActionPlan.getText()) <= 0 ){
            errorTT(tilActionPlan, ctx.getString(R.string.error_msg_enter_action_plan));
        } else if( TextUtils.isEmpty(mProgrammedDatetime) ){
            errorTT(tvProgrammedDatetime, ctx.getString(R.string.error_msg_enter_programmed_datetime));
        } else {
            // Dismisses before calling the listener, so the listener's work runs while the dialog
            // is already closing.
            dismiss();
            mListener.onSave(edtActionPlan.getText().toString().trim(), mProgrammedDatetime);
        }

    }

    public interface OnSaveListener {
        void onSave(String actionPlan, String programmedDatetime);
    }

}

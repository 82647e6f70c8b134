/*
 * Options dialog for a single observation. Cancel closes it. Edit closes it and navigates to the
 * observation form with the observation's id. Remove shows a blocking progress dialog and asks
 * Bridge to delete the observation. On success it closes both dialogs, toasts, posts an
 * EObservation DELETE event on the default EventBus and calls RConnection.sincronize. On failure
 * it closes only the progress dialog and shows a retry alert.
 */
package pe.jalvezo.poderosa.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.events.EO;
import pe.jalvezo.poderosa.events.EObservation;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Alert;
import pe.jalvezo.poderosa.utils.Nav;
import pe.jalvezo.poderosa.utils.Util;

public class DObsOptions extends Dialog implements View.OnClickListener {
    public ActivityMain ctx;
    private Observation observation;

    public DObsOptions(ActivityMain ctx, Observation observation) {
        super(ctx, R.style.DefaultDialogTheme);
        this.ctx = ctx;
        this.observation = observation;
    }

    public static void init(ActivityMain ctx, Observation observation) {
        new DObsOptions(ctx, observation).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_obs_options);
        ButterKnife.bind(this);

        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.remove).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.edit:
                dismiss();
                Nav.addObservation(ctx, observation.id);
                break;
            case R.id.remove:
                // Indeterminate progress dialog that stays up until one of the callbacks below
                // dismisses it.
                final ProgressDialog dialog = ProgressDialog.show(ctx, "", "Eliminando...", true);
                Bridge.ins(ctx).removeObservation(observation, new L<Rsp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(Rsp rsp) {
                        // A response with ok false is routed through onError; rsp.msg is passed
                        // along, but the alert shows a fixed string.
                        if (rsp.ok) {
                            dialog.dismiss();
                            dismiss();
                            Util.toast(ctx, R.string.removed_correctly);
                            // Subscribers receive the removed observation with EO.DELETE and can
                            // update their lists without reloading.
                            EventBus.getDefault().post(new EObservation(observation, EO.DELETE));
                            RConnection.sincronize(ctx);
                        } else {
                            onError(rsp.msg);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The options dialog is left open, so the user can retry the removal or
                        // cancel.
                        dialog.dismiss();
                        Alert.info(ctx, R.string.was_error_try);
                    }
                });
                break;
        }
    }
}

/*
 * Keeps local records in step with the server whenever mobile connectivity changes. onReceive
 * posts an EConnection event with the new state and, when connected, calls sincronize after a
 * one-second delay. sincronize sends one pending record at a time through Api, and each successful
 * callback calls sincronize again, so the queue drains as a chain. All pending observations go
 * before any ColpaEvaluation. The static synchronizing flag keeps a second chain from starting
 * while a request is in flight, and a failed request clears it and ends the chain, leaving the
 * rest pending for the next trigger.
 */
package pe.jalvezo.poderosa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import pe.jalvezo.poderosa.controllers.Api;
import pe.jalvezo.poderosa.events.ECE;
import pe.jalvezo.poderosa.events.EColpaEvaluation;
import pe.jalvezo.poderosa.events.EConnection;
import pe.jalvezo.poderosa.events.EO;
import pe.jalvezo.poderosa.events.EObservation;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.models.SendCERsp;
import pe.jalvezo.poderosa.utils.Pref;

public class RConnection extends BroadcastReceiver {

    /**
     * Each request's onStart raises this flag, and every success or error path clears it; while it
     * is true, sincronize returns at once. It is static, so it is shared by all receiver instances
     * and by direct calls to sincronize.
     */
    private static boolean synchronizing = false;

    private static final String TAG = "ACS.RConnection";

    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.i(TAG,"Network connectivity change");

        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only the mobile network is checked: with Wi-Fi alone, connected stays false and
        // EConnection(false) is posted. network is null on a device with no mobile network.
        NetworkInfo network = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // isConnectedOrConnecting is also true while the link is still being set up.
        boolean connected = network != null && network.isConnectedOrConnecting();

        if (connected) {
            Log.i(TAG,"Connected"+connected);
            EventBus.getDefault().post(new EConnection(true));
            // The Handler binds to the looper of the thread running onReceive, and the sync runs
            // there after 1000 ms, using the captured final context.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sincronize(context);
                }
            },1000);
        } else {
            Log.i(TAG,"Not Connected"+connected);
            EventBus.getDefault().post(new EConnection(false));
        }
    }

    /**
     * Does nothing while a request is in flight or when the stored user is not logged in. Each
     * call re-reads the pending lists and sends only the first item, so every recursive call picks
     * up whatever is still pending at that moment.
     */
    public static void sincronize(final Context ctx){

        if(synchronizing) return;

        if(Pref.ins(ctx).getUser().isLogged()){
            List<Observation> observations = Observation.getPendingToSync(ctx);
            // Observations take priority: the ColpaEvaluation branch runs only once this list is
            // empty.
            if(observations.size() > 0){
                final Observation o = observations.get(0);
                Log.i("ACS.RConnection","sincronize STOP(...: sincronizando: id:"+o.id+", de "+observations.size()+" items");
                // state 0 marks a locally removed observation
                if(o.state == 0){
                    Api.ins(ctx).removeObservation(o.id, new L<Rsp>() {
                        @Override
                        public void onStart() {
                            synchronizing = true;
                        }

                        @Override
                        public void onSuccess(Rsp rsp) {
                            // On ok the local row is deleted and the chain continues. The sync
                            // time and the SYNCHRONIZED event are published only if the local
                            // delete succeeds, but the next item is tried either way.
                            if(rsp.ok){
                                synchronizing = false;
                                if(Observation.remove(ctx, o.id,true)){
                                    Pref.ins(ctx).setSyncTime(System.currentTimeMillis());
                                    EventBus.getDefault().post(new EObservation(o, EO.SYNCHRONIZED));
                                }
                                sincronize(ctx);
                            }else {
                                // A non-ok reply goes to onError, which clears the flag without
                                // recursing, so the chain stops and this observation stays
                                // pending.
                                onError(rsp.msg);
                            }
                        }

                        @Override
                        public void onError(String e) {
                            synchronizing = false;
                        }
                    });
                }else {
                    Api.ins(ctx).addObservation(o, new L<Rsp>() {
                        @Override
                        public void onStart() {
                            synchronizing = true;
                        }

                        @Override
                        public void onSuccess(Rsp rsp) {
                            if(rsp.ok){
                                synchronizing = false;
                                // setSynced stores the server id rsp.id against the local id
                                // before the event is posted.
                                if(Observation.setSynced(ctx, o.id, rsp.id)){
                                    Pref.ins(ctx).setSyncTime(System.currentTimeMillis());
                                    EventBus.getDefault().post(new EObservation(o, EO.SYNCHRONIZED));
                                }
                                sincronize(ctx);
                            } else if("removed".equals(rsp.msg)){
                                synchronizing = false;
                                if(Observation.remove(ctx, o.id,true)){
                                    Pref.ins(ctx).setSyncTime(System.currentTimeMillis());
                                    EventBus.getDefault().post(new EObservation(o, EO.SYNCHRONIZED));
                                }
                                sincronize(ctx);
                            } else {
                                onError(rsp.msg);
                            }
                        }

                        @Override
                        public void onError(String e) {
                            synchronizing = false;
                        }
                    });
                }

            } else {
                List<ColpaEvaluation> ces = ColpaEvaluation.getPendingToSync(ctx);
                if(ces.size() > 0){
                    final ColpaEvaluation evaluation = ces.get(0);
                    Log.i("ACS.RConnection","sincronize COLPA(...: sincronizando: id:"+evaluation.id+", de "+ces.size()+" items");
                    // A state 0 evaluation is not sent. getPendingToSync returns only state 1
                    // rows, so none comes first here.
                    if(evaluation.state == 0){
                        sincronize(ctx);
                    }else {
                        Api.ins(ctx).sendColpaEvaluation(ctx, evaluation, new L<SendCERsp>() {
                            @Override
                            public void onStart() {
                                synchronizing = true;
                            }

                            @Override
                            public void onSuccess(SendCERsp rsp) {
                                if(rsp.ok){
                                    synchronizing = false;
                                    // Temporary evaluations take the server's rsp.id and
                                    // rsp.id_evaluation when marked synced; the others are only
                                    // flagged under their existing id.
                                    if(evaluation.isTMP()){
                                        if(ColpaEvaluation.setSynced(ctx, evaluation.id, rsp.id, rsp.id_evaluation)){
                                            Pref.ins(ctx).setSyncTime(System.currentTimeMillis());
                                            EventBus.getDefault().post(new EColpaEvaluation(evaluation, ECE.SYNCHRONIZED));
                                        }
                                    }else {
                                        if(ColpaEvaluation.setSynced(ctx, evaluation.id)){
                                            Pref.ins(ctx).setSyncTime(System.currentTimeMillis());
                                            EventBus.getDefault().post(new EColpaEvaluation(evaluation, ECE.SYNCHRONIZED));
                                        }
                                    }
                                    sincronize(ctx);
                                }else if("not_exist".equals(rsp.msg) || "downloaded".equals(rsp.msg) || "registro_duplicado".equals(rsp.msg)){
                                    synchronizing = false;
                                    if(ColpaEvaluation.remove(ctx, evaluation.id, true)){
                                        Pref.ins(ctx).setSyncTime(System.currentTimeMillis());
                                        EventBus.getDefault().post(new EColpaEvaluation(evaluation, ECE.SYNCHRONIZED));
                                    }
                                    sincronize(ctx);
                                } else {
                                    onError(rsp.msg);
                                }
                            }

                            @Override
                            public void onError(String e) {
                                synchronizing = false;
                            }
                        });
                    }
                }else {
                    Log.i("ACS.RConnection","sincronize(...: no hay pendientes de sincronizacion");
                }

            }
        }
    }
}

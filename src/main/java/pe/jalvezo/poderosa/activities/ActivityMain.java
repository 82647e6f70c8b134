/*
 * Main screen with a navigation drawer whose behaviour depends on the evaluation type stored in
 * Pref. STOP shows observation lists, while COLPA shows scheduled and created evaluation lists
 * with counters in the drawer. On create and on each new intent, loadEverything runs the Runnable
 * that navMap holds for the intent action, or otherwise goes home; in COLPA mode it first fetches
 * evaluations through Bridge to fill the counters. Fragments are swapped into the container by
 * Runnables posted with an 80 ms delay. Connectivity changes from the Tovuti monitor and from
 * EventBus EConnection events toggle an offline bar and trigger RConnection.sincronize, and the
 * drawer shows how long ago the sync time stored in Pref was recorded.
 */
package pe.jalvezo.poderosa.activities;

import acs.utils.AcsBox;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidstudy.networkmanager.Monitor;
import com.androidstudy.networkmanager.Tovuti;
import com.google.android.material.navigation.NavigationView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pe.jalvezo.poderosa.Action;
import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.dialogs.DAlert;
import pe.jalvezo.poderosa.events.ECE;
import pe.jalvezo.poderosa.events.EColpaEvaluation;
import pe.jalvezo.poderosa.events.EConnection;
import pe.jalvezo.poderosa.events.EO;
import pe.jalvezo.poderosa.events.EObservation;
import pe.jalvezo.poderosa.fragments.FColpaEvaluations;
import pe.jalvezo.poderosa.fragments.FObservations;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.listeners.LL;
import pe.jalvezo.poderosa.models.AllData;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.receivers.RConnection;
import pe.jalvezo.poderosa.utils.Alert;
import pe.jalvezo.poderosa.utils.Nav;
import pe.jalvezo.poderosa.utils.Pref;
import pe.jalvezo.poderosa.utils.Util;

public class ActivityMain extends Base implements View.OnClickListener {

    @BindView(R.id.box) AcsBox mBox;
    @BindView(R.id.drawer_layout) DrawerLayout mDrawer;
    @BindView(R.id.nav_view) NavigationView mDrawerView;
    @BindView(R.id.offline_bar) View mOfflineBar;
    @BindView(R.id.nav_sync_tit) TextView mNavSyncTit;
    @BindView(R.id.nav_sync_sub) TextView mNavSyncSub;
    @BindView(R.id.tv_ce_num_scheduled) TextView tvCENumScheduled;
    @BindView(R.id.tv_ce_num_created) TextView tvCENumCreated;
    @BindView(R.id.nav_observation) TextView txtNavObservation;
    @BindView(R.id.nav_register) TextView txtNavRegister;
    @BindView(R.id.nav_pre_evaluation_type) ImageView imgEvaluationType;
    @BindView(R.id.nav_db_backup) TextView navDBbackup;
    private Menu mDrawerMenu;

    /**
     * The launching intent and its action, both replaced in onNewIntent; action is the key looked
     * up in navMap.
     */
    private Intent intent;
    private String action;

    /**
     * Back-press override set through onBack; when non-null it handles back before the fragment
     * back stack is considered.
     */
    private View.OnClickListener callBack;
    /**
     * Request code that links the storage permission result back to the backup action.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST = 0;

    /**
     * Values compared with Pref's evaluation type to choose between STOP and COLPA mode.
     */
    public static int STOP = 1;
    public static int COLPA = 2;

    /**
     * Maps an intent action to the screen to show. Only NAV_MAIN is registered, in onCreate, and
     * only when the type is STOP or COLPA.
     */
    Map<String, Runnable> navMap = new HashMap<>();

    /**
     * Replaces the container with a new observations fragment. commitAllowingStateLoss lets this
     * run from a delayed post even after the activity state has been saved.
     */
    Runnable navObservations = new Runnable(){
        @Override
        public void run() {
            FObservations observations = new FObservations();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, observations, "OBSERVATIONS").commitAllowingStateLoss();
        }
    };
    /**
     * Shows the COLPA evaluations fragment for the scheduled or created list, chosen by the
     * scheduled flag that goCOLPA sets before posting; nothing is committed when
     * FColpaEvaluations.ins returns null.
     */
    CERunnable navColpaEvaluations = new CERunnable();

    class CERunnable implements Runnable{
        private boolean scheduled = true;
        @Override
        public void run() {
            Fragment f = FColpaEvaluations.ins(scheduled);
            if (f!=null){
                getSupportFragmentManager().beginTransaction().replace(R.id.container, f, "COLPA_EVALUATIONS").commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        intent = getIntent();
        action = intent.getAction();

        // The mode sets the drawer icon, labels and counters here. A type that is neither STOP nor
        // COLPA registers no nav action.
        if (isSTOP()) {
            imgEvaluationType.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.img_pre_stop_dark));
            navMap.put(Action.NAV_MAIN, navObservations);
        } else if(isCOLPA()){
            imgEvaluationType.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.img_pre_colpa));
            txtNavObservation.setText(R.string.lbl_scheduled_evaluations);
            txtNavRegister.setText(R.string.lbl_created_evaluations);
            tvCENumScheduled.setVisibility(View.VISIBLE);
            tvCENumCreated.setVisibility(View.VISIBLE);
            navMap.put(Action.NAV_MAIN, navColpaEvaluations);
        }

        mDrawerView.getHeaderView(0);

        findViewById(R.id.nav_pre_evaluation_type).setOnClickListener(this);
        findViewById(R.id.nav_observation).setOnClickListener(this);
        findViewById(R.id.nav_register).setOnClickListener(this);
        findViewById(R.id.nav_sync).setOnClickListener(this);
        findViewById(R.id.nav_logout).setOnClickListener(this);

        ((TextView) findViewById(R.id.nav_title)).setText(usr.getFullname());
        ((TextView) findViewById(R.id.nav_subtitle)).setText(isSTOP() ? usr.username : usr.company.name);
        ((TextView) findViewById(R.id.nav_version)).setText(String.format("versión %s", "1.23"));

        loadEverything();

        // The relative sync time is recomputed each time the drawer opens.
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}
            @Override
            public void onDrawerOpened(View drawerView) {
                setupSyncDates();
            }
            @Override
            public void onDrawerClosed(View drawerView) {}
            @Override
            public void onDrawerStateChanged(int newState) {}
        });
        // On reconnect, pending data is synchronised as well as the offline bar being updated.
        // Monitoring is stopped in onDestroy.
        Tovuti.from(this).monitor(new Monitor.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(int connectionType, boolean isConnected,
                                              boolean isFast) {
                Log.i("ACS", "onConnectivityChanged:::: " + isConnected + " : isFast = " + isFast);
                connectionChanged(isConnected);
                if (isConnected) {RConnection.sincronize(ctx);}
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Resume triggers a sync and reads the current connection state directly, because
        // EConnection events are not received while the activity is stopped.
        RConnection.sincronize(ctx);
        setupSyncDates();
        connectionChanged(Util.isConnected(ctx));
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Tovuti.from(this).stop();
    }

    /**
     * Builds a relative label from the time since the last sync, keeping only the largest nonzero
     * unit. For 3,725,000 ms, seg is 5, min 2, hour 1 and day 0, so the label reads hace 1 horas.
     * Under one second gives ahora mismo.
     */
    private void setupSyncDates(){
        long syncTime = pref.getSyncTime();
        long msn = System.currentTimeMillis() - syncTime;
        long seg = (msn / 1000) % 60;
        long min = (msn / 60000) % 60;
        long hour = (msn / 3600000) % 24;
        long day = (msn / 3600000) / 24;
        String hace = seg > 0 ? String.format("hace %s segundos", seg) : "ahora mismo";
        if (min > 0) hace = String.format("hace %s minutos", min);
        if (hour > 0) hace = String.format("hace %s horas", hour);
        if (day > 0) hace = String.format("hace %s días", day);
        mNavSyncTit.setText(String.format("Sincronizado %s", hace));
        mNavSyncSub.setText(Util.dateFormat(syncTime));
    }

    /**
     * Online hides the offline bar and restores the theme's dark primary status bar colour;
     * offline shows the bar and turns the status bar red. Status bar colouring requires API 21 or
     * later.
     */
    private void connectionChanged(boolean isConnected){
        if (isConnected) {
            mOfflineBar.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDark));
            }
        } else {
            mOfflineBar.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.rgb(255, 0, 0));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so connection and sync events arrive only
        // while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(EConnection event) {
        connectionChanged(event.is_connected);
    }

    /**
     * Only SYNCHRONIZED events matter here; they refresh the sync label.
     */
    @Subscribe
    public void onEvent(EObservation event) {
        switch (event.eo) {
            case SYNCHRONIZED:
                setupSyncDates();
                break;
        }
    }

    /**
     * A new intent replaces the stored one and reruns loadEverything, so an action delivered to
     * the running activity can switch the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        this.intent = intent;
        action = intent.getAction();
        loadEverything();
    }

    /**
     * A registered navMap action runs directly. Otherwise STOP goes home at once, while COLPA
     * first loads evaluations through Bridge so the counters are filled before goCOLPA reads them,
     * and goes home even when the load fails.
     */
    private void loadEverything(){
        Runnable navAction = navMap.get(action);
        if (navAction != null){
            navAction.run();
        } else if(isSTOP()) {
            goHome();
        } else if (isCOLPA()) {
            Bridge.ins(ctx).getColpaEvaluations(new L<List<ColpaEvaluation>>() {
                @Override
                public void onStart() {
                    mBox.setLoading();
                }
                @Override
                public void onSuccess(List<ColpaEvaluation> response) {
                    mBox.hide();
                    updateColpaEvaluationsCount();
                    goHome();
                }
                @Override
                public void onError(String msg) {
                    mBox.hide();
                    goHome();
                }
            });
        }
    }

    /**
     * Clears any back override first, then posts the mode's default list.
     */
    public void goHome(){
        onBack(null);
        if (isSTOP()) {
            new Handler().postDelayed(navObservations, 80);
        } else if(isCOLPA()) {
            goCOLPA(true);
        }
    }

    /**
     * The counter text decides the list. If scheduled is requested and the scheduled count is 0 or
     * less, the created list is shown instead; for example, a counter of "0" with true sets the
     * flag to false. The text must parse as an integer or parseInt throws.
     */
    public void goCOLPA(boolean scheduled){
        if(scheduled && Integer.parseInt(tvCENumScheduled.getText().toString()) <= 0)
            navColpaEvaluations.scheduled = false;
        else
            navColpaEvaluations.scheduled = scheduled;
        new Handler().postDelayed(navColpaEvaluations, 80);
    }

    /**
     * Back first closes an open drawer, then defers to a registered override, then pops the
     * fragment back stack, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else if (callBack != null) {
            callBack.onClick(null);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    public void openDrawer() {
        mDrawer.openDrawer(GravityCompat.START);
    }

    /**
     * Passing null clears the override.
     */
    public void onBack(View.OnClickListener listener){
        callBack = listener;
    }

    /**
     * Sync needs a connection; when offline it only shows a notice. The progress dialog is
     * dismissed on both outcomes, the second listener replaces its message with progress text, and
     * the sync time is stored only on success.
     */
    private void clickSync() {
        if (!Util.isConnected(ctx)){
            Alert.info(ctx, "Actualmente esta trabajando sin conexion por favor conectarse a internet");
            return;
        }
        final ProgressDialog pd = ProgressDialog.show(ctx, "", "Sincronizando");
        Bridge.ins(ctx).getAllData(new LL<AllData>() {
            @Override
            public void onSuccess(AllData response) {
                pd.dismiss();
                pref.setSyncTime(System.currentTimeMillis());
                Util.toast(ctx, "Sincronizado correctamente");
                setupSyncDates();
            }
            @Override
            public void onError(String msg) {
                pd.dismiss();
                // The generic retry alert appears only when Util.rspError returns true.
                if (Util.rspError(ctx, msg)) {
                    Alert.info(ctx, R.string.was_error_try);
                }
            }
        }, new LL<String>(){
            @Override
            public void onSuccess(String response){
                pd.setMessage(response);
            }
        });
        // Pending local data is synced too, and the list screens are told by event to refresh.
        RConnection.sincronize(ctx);
        // The refresh event is posted as soon as these calls return, not from getAllData's success
        // callback.
        if (isSTOP()){
            EventBus.getDefault().post(new EObservation(null, EO.SYNC));
        } else if (isCOLPA()) {
            EventBus.getDefault().post(new EColpaEvaluation(null, ECE.SYNC));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Choosing the evaluation type closes this screen and returns to the splash.
            case R.id.nav_pre_evaluation_type:
                finish();
                Nav.goSplash(ctx);
                break;
            case R.id.nav_observation:
                mDrawer.closeDrawer(GravityCompat.START);
                if (isSTOP()){
                    new Handler().postDelayed(navObservations, 80);
                } else if (isCOLPA()){
                    // In COLPA mode the scheduled list opens only when its counter is positive;
                    // otherwise a toast says there are none.
                    int scheduled = Integer.parseInt(tvCENumScheduled.getText().toString());
                    if (scheduled > 0)
                        goCOLPA(true);
                    else
                        Toast.makeText(this, R.string.msg_no_scheduled_evaluations, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.nav_register:
                mDrawer.closeDrawer(GravityCompat.START);
                // In STOP mode, register opens the add-observation screen; in COLPA mode it shows
                // the created list.
                if(isSTOP()){
                    Nav.addObservation(ctx);
                } else if(isCOLPA()){
                    goCOLPA(false);
                }
                break;
            case R.id.nav_sync:
                clickSync();
                break;
            case R.id.nav_logout:
                // Logout runs only after it is confirmed in the dialog.
                new DAlert.Builder(ctx).setTitle(R.string.logout)
                        .setContent(R.string.ask_logout)
                        .setButton_cancel(R.string.cancel)
                        .setButton_confirm(R.string.logout)
                        .setListener(new DAlert.DialogListener() {
                            @Override
                            public void onAlertResult(boolean result) {
                                if (result) {
                                    Util.logout(ctx);
                                }
                            }
                        }).show();
                break;
        }
    }

    /**
     * Reads the type from Pref on every call, so a stored change takes effect at the next check.
     */
    public boolean isSTOP(){
        return Pref.ins(ctx).getEvaluationType() == STOP;
    }

    public boolean isCOLPA(){
        return Pref.ins(ctx).getEvaluationType() == COLPA;
    }

    /**
     * Adds one to the displayed created counter without recounting; the counter text must parse as
     * an integer.
     */
    public void onColpaEvaluationAdded(){
        int prev = Integer.parseInt(tvCENumCreated.getText().toString());
        tvCENumCreated.setText(String.format(Locale.getDefault(), "%d", prev + 1));
    }

    /**
     * Recounts both lists through Bridge: true counts scheduled evaluations and false counts
     * created ones, which matches the flag goCOLPA uses.
     */
    public void updateColpaEvaluationsCount(){
        tvCENumScheduled.setText(String.format(Locale.getDefault(), "%d", Bridge.ins(ctx).countColpaEvaluations(true)));
        tvCENumCreated.setText(String.format(Locale.getDefault(), "%d", Bridge.ins(ctx).countColpaEvaluations(false)));
    }

    /**
     * Bound to the drawer's backup item by ButterKnife. It writes the backup at once if storage
     * permission is already held; otherwise onRequestPermissionsResult writes it after the
     * permission is granted.
     */
    @OnClick(R.id.nav_db_backup)
    void generateDbBackup(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage permission is needed to write the backup; ask for it first
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST);
        } else {
            Util.generateDbBackup(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // A denied or empty result skips the backup without any message.
        switch (permsRequestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST:
                // Write the backup once the storage permission has been granted
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Util.generateDbBackup(this);
                }
                break;
        }
    }
}

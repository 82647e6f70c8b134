/*
 * Lists Colpa evaluations, either scheduled or created according to a flag passed through ins, and
 * reloads the list when the filter changes or evaluation events arrive. onCreate reads the flag
 * and builds the adapter, and onCreateView binds the views, sets the title and starts a local-only
 * load. loadData asks Bridge for evaluations that match the flag and the current format-type
 * filter, and moves mBox through its loading, hidden, empty or error states. The filter is kept in
 * mFilter across view recreation. Between onStart and onStop the fragment is registered on the
 * default EventBus, so onEvent reloads only while the fragment is started.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsBox;
import acs.utils.AcsButton;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.adapters.AColpaEvaluations;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.dialogs.DCEFilters;
import pe.jalvezo.poderosa.dialogs.DCEFormats;
import pe.jalvezo.poderosa.events.EColpaEvaluation;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.models.ColpaFormatType;
import pe.jalvezo.poderosa.utils.Nav;

public class FColpaEvaluations extends Base {

    @BindView(R.id.ab_title)
    TextView mAbTitle;
    @BindView(R.id.box)
    AcsBox mBox;
    @BindView(R.id.list)
    RecyclerView mList;
    @BindView(R.id.add)
    AcsButton btnAdd;

    /**
     * Bundle key shared by ins and onCreate; both must use it for the flag to arrive.
     */
    private static final String SCHEDULED_ARG = "scheduled_arg";
    private AColpaEvaluations mAdapter;
    /**
     * True lists scheduled evaluations and hides the add button; false lists created ones.
     */
    private boolean mScheduledEvaluations = false;
    /**
     * Starts with no format type, so the first load is unfiltered; showFilters replaces it with
     * the dialog's result.
     */
    private DCEFilters.Filter mFilter = new DCEFilters.Filter();

    /**
     * The flag goes into the arguments Bundle, which Android keeps when it recreates the fragment,
     * and onCreate reads it back from there.
     */
    public static Fragment ins(boolean scheduled) {
        Fragment _return = new FColpaEvaluations();
        Bundle _args = new Bundle();
        _args.putBoolean(SCHEDULED_ARG, scheduled);
        _return.setArguments(_args);
        return _return;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through ins; without arguments getArguments() returns
        // null and this line throws.
        mScheduledEvaluations = getArguments().getBoolean(SCHEDULED_ARG);
        mAdapter = new AColpaEvaluations(ctx);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View _root = inflater.inflate(R.layout.f_colpa_evaluations, container, false);
        ButterKnife.bind(this, _root);
        // Only the created list lets the user start a new evaluation.
        if(mScheduledEvaluations) btnAdd.setVisibility(View.GONE);
        mAbTitle.setText(mScheduledEvaluations ? R.string.lbl_scheduled_evaluations : R.string.lbl_created_evaluations);
        // A filter the fragment kept while its view was gone is shown again in the title.
        if (mFilter.formatType != null) mAbTitle.append(" - " + mFilter.formatType.description);
        mList.setLayoutManager(new LinearLayoutManager(ctx));
        mList.setAdapter(mAdapter);
        // ab_menu has no case in this class's switch, so only super.onClick can act on it.
        _root.findViewById(R.id.ab_menu).setOnClickListener(this);
        _root.findViewById(R.id.add).setOnClickListener(this);
        _root.findViewById(R.id.ab_filters).setOnClickListener(this);
        // The first load reads local data only; in this class a load with onlyLocal false happens
        // only on a SYNC event.
        loadData(true);
        return _root;
    }

    /**
     * Passes the filter's format_type code, or null when no format is chosen, and onlyLocal
     * through to Bridge. When onlyLocal is false, a successful load also calls
     * ctx.updateColpaEvaluationsCount().
     */
    private void loadData(final boolean onlyLocal) {
        Bridge.ins(ctx).getColpaEvaluations(mScheduledEvaluations, mFilter.formatType != null ? mFilter.formatType.format_type : null, new L<List<ColpaEvaluation>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<ColpaEvaluation> value) {
                // For an empty result the message depends on the filter: with a format type set it
                // is msg_no_evaluations_found, otherwise the scheduled or created "none" message
                // that matches the flag.
                if (value.size() > 0) {
                    mBox.hide();
                    mAdapter.setItems(value);
                } else {
                    if(mFilter.formatType == null) {
                        mBox.setEmptySubtitle(getString(mScheduledEvaluations ? R.string.msg_no_scheduled_evaluations : R.string.msg_no_created_evaluations));
                    } else {
                        mBox.setEmptySubtitle(getString(R.string.msg_no_evaluations_found));
                    }
                    mBox.setEmpty();
                }

                if(!onlyLocal) {
                    ctx.updateColpaEvaluationsCount();
                }
            }

            @Override
            public void onError(String message) {
                mBox.setErrorSubtitle(message);
                // Retry repeats the same kind of load, keeping the onlyLocal value of the call
                // that failed.
                mBox.setError(new AcsBox.OnRetryng() {
                    @Override
                    public void onRetryng() {
                        loadData(onlyLocal);
                    }
                });
            }
        }, onlyLocal);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ab_filters:
                showFilters();
                break;

            case R.id.add:
                showFormatsToSelect();
                break;
        }
    }

    private void showFilters() {
        DCEFilters.init(ctx, mFilter, new DCEFilters.OnFilterListener() {
            @Override
            public void onFilter(DCEFilters.Filter filter) {
                // The title is rebuilt from the base label each time, so descriptions do not pile
                // up; a cleared format type restores the plain label.
                mFilter = filter;
                if (mFilter.formatType != null) {
                    mAbTitle.setText(mScheduledEvaluations ? getString(R.string.lbl_scheduled_evaluations) + " - " + mFilter.formatType.description : getString(R.string.lbl_created_evaluations) + " - " + mFilter.formatType.description);
                } else {
                    mAbTitle.setText(mScheduledEvaluations ? R.string.lbl_scheduled_evaluations : R.string.lbl_created_evaluations);
                }
                // A filter change reloads local data only.
                loadData(true);
            }
        });
    }

    private void showFormatsToSelect () {
        DCEFormats.init(ctx, new DCEFormats.OnFormatSelectedListener() {
            @Override
            public void onFormatSelected(ColpaFormatType formatType) {
                // Choosing a format opens a new evaluation through Nav with that format's
                // format_type code.
                Nav.colpaEvaluation(ctx, true, formatType.format_type);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // register and unregister must stay paired; EventBus throws if the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop stops events from reaching onEvent once the fragment
        // is stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(EColpaEvaluation e) {
        // SYNCHRONIZED, COMPLETE and DELETE reload local data; only SYNC calls loadData(false),
        // which also refreshes the evaluation count. Any value not listed here does nothing.
        switch (e.ece) {
            case SYNCHRONIZED:
            case COMPLETE:
            {
                Log.i(TAG, "onEvent.EColpaEvaluation.COMPLETE");
                loadData(true);
                break;
            }

            case DELETE:
            {
                Log.i(TAG, "onEvent.EColpaEvaluation.DELETE");
                loadData(true);
                break;
            }

            case SYNC:
            {
                loadData(false);
                break;
            }
        }
    }
}

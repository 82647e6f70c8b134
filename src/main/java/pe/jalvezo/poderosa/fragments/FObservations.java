/*
 * Shows a list of observations, filtered by a month and year chosen in DFilters, and reloads it
 * when the filter changes or observation events arrive. onCreateView binds the views and starts a
 * local-only load. loadData first rewrites the title from the filter, then asks Bridge for
 * observations with that filter and the onlyLocal flag, and moves mBox through its loading,
 * hidden, empty or error states. While started, the fragment is registered on the default
 * EventBus.
 */
package pe.jalvezo.poderosa.fragments;

import acs.utils.AcsBox;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pe.jalvezo.poderosa.R;
import pe.jalvezo.poderosa.adapters.AObservations;
import pe.jalvezo.poderosa.controllers.Bridge;
import pe.jalvezo.poderosa.dialogs.DFilters;
import pe.jalvezo.poderosa.events.EObservation;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.utils.Nav;

public class FObservations extends Base {

    @BindView(R.id.ab_title)
    TextView mAbTitle;
    @BindView(R.id.box)
    AcsBox mBox;
    @BindView(R.id.list)
    RecyclerView mList;

    private AObservations mAdapter;
    /**
     * loadData treats a month above 0 as a chosen month and any other value as no month filter.
     */
    DFilters.Filter filter = new DFilters.Filter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new AObservations(ctx);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View _root = inflater.inflate(R.layout.f_observations, container, false);
        ButterKnife.bind(this, _root);
        mList.setLayoutManager(new LinearLayoutManager(ctx));
        mList.setAdapter(mAdapter);
        _root.findViewById(R.id.ab_menu).setOnClickListener(this);
        _root.findViewById(R.id.add).setOnClickListener(this);
        _root.findViewById(R.id.ab_filters).setOnClickListener(this);
        loadData(true);
        return _root;
    }

    private void loadData(final boolean onlyLocal) {
        // Example: month 3 gives a title ending in 03 followed by a slash and the year, because
        // %02d pads the month to two digits; month 0 gives the total title.
        if(filter.month > 0) {
            mAbTitle.setText(String.format("Obs.Comportamiento al %02d/%s", filter.month, filter.year));
        } else {
            mAbTitle.setText("Total Obs.Comportamiento");
        }
        Bridge.ins(ctx).getObservations(new L<List<Observation>>() {
            @Override
            public void onStart() {
                mBox.setLoading();
            }

            @Override
            public void onSuccess(List<Observation> value) {
                if (value.size() > 0) {
                    mBox.hide();
                    mAdapter.setItems(value);
                } else {
                    mBox.setEmpty();
                }
            }

            @Override
            public void onError(String message) {
                mBox.setErrorSubtitle(message);
                mBox.setError(new AcsBox.OnRetryng() {
                    @Override
                    public void onRetryng() {
                        // Retry keeps the onlyLocal value of the load that failed.
                        loadData(onlyLocal);
                    }
                });
            }
        }, filter, onlyLocal);
    }

    private void showFilters() {
        DFilters.init(ctx, filter, new DFilters.OnFilterListener() {
            @Override
            public void onFilter(DFilters.Filter filter) {
                // The parameter shadows the field, so the outer instance is named explicitly; a
                // plain assignment to filter would only change the parameter.
                FObservations.this.filter = filter;

                // Unlike the Colpa list, a new filter reloads with onlyLocal false rather than
                // from local data only.
                loadData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ab_filters:
                showFilters();
                break;

            case R.id.add:
                // ab_menu has no case here, so only super.onClick can act on it.
                Nav.addObservation(ctx);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration must be paired with the unregister in onStop; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(EObservation e) {
        // SYNCHRONIZED, COMPLETE and DELETE reload local data; only SYNC reloads with onlyLocal
        // false. Any value not listed here does nothing.
        switch (e.eo) {
            case SYNCHRONIZED:
            case COMPLETE:
            {
                Log.i(TAG, "onEvent.EObservation.COMPLETE");
                loadData(true);
                break;
            }

            case DELETE:
            {
                Log.i(TAG, "onEvent.EObservation.DELETE");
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

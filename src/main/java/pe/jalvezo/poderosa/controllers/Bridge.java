/*
 * Connects callers to local storage and to the remote Api layer for observations, catalog data and
 * colpa evaluations. Local calls read or write the model tables and answer at once, on the calling
 * thread. Remote calls ask Api, then write the reply into the local tables inside an AsyncTask and
 * hand the result back from onPostExecute on the main thread. Sync progress is kept in Pref: the
 * per-table SyncDates for catalogs and one timestamp for colpa evaluations. Every method works
 * through the context held by the single shared instance.
 */
package pe.jalvezo.poderosa.controllers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pe.jalvezo.poderosa.dialogs.DFilters;
import pe.jalvezo.poderosa.listeners.L;
import pe.jalvezo.poderosa.listeners.LL;
import pe.jalvezo.poderosa.models.AllData;
import pe.jalvezo.poderosa.models.ColpaCategory;
import pe.jalvezo.poderosa.models.ColpaEnvironment;
import pe.jalvezo.poderosa.models.ColpaEvaluatedEmployee;
import pe.jalvezo.poderosa.models.ColpaEvaluation;
import pe.jalvezo.poderosa.models.ColpaFormatType;
import pe.jalvezo.poderosa.models.ColpaSubEnvironment;
import pe.jalvezo.poderosa.models.MCL_CALIFICACION_COLPA;
import pe.jalvezo.poderosa.models.OAction;
import pe.jalvezo.poderosa.models.OActionItem;
import pe.jalvezo.poderosa.models.OActivity;
import pe.jalvezo.poderosa.models.OCompany;
import pe.jalvezo.poderosa.models.OCondition;
import pe.jalvezo.poderosa.models.OConditionItem;
import pe.jalvezo.poderosa.models.OPlace;
import pe.jalvezo.poderosa.models.OProcess;
import pe.jalvezo.poderosa.models.OWork;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.Rsp;
import pe.jalvezo.poderosa.models.SyncDates;
import pe.jalvezo.poderosa.utils.Pref;
import pe.jalvezo.poderosa.utils.Util;

@SuppressLint("StaticFieldLeak")
public class Bridge {
    /**
     * Context passed to every model, Api and Pref call made by this class.
     */
    private Context ctx;
    private static Bridge instance;

    private Bridge(Context mCtx) {
        ctx = mCtx;
    }

    /**
     * Lazily creates the one instance. Later calls return that instance and ignore their argument,
     * so the context kept is the one from the first call.
     */
    public static Bridge ins(Context mCtx) {
        if (instance == null) {
            instance = new Bridge(mCtx);
        }
        return instance;
    }

    /**
     * Answers synchronously. rsp.ok is whatever the model's remove returns for this id and its
     * isTMP flag.
     */
    public void removeObservation(Observation observation, final L<Rsp> result) {
        Rsp rsp = new Rsp();
        rsp.ok = Observation.remove(ctx, observation.id, observation.isTMP());
        result.onSuccess(rsp);
    }

    /**
     * With local set, this only reads the table with the filter. Otherwise it fetches from Api,
     * writes the reply locally, and then re-reads with the same filter. Either way the caller gets
     * the filtered local view rather than the raw server list. No path here calls result.onError.
     */
    public void getObservations(final L<List<Observation>> result, final DFilters.Filter filter, final boolean local) {
        if (local) {
            result.onSuccess(Observation.getAll(ctx, filter));
        } else {
            Api.ins(ctx).getObservations(filter, new L<List<Observation>>() {
                @Override
                public void onStart() {
                    result.onStart();
                }

                @Override
                public void onSuccess(final List<Observation> observations) {
                    // The database writes run off the main thread. onPostExecute then delivers the
                    // list back on the main thread.
                    new AsyncTask<Void, Void, List<Observation>>() {

                        @Override
                        protected List<Observation> doInBackground(Void... voids) {
                            // This runs before the loop, so the server rows saved next are not
                            // removed by it.
                            Observation.removeByFilter(ctx, filter);
                            for (Observation obs : observations) {
                                // Server rows are stored as synced. addObservation stores rows
                                // made on the device with sync false.
                                obs.sync = true;
                                Observation.save(ctx, obs);
                            }

                            return Observation.getAll(ctx, filter);
                        }

                        @Override
                        protected void onPostExecute(List<Observation> listObs) {
                            result.onSuccess(listObs);
                        }
                    }.execute();
                }

                @Override
                public void onError(String msg) {
                    // A failed fetch still ends in onSuccess, carrying whatever the local table
                    // already holds for the filter.
                    result.onSuccess(Observation.getAll(ctx, filter));
                }
            });
        }
    }

    public void addObservation(Observation observation, L<Rsp> result) {
        // Marking the row unsynced sets locally made entries apart from the server rows, which
        // getObservations saves with sync true.
        observation.sync = false;

        Rsp rsp = new Rsp();
        rsp.ok = Observation.save(ctx, observation);
        result.onSuccess(rsp);
    }

    /**
     * Pulls catalog data changed since the stored sync dates, rewrites each catalog table that came
     * back non-empty and advances its date.
     */
    public void getAllData(final L<AllData> result, final LL<String> progres) {
        // The dates are read once here, changed table by table in the background task, and written
        // back in one call at the end.
        final SyncDates dates = Pref.ins(ctx).getSyncDates();

        Api.ins(ctx).getAllData(dates, new L<AllData>() {
            @Override
            public void onStart() {
                result.onStart();
                progres.onSuccess("Sincronizando...");
            }

            @Override
            public void onSuccess(final AllData allData) {
                // A reply with ok false never touches the tables. It is routed to this listener's
                // own onError with the server's msg, so result.onError receives it.
                if (allData.ok) {
                    new AsyncTask<Void, String, Void>() {
                        @Override
                        protected Void doInBackground(Void... voids) {

                            // A table is emptied only when its list comes back non-empty; a list
                            // that is null or empty (nothing changed since its date) keeps the table.
                            // Actions and conditions share one date field; either list being
                            // non-empty advances it.
                            if (allData.actions != null && allData.actions.size() > 0) {
                                // The new date is the device's current time in "yyyy-MM-dd
                                // HH:mm:ss" form, taken before the table is rewritten.
                                dates.actoconds = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando acciones...");
                                // The item table is cleared together with its parent table, and
                                // only the parent list is passed to saveAll.
                                OAction.clear(ctx);
                                OActionItem.clear(ctx);
                                OAction.saveAll(ctx, allData.actions);
                            }

                            if (allData.conditions != null && allData.conditions.size() > 0) {
                                dates.actoconds = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando condiciones...");
                                OCondition.clear(ctx);
                                OConditionItem.clear(ctx);
                                OCondition.saveAll(ctx, allData.conditions);
                            }

                            if (allData.companies != null && allData.companies.size() > 0) {
                                dates.companies = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando empresas...");
                                OCompany.clear(ctx);
                                OCompany.saveAll(ctx, allData.companies);
                            }

                            if (allData.places != null && allData.places.size() > 0) {
                                dates.places = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando lugares...");
                                OPlace.clear(ctx);
                                OPlace.saveAll(ctx, allData.places);
                            }

                            if (allData.works != null && allData.works.size() > 0) {
                                dates.works = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando labores...");
                                OWork.clear(ctx);
                                OWork.saveAll(ctx, allData.works);
                            }

                            if (allData.processes != null && allData.processes.size() > 0) {
                                dates.processes = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando procesos...");
                                OProcess.clear(ctx);
                                OProcess.saveAll(ctx, allData.processes);
                            }

                            if (allData.activities != null && allData.activities.size() > 0) {
                                dates.activities = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando actividades...");
                                OActivity.clear(ctx);
                                OActivity.saveAll(ctx, allData.activities);
                            }

                            /* C O L P A */
                            if (allData.colpa_format_types != null && allData.colpa_format_types.size() > 0) {
                                dates.colpa_format_types = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando tipos de formato colpa...");
                                ColpaFormatType.clear(ctx);
                                ColpaFormatType.saveAll(ctx, allData.colpa_format_types);
                            }

                            if (allData.colpa_environments != null && allData.colpa_environments.size() > 0) {
                                dates.colpa_environments = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando ambientes colpa...");
                                ColpaEnvironment.clear(ctx);
                                ColpaEnvironment.saveAll(ctx, allData.colpa_environments);
                            }

                            if (allData.colpa_sub_environments != null && allData.colpa_sub_environments.size() > 0) {
                                dates.colpa_sub_environments = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando sub ambientes colpa...");
                                ColpaSubEnvironment.clear(ctx);
                                ColpaSubEnvironment.saveAll(ctx, allData.colpa_sub_environments);
                            }

                            if (allData.colpa_categories != null && allData.colpa_categories.size() > 0) {
                                dates.colpa_categories = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando categorías colpa...");
                                ColpaCategory.clear(ctx);
                                ColpaCategory.saveAll(ctx, allData.colpa_categories);
                            }

                            if (allData.colpa_evaluated_employees != null && allData.colpa_evaluated_employees.size() > 0) {
                                dates.colpa_evaluated_employees = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando evaluados colpa...");
                                ColpaEvaluatedEmployee.clear(ctx);
                                ColpaEvaluatedEmployee.saveAll(ctx, allData.colpa_evaluated_employees);
                            }

                            if (allData.MCL_CALIFICACION_COLPA != null && allData.MCL_CALIFICACION_COLPA.size() > 0) {
                                dates.MCL_CALIFICACION_COLPA = Util.dateFormat(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                                publishProgress("Sincronizando MCL_CALIFICACION_COLPA...");
                                MCL_CALIFICACION_COLPA.clear(ctx);
                                MCL_CALIFICACION_COLPA.saveAll(ctx, allData.MCL_CALIFICACION_COLPA);
                            }
                            
                            // This is the only write of the dates. If an exception escapes an
                            // earlier step, no date advances, including those of tables already
                            // rewritten.
                            Pref.ins(ctx).setSyncDates(dates);

                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(String... values) {
                            // Each publishProgress call passes a single message, so only values[0]
                            // is used.
                            progres.onSuccess(values[0]);
                        }

                        @Override
                        protected void onPostExecute(Void aV) {
                            // The caller receives the AllData object from the server, not a
                            // re-read of the local tables.
                            result.onSuccess(allData);
                        }
                    }.execute();
                } else onError(allData.msg);
            }

            @Override
            public void onError(String msg) {
                // Reached both for Api failures and for replies with ok false.
                result.onError(msg);
            }
        });
    }

    public void sendPendingData(final Context ctx) {

    }



    /**
     * The filter holds the current user's id_trab, the scheduled flag and format_type. It is used
     * for the local read and for the final read after a sync. The sync itself and the removal step
     * do not use scheduled or format_type.
     */
    public void getColpaEvaluations(final boolean scheduled, final String format_type, final L<List<ColpaEvaluation>> result, final boolean local) {
        final ColpaEvaluation.Filter filter = new ColpaEvaluation.Filter();
        filter.id_user = Pref.ins(ctx).getUser().id_trab;
        filter.scheduled = scheduled;
        filter.format_type = format_type;

        if (local) {
            List<ColpaEvaluation> list = ColpaEvaluation.getAll(ctx, filter);
            result.onSuccess(list);
        } else {
            long lastSync = Pref.ins(ctx).getColpaEvaluationsSyncTimestamp();
            // A stored timestamp of 0 or less means no previous sync, so an empty date string is
            // sent. Any positive timestamp is formatted as "yyyy-MM-dd HH:mm:ss".
            String dateSync = (lastSync > 0) ? Util.dateFormat(lastSync, "yyyy-MM-dd HH:mm:ss") : "";

            Api.ins(ctx).getColpaEvaluations(dateSync, new L<List<ColpaEvaluation>>() {
                @Override
                public void onStart() {
                    result.onStart();
                }

                @Override
                public void onSuccess(final List<ColpaEvaluation> returnedColpaEvaluationList) {
                    new AsyncTask<Void, Void, List<ColpaEvaluation>>() {

                        @Override
                        protected List<ColpaEvaluation> doInBackground(Void... voids) {
                            List<String> serverId = new ArrayList<>();
                            for (ColpaEvaluation ce : returnedColpaEvaluationList) {
                                serverId.add(ce.id);
                                // A server row is written only when no local row has this id or
                                // the local row is already synced. A row edited on the device and
                                // saved with sync false through saveColpaEvaluation is therefore
                                // kept over the server copy.
                                ColpaEvaluation localCE = ColpaEvaluation.getItem(ctx, ce.id, true);
                                if (localCE == null || localCE.sync) {
                                    ce.sync = true;
                                    // Stored server rows get sync true and state 1.
                                    ce.state = 1;
                                    ColpaEvaluation.save(ctx, ce, true);
                                }
                            }

                            // Removal is limited to the current user's rows with sync 1. Ids
                            // returned in this reply are kept, and unsynced local rows are never
                            // candidates.
                            ColpaEvaluation.Filter f1 = new ColpaEvaluation.Filter();
                            f1.id_user = Pref.ins(ctx).getUser().id_trab;
                            f1.sync = 1;
                            ColpaEvaluation.removeNotIn(ctx, f1, serverId);

                            // The new timestamp is the device time after the merge. The next call
                            // sends it as dateSync.
                            Pref.ins(ctx).setColpaEvaluationsSyncTimestamp(new Date().getTime());

                            // Only the rows matching the caller's filter are returned, even though
                            // all returned rows were merged.
                            return ColpaEvaluation.getAll(ctx, filter);
                        }

                        @Override
                        protected void onPostExecute(List<ColpaEvaluation> listObs) {
                            result.onSuccess(listObs);
                        }
                    }.execute();
                }

                @Override
                public void onError(String msg) {
                    // On failure the caller still gets onSuccess, with the locally stored rows for
                    // the filter.
                    result.onSuccess(ColpaEvaluation.getAll(ctx, filter));
                }
            });
        }
    }

    /**
     * Runs the same merge and removal as the filtered overload, but both the result and the error
     * fallback pass a null filter to getAll.
     */
    public void getColpaEvaluations(final L<List<ColpaEvaluation>> result) {

        long lastSync = Pref.ins(ctx).getColpaEvaluationsSyncTimestamp();
        String dateSync = (lastSync > 0) ? Util.dateFormat(lastSync, "yyyy-MM-dd HH:mm:ss") : "";

        Api.ins(ctx).getColpaEvaluations(dateSync, new L<List<ColpaEvaluation>>() {
            @Override
            public void onStart() {
                result.onStart();
            }

            @Override
            public void onSuccess(final List<ColpaEvaluation> returnedColpaEvaluationList) {
                new AsyncTask<Void, Void, List<ColpaEvaluation>>() {

                    @Override
                    protected List<ColpaEvaluation> doInBackground(Void... voids) {
                        List<String> serverId = new ArrayList<>();
                        for (ColpaEvaluation ce : returnedColpaEvaluationList) {
                            serverId.add(ce.id);
                            ColpaEvaluation localCE = ColpaEvaluation.getItem(ctx, ce.id, true);
                            if (localCE == null || localCE.sync) {
                                ce.sync = true;
                                ce.state = 1;
                                ColpaEvaluation.save(ctx, ce, true);
                            }
                        }

                        ColpaEvaluation.Filter f1 = new ColpaEvaluation.Filter();
                        f1.id_user = Pref.ins(ctx).getUser().id_trab;
                        f1.sync = 1;
                        ColpaEvaluation.removeNotIn(ctx, f1, serverId);

                        Pref.ins(ctx).setColpaEvaluationsSyncTimestamp(new Date().getTime());

                        return ColpaEvaluation.getAll(ctx, null);
                    }

                    @Override
                    protected void onPostExecute(List<ColpaEvaluation> listObs) {
                        result.onSuccess(listObs);
                    }
                }.execute();
            }

            @Override
            public void onError(String msg) {
                result.onSuccess(ColpaEvaluation.getAll(ctx, null));
            }
        });

    }

    /**
     * Setting sync false makes the remote merge in getColpaEvaluations skip this row instead of
     * overwriting it. The save is passed false where the merge passes true.
     */
    public void saveColpaEvaluation(final ColpaEvaluation colpaEvaluation, L<Rsp> result) {
        colpaEvaluation.sync = false;

        Rsp rsp = new Rsp();
        rsp.ok = ColpaEvaluation.save(ctx, colpaEvaluation, false);
        result.onSuccess(rsp);
    }

    /**
     * Delegates to the model's count with the scheduled flag. It makes no remote call.
     */
    public long countColpaEvaluations(boolean scheduled) {
        return ColpaEvaluation.count(ctx, scheduled);
    }

}

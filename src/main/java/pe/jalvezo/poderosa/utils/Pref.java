/*
 * Wraps one private SharedPreferences file through a singleton created on first use. Numbers are
 * stored as long or int values. Objects such as the user, the sync dates and the unsaved
 * observation are stored as Gson JSON strings through getModel and setModel. Every write uses
 * apply, so it returns at once and reaches disk in the background.
 */
package pe.jalvezo.poderosa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import pe.jalvezo.poderosa.activities.ActivityMain;
import pe.jalvezo.poderosa.models.Observation;
import pe.jalvezo.poderosa.models.SyncDates;
import pe.jalvezo.poderosa.models.User;

/**
 * App preferences; objects are kept as Gson JSON.
 */
public class Pref {

    private static final String USER = "user";
    private static final String SYNC_TIME = "sync_time";
    private static final String EVALUATION_TYPE = "evaluation_type";
    private static final String SYNC_DATES = "sync_dates";
    private static final String COLPA_SYNC_TIMESTAMP = "colpa_evaluations_sync_timestamp";
    private static final String UNSAVED_OBSERVATION = "unsaved_observation";

    /**
     * Created by the first ins call and then reused; AppTest sets it back to null through
     * reflection.
     */
    private static Pref instance;

    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private Pref(Context context) {
        // The application context is used, so the singleton does not keep the caller's Activity.
        sp = context.getApplicationContext().getSharedPreferences("poderosa", Context.MODE_PRIVATE);
    }

    public static Pref ins(Context context) {
        if (instance == null) {
            instance = new Pref(context);
        }
        return instance;
    }

    private <T> T getModel(String key, Class<T> type) {
        String json = sp.getString(key, null);
        // A missing key gives null, not an empty object. Each typed getter decides whether to
        // substitute a default.
        return json == null ? null : gson.fromJson(json, type);
    }

    private void setModel(String key, Object model) {
        // A null model removes the key, so the next read returns null again.
        if (model == null) sp.edit().remove(key).apply();
        else sp.edit().putString(key, gson.toJson(model)).apply();
    }

    /**
     * Never null: with no user stored, an empty User whose isLogged() is false.
     */
    public User getUser() {
        User user = getModel(USER, User.class);
        return user == null ? new User() : user;
    }

    public void setUser(User user) {
        setModel(USER, user);
    }

    public long getSyncTime() {
        return sp.getLong(SYNC_TIME, 0);
    }

    public void setSyncTime(long time) {
        sp.edit().putLong(SYNC_TIME, time).apply();
    }

    public int getEvaluationType() {
        // Gives ActivityMain.STOP until a type has been saved.
        return sp.getInt(EVALUATION_TYPE, ActivityMain.STOP);
    }

    public void setEvaluationType(int type) {
        sp.edit().putInt(EVALUATION_TYPE, type).apply();
    }

    public SyncDates getSyncDates() {
        SyncDates dates = getModel(SYNC_DATES, SyncDates.class);
        // Never null, like getUser; an empty SyncDates is returned when none is stored.
        return dates == null ? new SyncDates() : dates;
    }

    public void setSyncDates(SyncDates dates) {
        setModel(SYNC_DATES, dates);
    }

    public long getColpaEvaluationsSyncTimestamp() {
        return sp.getLong(COLPA_SYNC_TIMESTAMP, 0);
    }

    public void setColpaEvaluationsSyncTimestamp(long timestamp) {
        sp.edit().putLong(COLPA_SYNC_TIMESTAMP, timestamp).apply();
    }

    public Observation getUnsavedObservation() {
        return getModel(UNSAVED_OBSERVATION, Observation.class);
    }

    /**
     * A null observation clears the draft.
     */
    public void setUnsavedObservation(Observation observation) {
        setModel(UNSAVED_OBSERVATION, observation);
    }
}

/*
 * Keeps field observations in a local SQLite table with their actions and conditions, and tracks
 * which rows still have to go to the server. save writes the child actions and conditions under
 * the observation's id and then the observation row. getAll, getItem and getPendingToSync read
 * rows back through buildCursor and then attach the children. Rows made offline carry an id
 * containing "TMP:" until setSynced swaps in the server id on the observation and its child
 * tables. Removal is either definitive or a soft removal that flags the row to be synced again.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;
import pe.jalvezo.poderosa.dialogs.DFilters;

/**
 * Row model for the observations table; process_name and company_observed_name have no column and
 * are filled from the queries that read rows.
 */
public class Observation extends Rsp implements Serializable {
    public static final String TABLE_NAME = "observations";
    public String id_company;
    public String id_company_observed;
    public String id_place;
    public String id_work;
    public String id_process;
    public String id_activity;
    public int num_persons_observed;
    public int num_persons_contacted;
    public int turn;
    public int time;
    public String datetime;
    public String safe_actions;
    public String unsafe_actions;
    /**
     * Stored as 1 or 0. setSynced sets it, a soft remove clears it, and getPendingToSync returns
     * only rows where it is 0.
     */
    public boolean sync;
    /**
     * getAll and removeByFilter only consider rows with state 1; a soft remove sets it to 0.
     */
    public int state;
    public String process_name;
    public String company_observed_name;
    /**
     * Filled by the read methods and written by save; when actions is null, save writes no
     * children at all.
     */
    public List<OAction> actions;
    public List<OCondition> conditions;
    public List<ObservationDetail> actos;

    public Observation() {
        super();
    }

    /**
     * Argument order matches the column order read by buildCursor; id is the field inherited from
     * Rsp.
     */
    public Observation(String id, String id_company, String id_company_observed, String id_place, String id_work, String id_process, String id_activity, int num_persons_observed, int num_persons_contacted, int turn, int time, String datetime, String safe_actions, String unsafe_actions, boolean sync, int state, String process_name, String company_observed_name) {
        super();
        this.id = id;
        this.id_company = id_company;
        this.id_company_observed = id_company_observed;
        this.id_place = id_place;
        this.id_work = id_work;
        this.id_process = id_process;
        this.id_activity = id_activity;
        this.num_persons_observed = num_persons_observed;
        this.num_persons_contacted = num_persons_contacted;
        this.turn = turn;
        this.time = time;
        this.datetime = datetime;
        this.safe_actions = safe_actions;
        this.unsafe_actions = unsafe_actions;
        this.sync = sync;
        this.state = state;
        this.process_name = process_name;
        this.company_observed_name = company_observed_name;
    }

    /**
     * Only the observations table is named, so child action and condition rows are left in place.
     */
    public static void clear(Context context) {
        Data.ins(context).clearTable(TABLE_NAME);
    }

    /**
     * id is the only key; the two name fields of the model are not columns and must be supplied by
     * each query.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME +
                        " ( " +
                        "id VARCHAR(50) PRIMARY KEY UNIQUE, " +
                        "id_company VARCHAR(50) NOT NULL, " +
                        "id_company_observed VARCHAR(50) NOT NULL, " +
                        "id_place VARCHAR(50) NOT NULL, " +
                        "id_work VARCHAR(50) NOT NULL DEFAULT '', " +
                        "id_process VARCHAR(50) NOT NULL, " +
                        "id_activity VARCHAR(50) NOT NULL DEFAULT '', " +
                        "num_persons_observed INTEGER NOT NULL, " +
                        "num_persons_contacted INTEGER NOT NULL, " +
                        "turn INTEGER NOT NULL, " +
                        "time INTEGER NOT NULL, " +
                        "datetime DATETIME NOT NULL, " +
                        "safe_actions VARCHAR(250) NOT NULL DEFAULT '', " +
                        "unsafe_actions VARCHAR(250) NOT NULL DEFAULT '', " +
                        "state INTEGER NOT NULL, " +
                        "sync INTEGER NOT NULL" +
                        ");"
        );
    }

    /**
     * Drops the table and its rows without recreating it.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * id is not put into values but passed to createOrUpdate as the row key. Children are saved
     * first, each stamped with this observation's current id, temporary or not. The return value
     * covers only the observation row.
     */
    public static boolean save(Context context, Observation item) {
        ContentValues values = new ContentValues();
        values.put("id_company", item.id_company);
        values.put("id_company_observed", item.id_company_observed);
        values.put("id_place", item.id_place);
        values.put("id_work", item.id_work);
        values.put("id_process", item.id_process);
        values.put("id_activity", item.id_activity);
        values.put("num_persons_observed", item.num_persons_observed);
        values.put("num_persons_contacted", item.num_persons_contacted);
        values.put("turn", item.turn);
        values.put("time", item.time);
        values.put("datetime", item.datetime);
        values.put("safe_actions", item.safe_actions);
        values.put("unsafe_actions", item.unsafe_actions);
        // SQLite has no boolean type, so the flag is stored as 1 or 0 and buildCursor turns it
        // back with == 1.
        values.put("sync", item.sync ? 1 : 0);
        values.put("state", item.state);
        // Conditions are written only inside this check, so both child lists are handled together
        // whenever actions is non-null.
        if (item.actions != null) {
            for (OAction action : item.actions) {
                action.id_observation = item.id;
                OAction.save(context, action);
            }
            for (OCondition condition : item.conditions) {
                condition.id_observation = item.id;
                OCondition.save(context, condition);
            }
        }
        return Data.ins(context).createOrUpdate(TABLE_NAME, values, item.id);
    }

    /**
     * Order matters: rows in actions, action_items, conditions and condition_items are moved from
     * tmp_id to cloud_id first. The observation row is then found by tmp_id, gets the new id and
     * gets sync = 1. Only that last update decides the result; the child updates' results are
     * ignored.
     */
    public static boolean setSynced(Context context, String tmp_id, String cloud_id) {
        ContentValues values = new ContentValues();
        values.put("id", cloud_id);
        values.put("sync", 1);

        ContentValues values_opt = new ContentValues();
        values_opt.put("id_observation", cloud_id);
        Data.ins(context).update("actions", values_opt, tmp_id, "id_observation");
        Data.ins(context).update("action_items", values_opt, tmp_id, "id_observation");
        Data.ins(context).update("conditions", values_opt, tmp_id, "id_observation");
        Data.ins(context).update("condition_items", values_opt, tmp_id, "id_observation");

        return Data.ins(context).update(TABLE_NAME, values, tmp_id);
    }

    /**
     * Clears the whole table first, so the list replaces every stored observation, unsynced ones
     * included; a null list leaves the table empty.
     */
    public static void saveAll(Context context, List<Observation> list) {
        Data.ins(context).clearTable(TABLE_NAME);
        if (list != null) {
            for (Observation item : list) {
                Observation.save(context, item);
            }
        }
    }

    /**
     * A soft remove keeps the row but sets state 0 and sync 0, so getAll stops listing it while
     * getPendingToSync returns it again.
     */
    public static boolean remove(Context context, String id, boolean definitive) {
        if (definitive) {
            return Data.ins(context).remove(TABLE_NAME, "id", id);
        } else {
            ContentValues values = new ContentValues();
            values.put("sync", 0);
            values.put("state", 0);
            return Data.ins(context).update(TABLE_NAME, values, id);
        }
    }

    public static boolean removeByFilter(Context context, DFilters.Filter filter) {
        // Only active rows (state 1) already synced are deleted; rows not yet sent are kept so
        // they still reach the server.
        String where = "state = 1 AND sync = 1";
        List<String> args = new ArrayList<>();
        // A month of 0 or less means no month filter. Example: month 3 formats as "03-" plus the
        // year, which matches strftime('%m-%Y') for any datetime in March of that year.
        if (filter.month > 0) {
            // When filtering by month, only records that already have a synced (non-temporary) id are deleted
            where += " AND id NOT LIKE 'TMP:%'";
            where += " AND strftime('%m-%Y', datetime) = '" + String.format("%02d-%s", filter.month, filter.year) + "'";
        }
        // A null or empty id_process skips the process filter; otherwise the value is bound as a
        // parameter.
        if (filter.id_process != null && !filter.id_process.isEmpty()) {
            where += " AND id_process = ?";
            args.add(filter.id_process);
        }
        // Returns true only when at least one row was deleted, so a filter that matches nothing
        // gives false.
        int n = Data.ins(context).db.delete(TABLE_NAME, where, args.toArray(new String[0]));
        return (n > 0);
    }

    /**
     * Lists at most 20 active observations that match the filter, newest first by numeric id, with
     * the process and observed company names joined in. LEFT JOIN keeps an observation whose
     * process or company row is missing, and that name is then null.
     */
    public static List<Observation> getAll(Context context, DFilters.Filter filter) {
        List<Observation> list = new ArrayList<>();
        List<String> args = new ArrayList<>();
        String addedWhere = "WHERE ob.state = 1";
        if (filter.month > 0) {
            addedWhere += " AND strftime('%m-%Y', datetime) = '" + String.format("%02d-%s", filter.month, filter.year) + "'";
        }
        if (filter.id_process != null && !filter.id_process.isEmpty()) {
            addedWhere += " AND ob.id_process = ?";
            args.add(filter.id_process);
        }
        // CAST turns the text id into a number so ids sort numerically, e.g. "125" above "98". Ids
        // with no leading digits, such as those with a TMP: prefix, cast to 0 and sort last.
        String sql =
                "SELECT ob.*, pr.name process_name, co.name company_observed_name, " +
                        " CAST(ob.id as int) _id" +
                        " FROM " + TABLE_NAME + " ob " +
                        " LEFT JOIN processes pr ON pr.id = ob.id_process " +
                        " LEFT JOIN companies co ON co.id = ob.id_company_observed" +
                        " " + addedWhere +
                        " ORDER BY _id DESC LIMIT 20";
        Log.i("ACS.Observation", "getAll(..: SQL=" + sql);
        Cursor cursor = Data.ins(context).db.rawQuery(sql, args.toArray(new String[0]));
        // moveToFirst returns false on an empty result, so no matching rows gives an empty list.
        if (cursor.moveToFirst()) {
            do {
                Observation item = buildCursor(cursor);
                // Loads this observation's own actions; conditions are left null. getItem and
                // getPendingToSync load both.
                item.actions = OAction.getAllByObservation(context, item.id);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    public static List<Observation> getPendingToSync(Context context) {
        List<Observation> list = new ArrayList<>();
        // buildCursor reads both name columns, so they are supplied as empty strings instead of
        // joined. There is no state filter, so soft-removed rows are returned too.
        String sql = " SELECT *, '' process_name, '' company_observed_name FROM " + TABLE_NAME + " WHERE sync = 0";
        Cursor cursor = Data.ins(context).db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                Observation item = buildCursor(cursor);
                item.actions = OAction.getAllByObservation(context, item.id);
                item.conditions = OCondition.getAllByObservation(context, item.id);
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Returns null when no row has this id; otherwise returns the observation with both child
     * lists loaded.
     */
    public static Observation getItem(Context context, String id) {
        Observation item = null;
        String sql =
                "SELECT ob.*, pr.name process_name, co.name company_observed_name" +
                        " FROM " + TABLE_NAME + " ob" +
                        " LEFT JOIN processes pr ON pr.id = ob.id_process" +
                        " LEFT JOIN companies co ON co.id = ob.id_company_observed" +
                        " WHERE ob.id = ?" +
                        " LIMIT 1";
        Cursor cursor = Data.ins(context).db.rawQuery(sql, new String[]{id});
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            item = buildCursor(cursor);
            item.actions = OAction.getAllByObservation(context, item.id);
            item.conditions = OCondition.getAllByObservation(context, item.id);
        }
        cursor.close();
        return item;
    }

    /**
     * Reads every column by name, so any query passed in must select all eighteen, including
     * process_name and company_observed_name. For a missing column, getColumnIndex returns -1.
     */
    static public Observation buildCursor(Cursor cursor) {
        Observation item = new Observation(
                cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("id_company")),
                cursor.getString(cursor.getColumnIndex("id_company_observed")),
                cursor.getString(cursor.getColumnIndex("id_place")),
                cursor.getString(cursor.getColumnIndex("id_work")),
                cursor.getString(cursor.getColumnIndex("id_process")),
                cursor.getString(cursor.getColumnIndex("id_activity")),
                cursor.getInt(cursor.getColumnIndex("num_persons_observed")),
                cursor.getInt(cursor.getColumnIndex("num_persons_contacted")),
                cursor.getInt(cursor.getColumnIndex("turn")),
                cursor.getInt(cursor.getColumnIndex("time")),
                cursor.getString(cursor.getColumnIndex("datetime")),
                cursor.getString(cursor.getColumnIndex("safe_actions")),
                cursor.getString(cursor.getColumnIndex("unsafe_actions")),
                cursor.getInt(cursor.getColumnIndex("sync")) == 1,
                cursor.getInt(cursor.getColumnIndex("state")),
                cursor.getString(cursor.getColumnIndex("process_name")),
                cursor.getString(cursor.getColumnIndex("company_observed_name"))
        );
        return item;
    }

    public static long count(Context context) {
        return Data.ins(context).count(TABLE_NAME);
    }
}

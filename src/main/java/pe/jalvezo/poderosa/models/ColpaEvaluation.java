/*
 * Stores evaluation records in the local SQLite table colpa_evaluations and reads them back, using
 * the database handle from Data.ins. The read methods build a WHERE clause, turn each row into an
 * object through buildCursor, and attach the matching ColpaFormatType; some also load the CEDetail
 * rows that point to the evaluation's id. Rows with state 1 are live. Soft removal sets state and
 * sync to 0, so the row drops out of every query filtered on state = 1. setSynced swaps a local id
 * for the server's id and moves the detail rows with it. The per-letter accessors map the keys C,
 * O, L, P and A onto the matching score, image and observation fields.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.jalvezo.poderosa.controllers.Data;
import pe.jalvezo.poderosa.utils.Pref;

/**
 * One instance holds one row of the table, plus two fields that are not stored in it; the id field
 * is inherited from Rsp, and the static methods do all the reads and writes.
 */
public class ColpaEvaluation extends Rsp {

    public static final String TABLE_NAME = "colpa_evaluations";
    public static final String COL_ID = "id";
    public static final String COL_ID_COMPANY = "id_company";
    public static final String COL_MONTH_YEAR = "month_year";
    public static final String COL_FORMAT_TYPE = "format_type";
    public static final String COL_ID_EVALUATION = "id_evaluation";
    public static final String COL_ID_PROCESS = "id_process";
    public static final String COL_PROCESS = "process";
    public static final String COL_ID_SUBPROCESS = "id_sub_process";
    public static final String COL_SUBPROCESS = "sub_process";
    public static final String COL_ID_ENVIRONMENT = "id_environment";
    public static final String COL_ENVIRONMENT = "environment";
    public static final String COL_ID_SUBENVIRONMENT = "id_sub_environment";
    public static final String COL_SUBENVIRONMENT = "sub_environment";
    public static final String COL_LOCATION = "location";
    public static final String COL_ID_USER = "id_user";
    public static final String COL_ID_EMPLOYEE_EVALUATED = "id_employee_evaluated";
    public static final String COL_DESC_EMPLOYEE_EVALUATED = "desc_employee_evaluated";
    public static final String COL_DATETIME = "datetime";
    public static final String COL_START_DATETIME = "start_datetime";
    public static final String COL_END_DATETIME = "end_datetime";
    public static final String COL_ACTION_PLAN = "action_plan";
    public static final String COL_PROGRAMMED_DATETIME = "programmed_datetime";
    public static final String COL_SCORE_C = "score_c";
    public static final String COL_SCORE_O = "score_o";
    public static final String COL_SCORE_L = "score_l";
    public static final String COL_SCORE_P = "score_p";
    public static final String COL_SCORE_A = "score_a";
    public static final String COL_SCORE = "score";
    public static final String COL_IMAGE_URL_C = "image_url_c";
    public static final String COL_IMAGE_URL_O = "image_url_o";
    public static final String COL_IMAGE_URL_L = "image_url_l";
    public static final String COL_IMAGE_URL_P = "image_url_p";
    public static final String COL_IMAGE_URL_A = "image_url_a";
    public static final String COL_OBSERVACION_C = "observacion_c";
    public static final String COL_OBSERVACION_O = "observacion_o";
    public static final String COL_OBSERVACION_L = "observacion_l";
    public static final String COL_OBSERVACION_P = "observacion_p";
    public static final String COL_OBSERVACION_A = "observacion_a";
    public static final String COL_NOT_SCHEDULED = "not_scheduled";
    public static final String COL_SYNC = "sync";
    public static final String COL_STATE = "state";

    public String id_company;
    public String month_year;
    public String format_type;
    public String id_evaluation;
    public String id_process;
    public String process;
    public String id_sub_process;
    public String sub_process;
    public String id_environment;
    public String environment;
    public String id_sub_environment;
    public String sub_environment;
    public String location;
    public String id_user;
    public String id_employee_evaluated;
    public String desc_employee_evaluated;
    public String datetime;
    public String start_datetime;
    public String end_datetime;
    public String action_plan;
    public String programmed_datetime;
    /**
     * One score per category letter; getSectionScore and setSectionScore pick the field by letter,
     * and none of them is added into score by this class.
     */
    public double score_c;
    public double score_o;
    public double score_l;
    public double score_p;
    public double score_a;
    public double score;
    public String image_url_c;
    public String image_url_o;
    public String image_url_l;
    public String image_url_p;
    public String image_url_a;
    public String observacion_c;
    public String observacion_o;
    public String observacion_l;
    public String observacion_p;
    public String observacion_a;
    /**
     * Stored as 0 for scheduled evaluations and 1 otherwise, matching how Filter.scheduled and
     * count(ctx, scheduled) turn a Boolean into this column's value.
     */
    public int not_scheduled;
    /**
     * Kept as a boolean here but written as 1 or 0; buildCursor reads back true only when the
     * column holds exactly 1.
     */
    public boolean sync;
    /**
     * Most reads and bulk deletes only match rows where this is 1; remove(ctx, id, false) sets it
     * to 0 to hide the row without deleting it.
     */
    public int state;

    // para extender los datos, campos que no estan en la base de datos
    public ColpaFormatType format_type_obj;
    /**
     * Null unless a read loads it (getItem with withoutDetail false, or getPendingToSync); save
     * only touches detail rows when this list is non-null.
     */
    public List<CEDetail> detail;

    public ColpaEvaluation() {}

    public static void clear(Context context) {
        // Empties only this table; CEDetail rows that point to the deleted evaluations are not
        // removed by this call.
        Data.ins(context).clearTable(TABLE_NAME);
    }

    public static void onCreate(SQLiteDatabase db) {
        // The id is text and is the row key; it holds the local id until setSynced replaces it.
        // Any insert with a null in a NOT NULL column, such as process or id_user, is rejected by
        // SQLite.
        String query = "CREATE TABLE " + TABLE_NAME + " ( "
                + COL_ID + " VARCHAR(50) PRIMARY KEY UNIQUE, "
                + COL_ID_COMPANY + " CHAR(2), "
                + COL_MONTH_YEAR + " CHAR(6), "
                + COL_FORMAT_TYPE + " CHAR(2) NOT NULL, "
                + COL_ID_EVALUATION + " CHAR(4), "
                + COL_ID_PROCESS + " CHAR(2) NOT NULL, "
                + COL_PROCESS + " VARCHAR(35) NOT NULL, "
                + COL_ID_SUBPROCESS + " CHAR(4) NOT NULL, "
                + COL_SUBPROCESS + " VARCHAR(50) NOT NULL, "
                + COL_ID_ENVIRONMENT + " CHAR(4) NOT NULL, "
                + COL_ENVIRONMENT + " VARCHAR(80) NOT NULL, "
                + COL_ID_SUBENVIRONMENT + " CHAR(4) NOT NULL, "
                + COL_SUBENVIRONMENT + " VARCHAR(80) NOT NULL, "
                + COL_LOCATION + " VARCHAR(30), "
                + COL_ID_USER + " CHAR(8) NOT NULL, "
                + COL_ID_EMPLOYEE_EVALUATED + " CHAR(8) NOT NULL, "
                + COL_DESC_EMPLOYEE_EVALUATED + " VARCHAR(50) NOT NULL, "
                + COL_DATETIME + " VARCHAR(250) NOT NULL, "
                + COL_START_DATETIME + " VARCHAR(200), "
                + COL_END_DATETIME + " VARCHAR(200), "
                + COL_ACTION_PLAN + " VARCHAR(200), "
                + COL_PROGRAMMED_DATETIME + " VARCHAR(200), "
                + COL_SCORE_C + " DOUBLE, "
                + COL_SCORE_O + " DOUBLE, "
                + COL_SCORE_L + " DOUBLE, "
                + COL_SCORE_P + " DOUBLE, "
                + COL_SCORE_A + " DOUBLE, "
                + COL_SCORE + " DOUBLE, "
                + COL_IMAGE_URL_C + " VARCHAR(150), "
                + COL_IMAGE_URL_O + " VARCHAR(150), "
                + COL_IMAGE_URL_L + " VARCHAR(150), "
                + COL_IMAGE_URL_P + " VARCHAR(150), "
                + COL_IMAGE_URL_A + " VARCHAR(150), "
                + COL_OBSERVACION_C + " VARCHAR(250), "
                + COL_OBSERVACION_O + " VARCHAR(250), "
                + COL_OBSERVACION_L + " VARCHAR(250), "
                + COL_OBSERVACION_P + " VARCHAR(250), "
                + COL_OBSERVACION_A + " VARCHAR(250), "
                + COL_NOT_SCHEDULED + " INTEGER, "
                + COL_SYNC + " INTEGER NOT NULL, "
                + COL_STATE + " INTEGER NOT NULL"
                + ");";
        db.execSQL(query);
    }

    public static void onUpgrade(SQLiteDatabase db) {
        // Drops the table without recreating it, so onCreate has to run after it before the table
        // can be used again, and every local row is lost, including rows not yet synced.
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(query);
    }

    // ----------------------------------------------------------------------------------------------

    public static List<ColpaEvaluation> getAll(Context ctx, Filter filter) {
        // Returns live rows (state 1) that match every non-null Filter field, ordered by
        // start_datetime and then datetime, each with its format type attached and detail left
        // null.
        List<ColpaEvaluation> items = new ArrayList<>();
        String where = COL_STATE + " = 1";
        if (filter != null) {
            // Replaces the whole clause instead of appending to it, so it must stay first; the
            // later checks add to whatever string is here with +=.
            if (filter.id_user != null) {
                where = COL_STATE + " = 1 AND " + COL_ID_USER + " = " + DatabaseUtils.sqlEscapeString(filter.id_user);
            }
            if (filter.scheduled != null) {
                where += " AND " + COL_NOT_SCHEDULED + " = " + (filter.scheduled ? 0 : 1);
            }
            if (filter.format_type != null) {
                where += " AND " + COL_FORMAT_TYPE + " = " + DatabaseUtils.sqlEscapeString(filter.format_type);
            }
            if (filter.sync != null) {
                where += " AND " + COL_SYNC + " = " + filter.sync;
            }
        }

        // Both sort keys are text columns, so the order is by string comparison, and in ascending
        // order SQLite puts rows with a NULL start_datetime first.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + where + " ORDER BY "
                + COL_START_DATETIME + ", " + COL_DATETIME;
        Log.i(".ColpaEvaluation", "getAll(..: SQL=" + sql);

        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor c = db.rawQuery(sql, null);
        // moveToFirst returns false when there are no rows, so an empty result gives an empty list
        // rather than null.
        if (c.moveToFirst()) {
            do {
                ColpaEvaluation e = buildCursor(c);
                // Runs a separate format-type lookup for each row, so large results cost one extra
                // query per evaluation.
                e.format_type_obj = ColpaFormatType.getItem(ctx, e.format_type);
                items.add(e);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    public static List<ColpaEvaluation> getItems(Context ctx, String where) {
        // Inserts the caller's condition into the SQL exactly as given, with no state check, and
        // sorts newest datetime first. The condition must be valid SQL without the WHERE keyword,
        // and the caller must escape any values in it. Detail is not loaded.
        List<ColpaEvaluation> items = new ArrayList<>();

        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + where + " ORDER BY " + COL_DATETIME + " DESC";
        Log.i(".ColpaEvaluation", "get(..: SQL=" + sql);

        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                ColpaEvaluation e = buildCursor(c);
                e.format_type_obj = ColpaFormatType.getItem(ctx, e.format_type);
                items.add(e);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    public static ColpaEvaluation getItem(Context ctx, String id, boolean withoutDetail) {
        // String.valueOf turns a null id into the text "null", so a null id looks for a row with
        // that literal id and finds nothing, rather than throwing.
        String query = TABLE_NAME + " WHERE " + COL_STATE + " = 1 AND " + COL_ID + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(id)) + " LIMIT 1";
        String sql = "SELECT * FROM " + query;
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor c = db.rawQuery(sql, null);
        ColpaEvaluation e = null;
        // An empty cursor makes the method return null, which also happens when the row exists but
        // has been soft-deleted (state 0).
        if (c.getCount() > 0) {
            c.moveToFirst();
            e = buildCursor(c);
            e.format_type_obj = ColpaFormatType.getItem(ctx, e.format_type);

            // Passing true skips the CEDetail query, for callers that only need the header fields.
            if (!withoutDetail) {
                e.detail = CEDetail.getAllByEvaluation(ctx, e);
            }
        }
        c.close();
        return e;
    }

    public static List<ColpaEvaluation> getPendingToSync(Context ctx) {
        // Collects every live row not yet marked as synced, fully loaded with format type and
        // detail so each can be sent in one piece; soft-deleted rows are left out because they
        // have state 0.
        List<ColpaEvaluation> items = new ArrayList<>();
        String query = TABLE_NAME + " WHERE " + COL_STATE + " = 1 AND " + COL_SYNC + " = 0";
        String sql = "SELECT * FROM " + query;
        Log.i(".ColpaEvaluation", "getPendingToSync(..: SQL=" + sql);
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor c = db.rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                ColpaEvaluation e = buildCursor(c);
                e.format_type_obj = ColpaFormatType.getItem(ctx, e.format_type);
                e.detail = CEDetail.getAllByEvaluation(ctx, e);
                items.add(e);
            } while (c.moveToNext());
        }
        c.close();
        return items;
    }

    public static boolean exist(Context ctx, String id){
        // Hands the lookup to Data.exist on the id column; no state condition is added here.
        return Data.ins(ctx).exist(TABLE_NAME, COL_ID, id);
    }

    public static boolean save(Context ctx, ColpaEvaluation item, boolean clean) {
        // The id is not put into values; createOrUpdate gets item.id as a separate argument and
        // uses it to match the row.
        ContentValues values = new ContentValues();
        values.put(COL_ID_COMPANY, item.id_company);
        values.put(COL_MONTH_YEAR, item.month_year);
        values.put(COL_FORMAT_TYPE, item.format_type);
        values.put(COL_ID_EVALUATION, item.id_evaluation);
        values.put(COL_ID_PROCESS, item.id_process);
        values.put(COL_PROCESS, item.process);
        values.put(COL_ID_SUBPROCESS, item.id_sub_process);
        values.put(COL_SUBPROCESS, item.sub_process);
        values.put(COL_ID_ENVIRONMENT, item.id_environment);
        values.put(COL_ENVIRONMENT, item.environment);
        values.put(COL_ID_SUBENVIRONMENT, item.id_sub_environment);
        values.put(COL_SUBENVIRONMENT, item.sub_environment);
        values.put(COL_LOCATION, item.location);
        values.put(COL_ID_USER, item.id_user);
        values.put(COL_ID_EMPLOYEE_EVALUATED, item.id_employee_evaluated);
        values.put(COL_DESC_EMPLOYEE_EVALUATED, item.desc_employee_evaluated);
        values.put(COL_DATETIME, item.datetime);
        values.put(COL_START_DATETIME, item.start_datetime);
        values.put(COL_END_DATETIME, item.end_datetime);
        values.put(COL_ACTION_PLAN, item.action_plan);
        values.put(COL_PROGRAMMED_DATETIME, item.programmed_datetime);
        values.put(COL_SCORE_C, item.score_c);
        values.put(COL_SCORE_O, item.score_o);
        values.put(COL_SCORE_L, item.score_l);
        values.put(COL_SCORE_P, item.score_p);
        values.put(COL_SCORE_A, item.score_a);
        values.put(COL_SCORE, item.score);
        values.put(COL_IMAGE_URL_C, item.image_url_c);
        values.put(COL_IMAGE_URL_O, item.image_url_o);
        values.put(COL_IMAGE_URL_L, item.image_url_l);
        values.put(COL_IMAGE_URL_P, item.image_url_p);
        values.put(COL_IMAGE_URL_A, item.image_url_a);
        values.put(COL_OBSERVACION_C, item.observacion_c);
        values.put(COL_OBSERVACION_O, item.observacion_o);
        values.put(COL_OBSERVACION_L, item.observacion_l);
        values.put(COL_OBSERVACION_P, item.observacion_p);
        values.put(COL_OBSERVACION_A, item.observacion_a);
        values.put(COL_NOT_SCHEDULED, item.not_scheduled);
        // The boolean flag is written as 1 or 0 because the column is an INTEGER that is NOT NULL.
        values.put(COL_SYNC, item.sync ? 1 : 0);
        values.put(COL_STATE, item.state);

        // Detail rows are written before the evaluation row, and only when the list is non-null,
        // so a null list leaves the stored detail rows exactly as they were.
        if (item.detail != null) {
            // With clean true, the existing detail rows are deleted first, so the stored set ends
            // up being exactly this list; with clean false, the new rows are saved on top of the
            // old ones.
            if (clean) {
                CEDetail.removeByEvaluation(ctx, item.id);
            }
            for (CEDetail d : item.detail) {
                // Each detail is stamped with this evaluation's id before saving, which ties it to
                // the row; the stamp changes the caller's detail objects.
                d.id_evaluation = item.id;
                CEDetail.save(ctx, d);
            }
        }

        // The boolean returned comes only from writing the evaluation row; results from the detail
        // saves are ignored.
        return Data.ins(ctx).createOrUpdate(TABLE_NAME, values, item.id);
    }

    /**
     * Marks a row as synced and re-keys it from the local oldId to the server's newId, storing the
     * server's evaluation code as well. The detail rows are moved before the evaluation row's id
     * changes. The return value reflects only the update of the evaluation row.
     */
    public static boolean setSynced(Context context, String oldId, String newId, String idEvaluation) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, newId);
        values.put(COL_ID_EVALUATION, idEvaluation);
        values.put(COL_SYNC, 1);

        // the detail rows reference the evaluation by its local id, move them to the new one
        ContentValues detailValues = new ContentValues();
        detailValues.put("id_evaluation", newId);
        // The detail table and its column name are written out as literal strings here, so
        // renaming either in CEDetail would require changing this line too.
        Data.ins(context).update("colpa_evaluation_details", detailValues, oldId, "id_evaluation");

        return Data.ins(context).update(TABLE_NAME, values, oldId);
    }

    public static boolean setSynced(Context context, String id) {
        // Sets only the sync flag, for rows whose id does not change after upload.
        ContentValues values = new ContentValues();
        values.put(COL_SYNC, 1);
        return Data.ins(context).update(TABLE_NAME, values, id);
    }

    /**
     * Deletes live rows that match the filter, together with their details. It first reads them
     * through getAll to find the ids whose detail rows must go, then deletes with a clause built
     * the same way. Returns true only when at least one evaluation row was deleted.
     */
    public static boolean remove(Context ctx, Filter filter) {
        List<ColpaEvaluation> items = getAll(ctx, filter);
        for (ColpaEvaluation e : items) {
            CEDetail.removeByEvaluation(ctx, e.id);
        }

        // Repeats the clause-building from getAll line for line; if one is changed and the other
        // is not, details could be removed for rows that stay, or rows could be deleted without
        // their details.
        String where = COL_STATE + " = 1";
        if (filter != null) {
            if (filter.id_user != null) {
                where = COL_STATE + " = 1 AND " + COL_ID_USER + " = " + DatabaseUtils.sqlEscapeString(filter.id_user);
            }
            if (filter.scheduled != null) {
                where += " AND " + COL_NOT_SCHEDULED + " = " + (filter.scheduled ? 0 : 1);
            }
            if (filter.format_type != null) {
                where += " AND " + COL_FORMAT_TYPE + " = " + DatabaseUtils.sqlEscapeString(filter.format_type);
            }
            if (filter.sync != null) {
                where += " AND " + COL_SYNC + " = " + filter.sync;
            }
        }

        SQLiteDatabase db = Data.ins(ctx).db;
        int rows = db.delete(TABLE_NAME, where, null);
        return rows > 0;
    }

    /**
     * With hard true, deletes the detail rows and then the evaluation row. Otherwise it keeps both
     * and hides the evaluation by setting state 0, with sync reset to 0.
     */
    public static boolean remove(Context ctx, String id, boolean hard) {
        if (hard) {
            CEDetail.removeByEvaluation(ctx, id);
            return Data.ins(ctx).remove(TABLE_NAME, COL_ID, id);
        }else{
            ContentValues values = new ContentValues();
            values.put(COL_SYNC, 0);
            // Once state is 0, the row is skipped by getAll, getItem, getPendingToSync, count and
            // both bulk removes, but getItems can still return it.
            values.put(COL_STATE, 0);
            return Data.ins(ctx).update(TABLE_NAME, values, id);
        }
    }

    /**
     * Deletes live rows that match the filter but whose id is not in ids, together with their
     * details, which keeps the local table in step with a list of ids from elsewhere.
     */
    public static boolean removeNotIn(Context ctx, Filter filter, List<String> ids) {
        String where = COL_STATE + " = 1";
        if (filter != null) {
            if (filter.id_user != null) {
                where = COL_STATE + " = 1 AND " + COL_ID_USER + " = " + DatabaseUtils.sqlEscapeString(filter.id_user);
            }
            if (filter.scheduled != null) {
                where += " AND " + COL_NOT_SCHEDULED + " = " + (filter.scheduled ? 0 : 1);
            }
            if (filter.format_type != null) {
                where += " AND " + COL_FORMAT_TYPE + " = " + DatabaseUtils.sqlEscapeString(filter.format_type);
            }
            if (filter.sync != null) {
                where += " AND " + COL_SYNC + " = " + filter.sync;
            }
        }

        StringBuilder sb = new StringBuilder(where);
        // A null or empty ids list adds no NOT IN clause, so every live row that matches the
        // filter is deleted.
        if (ids != null && !ids.isEmpty()) {
            sb.append(" AND ").append(COL_ID).append(" not in (");
            for (String id : ids) {
                // Example: ids ["a", "b"] add "'a','b'," inside the brackets; the trailing comma
                // is removed below, giving "id not in ('a','b')".
                sb.append(String.format(Locale.getDefault(), "%s,", DatabaseUtils.sqlEscapeString(String.valueOf(id))));
            }
            // Drops the comma after the last id; this only runs when at least one id was added, so
            // it never cuts into the clause built from the filter.
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
        }

        // getItems adds nothing to the condition, and the clause already starts with state = 1, so
        // the rows read here are the ones deleted below; they are read only to get their ids for
        // detail cleanup.
        List<ColpaEvaluation> items = getItems(ctx, sb.toString());
        for (ColpaEvaluation item : items) {
            CEDetail.removeByEvaluation(ctx, item.id);
        }

        SQLiteDatabase db = Data.ins(ctx).db;
        int rows = db.delete(TABLE_NAME, sb.toString(), null);
        return rows > 0;
    }

    /**
     * Counts live rows for the logged-in user, whose id_trab comes from Pref and is passed as a
     * bound argument. Unlike the Filter-based methods, the user condition here always applies. A
     * null scheduled counts both kinds.
     */
    public static long count(Context ctx, Boolean scheduled) {
        String where = COL_STATE + " = 1";
        if (scheduled != null) {
            where = COL_STATE + " = 1 AND " + COL_NOT_SCHEDULED + " = " + (scheduled ? 0 : 1);
        }
        where += " AND " + COL_ID_USER + " = ?";
        Log.i(".ColpaEvaluation", "count(..: WHERE=" + where);
        return DatabaseUtils.queryNumEntries(Data.ins(ctx).db, TABLE_NAME, where, new String[]{Pref.ins(ctx).getUser().id_trab});
    }

    /**
     * Looks up every column by name, so it works with the SELECT * queries above regardless of
     * column order; it needs the cursor to be on a valid row and does not move it.
     */
    private static ColpaEvaluation buildCursor(Cursor c) {
        ColpaEvaluation e = new ColpaEvaluation();
        e.id = c.getString(c.getColumnIndex(COL_ID));
        e.id_company = c.getString(c.getColumnIndex(COL_ID_COMPANY));
        e.month_year = c.getString(c.getColumnIndex(COL_MONTH_YEAR));
        e.format_type = c.getString(c.getColumnIndex(COL_FORMAT_TYPE));
        e.id_evaluation = c.getString(c.getColumnIndex(COL_ID_EVALUATION));
        e.id_process = c.getString(c.getColumnIndex(COL_ID_PROCESS));
        e.process = c.getString(c.getColumnIndex(COL_PROCESS));
        e.id_sub_process = c.getString(c.getColumnIndex(COL_ID_SUBPROCESS));
        e.sub_process = c.getString(c.getColumnIndex(COL_SUBPROCESS));
        e.id_environment = c.getString(c.getColumnIndex(COL_ID_ENVIRONMENT));
        e.environment = c.getString(c.getColumnIndex(COL_ENVIRONMENT));
        e.id_sub_environment = c.getString(c.getColumnIndex(COL_ID_SUBENVIRONMENT));
        e.sub_environment = c.getString(c.getColumnIndex(COL_SUBENVIRONMENT));
        e.location = c.getString(c.getColumnIndex(COL_LOCATION));
        e.id_user = c.getString(c.getColumnIndex(COL_ID_USER));
        e.id_employee_evaluated = c.getString(c.getColumnIndex(COL_ID_EMPLOYEE_EVALUATED));
        e.desc_employee_evaluated = c.getString(c.getColumnIndex(COL_DESC_EMPLOYEE_EVALUATED));
        e.datetime = c.getString(c.getColumnIndex(COL_DATETIME));
        e.start_datetime = c.getString(c.getColumnIndex(COL_START_DATETIME));
        e.end_datetime = c.getString(c.getColumnIndex(COL_END_DATETIME));
        e.action_plan = c.getString(c.getColumnIndex(COL_ACTION_PLAN));
        e.programmed_datetime = c.getString(c.getColumnIndex(COL_PROGRAMMED_DATETIME));
        e.score_c = c.getDouble(c.getColumnIndex(COL_SCORE_C));
        e.score_o = c.getDouble(c.getColumnIndex(COL_SCORE_O));
        e.score_l = c.getDouble(c.getColumnIndex(COL_SCORE_L));
        e.score_p = c.getDouble(c.getColumnIndex(COL_SCORE_P));
        e.score_a = c.getDouble(c.getColumnIndex(COL_SCORE_A));
        e.score = c.getDouble(c.getColumnIndex(COL_SCORE));
        e.image_url_c = c.getString(c.getColumnIndex(COL_IMAGE_URL_C));
        e.image_url_o = c.getString(c.getColumnIndex(COL_IMAGE_URL_O));
        e.image_url_l = c.getString(c.getColumnIndex(COL_IMAGE_URL_L));
        e.image_url_p = c.getString(c.getColumnIndex(COL_IMAGE_URL_P));
        e.image_url_a = c.getString(c.getColumnIndex(COL_IMAGE_URL_A));
        e.observacion_c = c.getString(c.getColumnIndex(COL_OBSERVACION_C));
        e.observacion_o = c.getString(c.getColumnIndex(COL_OBSERVACION_O));
        e.observacion_l = c.getString(c.getColumnIndex(COL_OBSERVACION_L));
        e.observacion_p = c.getString(c.getColumnIndex(COL_OBSERVACION_P));
        e.observacion_a = c.getString(c.getColumnIndex(COL_OBSERVACION_A));
        e.not_scheduled = c.getInt(c.getColumnIndex(COL_NOT_SCHEDULED));
        e.sync = (c.getInt(c.getColumnIndex(COL_SYNC)) == 1);
        e.state = c.getInt(c.getColumnIndex(COL_STATE));
        return e;
    }

    /**
     * Returns the score stored for a category letter; any other letter returns 0. A null argument
     * throws NullPointerException, since Java cannot switch on a null String.
     */
    public double getSectionScore(String id_category) {
        double score;
        switch (id_category) {
            case "C":
                score = score_c;
                break;
            case "O":
                score = score_o;
                break;
            case "L":
                score = score_l;
                break;
            case "P":
                score = score_p;
                break;
            case "A":
                score = score_a;
                break;
            default:
                score = 0;
                break;
        }
        return score;
    }

    /**
     * Writes the score for one of the five letters and silently ignores any other; the overall
     * score field is left unchanged.
     */
    public void setSectionScore(String id_category, double score) {
        switch (id_category) {
            case "C":
                score_c = score;
                break;
            case "O":
                score_o = score;
                break;
            case "L":
                score_l = score;
                break;
            case "P":
                score_p = score;
                break;
            case "A":
                score_a = score;
                break;
        }
    }

    /**
     * Reads the image URL for a category letter, returning null for any other letter, the same as
     * for a letter whose URL was never set.
     */
    public String getImageUrl(String id_category) {
        String imageUrl;
        switch (id_category) {
            case "C":
                imageUrl = image_url_c;
                break;
            case "O":
                imageUrl = image_url_o;
                break;
            case "L":
                imageUrl = image_url_l;
                break;
            case "P":
                imageUrl = image_url_p;
                break;
            case "A":
                imageUrl = image_url_a;
                break;
            default:
                imageUrl = null;
                break;
        }
        return imageUrl;
    }

    /**
     * Stores a URL for one of the five letters; unknown letters are ignored without an error.
     */
    public void setImageUrl(String id_category, String urlImage) {
        switch (id_category) {
            case "C":
                image_url_c = urlImage;
                break;
            case "O":
                image_url_o = urlImage;
                break;
            case "L":
                image_url_l = urlImage;
                break;
            case "P":
                image_url_p = urlImage;
                break;
            case "A":
                image_url_a = urlImage;
                break;
        }
    }

    /**
     * Returns the observation for a category letter, or null for a letter outside C, O, L, P and
     * A.
     */
    public String getObservacion(String id_category) {
        String observacion;
        switch (id_category) {
            case "C":
                observacion = observacion_c;
                break;
            case "O":
                observacion = observacion_o;
                break;
            case "L":
                observacion = observacion_l;
                break;
            case "P":
                observacion = observacion_p;
                break;
            case "A":
                observacion = observacion_a;
                break;
            default:
                observacion = null;
                break;
        }
        return observacion;
    }

    /**
     * Sets the observation for one of the five letters; any other key leaves every field
     * unchanged.
     */
    public void setObservacion(String id_category, String observacion) {
        switch (id_category) {
            case "C":
                observacion_c = observacion;
                break;
            case "O":
                observacion_o = observacion;
                break;
            case "L":
                observacion_l = observacion;
                break;
            case "P":
                observacion_p = observacion;
                break;
            case "A":
                observacion_a = observacion;
                break;
        }
    }

    /**
     * Lists each distinct initial found in the detail rows, in the order each first appears, with
     * duplicates dropped using equals; it returns an empty list when detail is null or was not
     * loaded.
     */
    public List<String> getInitials() {
        List<String> list = new ArrayList<>();
        if (detail != null) {
            for (CEDetail d : detail) {
                // indexOf scans the whole list, so the cost grows with the square of the number of
                // detail rows; a null initial is allowed and is kept only once.
                if (list.indexOf(d.initial) == -1) {
                    list.add(d.initial);
                }
            }
        }
        return list;
    }

    /**
     * Optional conditions shared by getAll and both bulk removes; a null field adds no condition.
     */
    public static class Filter{
        public String id_user;
        public Boolean scheduled;
        public String format_type;
        public Integer sync;
    }
}

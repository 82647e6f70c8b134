/*
 * Owns the app's single SQLite database through an SQLiteOpenHelper singleton, and opens a
 * writable handle once in the constructor. Schema creation and upgrade are left to each model's
 * static onCreate and onUpgrade. The helper only calls them in a fixed order, and on upgrade it
 * recreates everything afterwards. The other methods are generic table helpers over the public db
 * handle, which models call with table and column names: upsert by id, bulk insert in one
 * transaction, existence checks, updates, deletes and row counts.
 */
package pe.jalvezo.poderosa.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.List;

import pe.jalvezo.poderosa.models.CEDetail;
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

@SuppressWarnings("JavaDoc")
public class Data extends SQLiteOpenHelper {

    private static final String TAG = "ACS.Data";
    private static Data instance;
    private static final String DB_NAME = "ACSdata.db";
    /**
     * Raising this number makes existing installs run onUpgrade on their next open.
     */
    private static final int DB_VERSION = 58;

    public SQLiteDatabase db;

    private Data(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening the writable handle here makes the first ins call run onCreate or onUpgrade.
        // Every helper below then reuses this one handle.
        db = getWritableDatabase();
    }

    /**
     * Lazily creates the one instance, so the context from the first call is the one the helper
     * keeps.
     */
    public static Data ins(Context context) {
        if (instance == null) {
            instance = new Data(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // On a fresh install, each model creates its own tables on the database handle it is
        // given.
        Observation.onCreate(db);

        OAction.onCreate(db);
        OActionItem.onCreate(db);
        OCondition.onCreate(db);
        OConditionItem.onCreate(db);
        OCompany.onCreate(db);
        OPlace.onCreate(db);
        OWork.onCreate(db);
        OProcess.onCreate(db);
        OActivity.onCreate(db);

        ColpaFormatType.onCreate(db);
        ColpaEnvironment.onCreate(db);
        ColpaSubEnvironment.onCreate(db);
        ColpaCategory.onCreate(db);
        ColpaEvaluatedEmployee.onCreate(db);
        ColpaEvaluation.onCreate(db);
        CEDetail.onCreate(db);
        MCL_CALIFICACION_COLPA.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // oldVersion and newVersion are not consulted: every model's onUpgrade runs on any version
        // change, and then onCreate runs for all of them.
        Observation.onUpgrade(db);

        OAction.onUpgrade(db);
        OActionItem.onUpgrade(db);
        OCondition.onUpgrade(db);
        OConditionItem.onUpgrade(db);
        OCompany.onUpgrade(db);
        OPlace.onUpgrade(db);
        OWork.onUpgrade(db);
        OProcess.onUpgrade(db);
        OActivity.onUpgrade(db);

        ColpaFormatType.onUpgrade(db);
        ColpaEnvironment.onUpgrade(db);
        ColpaSubEnvironment.onUpgrade(db);
        ColpaCategory.onUpgrade(db);
        ColpaEvaluatedEmployee.onUpgrade(db);
        ColpaEvaluation.onUpgrade(db);
        CEDetail.onUpgrade(db);
        MCL_CALIFICACION_COLPA.onUpgrade(db);

        onCreate(db);
    }

    //=============================================================================================
    //=====Helpful methods=========================================================================
    //=============================================================================================

    public boolean createOrUpdate(String table, ContentValues o, String id) {
        // This checks the "id" column first. An existing row is updated and the method returns
        // true only if at least one row changed. Otherwise the id is put into the caller's
        // ContentValues and the row is inserted. Since insert returns -1 on failure, only a
        // positive row id counts as success.
        if (exist(table, "id", id)) {
            int aff = db.update(table, o, "id=?", new String[]{String.valueOf(id)});
            if (aff > 0) {
                Log.i("ACS", "createOrUpdate(...: " + table + " : updated : " + "id=" + id);
                return true;
            } else {
                Log.i("ACS", "createOrUpdate(...: " + table + " : error_update : " + "id=" + id);
                return false;
            }
        } else {
            o.put("id", id);
            long ins = db.insert(table, null, o);
            if (ins > 0) {
                Log.i("ACS", "createOrUpdate(...: " + table + " : inserted : " + "id=" + id);
                return true;
            } else {
                Log.i("ACS", "createOrUpdate(...: " + table + " : error_insert : " + "id=" + id);
                return false;
            }
        }
    }

    /**
     * All rows go in one transaction. An exception stops the loop, is logged, and rolls back every
     * insert from this call. db.insert reports a failed row by returning -1 rather than throwing,
     * so such a row is skipped and the rest still commit. A null list throws at the first log
     * line, before the transaction begins.
     */
    public void insertAll(String table, List<ContentValues> list) {
        Log.i(TAG, "saveAll(..: " + table + " :: iniciando: " + list.size());
        try {
            db.beginTransaction();

            for (ContentValues p : list) {
                db.insert(table, null, p);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "saveAll(..: " + table + " :: ERROR: " + e.getMessage(), e);
        } finally {
            db.endTransaction();
            Log.i(TAG, "saveAll(..: " + table + " :: finalizado");
        }
    }

    public boolean exist(String table, String c, Object v) {
        // Table and column are concatenated into the SQL and only the value is bound.
        // String.valueOf turns a null v into the text "null". Matching rows are fetched only to be
        // counted.
        Cursor ch = db.rawQuery("SELECT * FROM " + table + " WHERE " + c + " = ?", new String[]{String.valueOf(v)});
        int count = ch.getCount();
        ch.close();
        return count > 0;
    }

    public boolean exist(String table, String c, Object v, String c2, Object v2) {
        // A null v2 is matched with IS NULL, since "= ?" never matches NULL.
        Cursor ch = v2 == null
                ? db.rawQuery("SELECT * FROM " + table + " WHERE " + c + " = ? AND " + c2 + " IS NULL", new String[]{String.valueOf(v)})
                : db.rawQuery("SELECT * FROM " + table + " WHERE " + c + " = ? AND " + c2 + " = ?", new String[]{String.valueOf(v), String.valueOf(v2)});
        int count = ch.getCount();
        ch.close();
        return count > 0;
    }

    /**
     * Updates the rows with this id whose c2 equals v2, or is NULL for a null v2, as exist does;
     * returns how many changed.
     */
    public int update(String table, ContentValues props, String id, String c2, Object v2) {
        return v2 == null
                ? db.update(table, props, "id = ? AND " + c2 + " IS NULL", new String[]{id})
                : db.update(table, props, "id = ? AND " + c2 + " = ?", new String[]{id, String.valueOf(v2)});
    }

    public boolean update(String table, ContentValues props, String id) {
        // Delegates with "id" as the key column.
        return update(table, props, id, "id");
    }

    public boolean update(String table, ContentValues props, String id, String idField) {
        // Returns true only when at least one row changed. Nothing is logged when no row matches.
        int aff = db.update(table, props, idField + "=?", new String[]{id});
        if (aff > 0) {
            Log.i("ACS", "update(...: " + table + " : updated : id:" + id);
            return true;
        }
        return false;
    }

    public boolean remove(String table, String field, Object value) {
        // value.toString() is bound as text, so a null value throws. Returns false, with an error
        // log, when no row matched.
        int aff = db.delete(table, field + "=?", new String[]{value.toString()});
        if (aff > 0) {
            Log.i(TAG, "remove(..: ok : " + value);
            return true;
        } else {
            Log.e(TAG, "remove(..: error : " + value);
            return false;
        }
    }

    public boolean clearTable(String table) {
        // The where clause "1" deletes every row. The result is true only if something was
        // deleted, so an empty table gives false.
        return db.delete(table, "1", null) > 0;
    }

    public void clear() {
        // Each table listed in sqlite_master is emptied, except those whose names start with
        // "android", such as android_metadata. The tables themselves remain.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            String table = c.getString(0);
            if (!table.startsWith("android")) {
                Log.i(TAG, "clearAllTables.TABLE: " + clearTable(table) + " : " + table);
            }
        }
        c.close();
    }

    public long count(String table) {
        // Counts every row of the table.
        return DatabaseUtils.queryNumEntries(db, table);
    }

    public long count(String table, String where) {
        // where is a clause without the WHERE keyword, such as "sync = 0". A null where counts
        // every row.
        return DatabaseUtils.queryNumEntries(db, table, where);
    }
    
}

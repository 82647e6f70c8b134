/*
 * Stores the yes/no items of conditions in "condition_items", as templates (null id_observation)
 * or as copies tied to one observation. save upserts an item on (id, id_observation) and is called
 * one item at a time by OCondition.save. saveAll replaces the whole template set. getAll reads
 * templates and getAllByIdObservation reads one observation's items for a condition.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class OConditionItem extends OBase {
    public static final String TABLE_NAME = "condition_items";

    /**
     * num_yes, num_not and version are INTEGER NOT NULL columns that are stored and read back
     * unchanged; nothing here computes them.
     */
    public int num_yes;
    public int num_not;
    public int version;
    /**
     * Id of the parent condition; the column is NOT NULL, so an item without it fails to insert.
     */
    public String id_condition;
    public String id_observation;

    public OConditionItem(){

    }

    public OConditionItem(String id, String name, int num_yes, int num_not, int version){
        super(id, name);
        this.num_yes = num_yes;
        this.num_not = num_not;
        this.version = version;
    }

    public static void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                " id VARCHAR(50) NOT NULL," +
                " id_condition VARCHAR(50) NOT NULL," +
                " id_observation VARCHAR(50)," +
                " name VARCHAR(250) NOT NULL," +
                " num_yes INTEGER NOT NULL," +
                " num_not INTEGER NOT NULL," +
                " version INTEGER NOT NULL" +
                ");";
        db.execSQL(sql);
    }

    public static void onUpgrade(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * Upsert keyed on (id, id_observation). id_condition is in the values, so an update can also
     * move an existing item to another condition. Returns false when the update touches no row or
     * the insert fails.
     */
    public static boolean save(Context ctx, OConditionItem item) {
        ContentValues values = new ContentValues();
        values.put("id_condition", item.id_condition);
        values.put("id_observation", item.id_observation);
        values.put("name", item.name);
        values.put("num_yes", item.num_yes);
        values.put("num_not", item.num_not);
        values.put("version", item.version);

        // Template items (null id_observation) are matched with IS NULL, which "= ?" never matches.
        if ( Data.ins(ctx).exist(TABLE_NAME, "id", item.id, "id_observation", item.id_observation) ) {
            int rows = Data.ins(ctx).update(TABLE_NAME, values, String.valueOf(item.id), "id_observation", item.id_observation);
            if ( rows > 0 ) {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : updated : id:" + item.id);
                return true;
            }

            Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : error_update : id:" + item.id);
        } else {
            values.put("id", item.id);
            values.put("id_observation", item.id_observation);
            long rows = Data.ins(ctx).db.insert(TABLE_NAME, null, values);
            if ( rows > 0 ) {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : inserted : id:" + item.id);
                return true;
            }

            Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : error_insert : id:" + item.id);
        }
        return false;
    }

    /**
     * Empties the template items before saving, keeping those tied to observations; a null list
     * still leaves no templates.
     */
    public static void saveAll( Context ctx, List<OConditionItem> list ) {
        // clear comes before the null check.
        clear(ctx);

        if ( list == null )
            return;

        for ( OConditionItem item : list ) {
            save(ctx, item);
        }
    }

    public static void remove(Context ctx, String id) {
        Data.ins(ctx).remove(TABLE_NAME, "id", id);
    }

    /**
     * A null or empty id_condition drops the condition filter. For example, passing "" returns
     * every template item in the table, while "7" returns only the template items whose
     * id_condition is "7". Observation copies are never included.
     */
    public static List<OConditionItem> getAll(Context ctx, String id_condition) {
        List<OConditionItem> list = new ArrayList<OConditionItem>();
        boolean noCondition = id_condition == null || id_condition.isEmpty();
        Cursor fila = Data.ins(ctx).db.rawQuery(
                "SELECT * FROM "
                        + TABLE_NAME
                        + (noCondition ? " WHERE id_observation IS NULL" : " WHERE id_observation IS NULL AND id_condition = ?"),
                noCondition ? null : new String[]{id_condition}
        );

        if (fila.moveToFirst()) {
            do {
                list.add(buildCursor(fila));
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * Both arguments are bound with "=", so only items of that condition and that observation are
     * returned; templates are left out.
     */
    public static List<OConditionItem> getAllByIdObservation(Context ctx, String id_condition, String id_observation) {
        List<OConditionItem> list = new ArrayList<OConditionItem>();
        Cursor fila = Data.ins(ctx).db.rawQuery(
            "SELECT * FROM "
                + TABLE_NAME
                + " WHERE id_condition = ? AND id_observation = ?",
            new String[]{id_condition, id_observation}
        );

        if (fila.moveToFirst()) {
            do {
                list.add(buildCursor(fila));
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * Matches id alone, so a template and its observation copies all qualify and LIMIT 1 picks
     * whichever SQLite reads first.
     */
    public OConditionItem getItem(Context ctx, String id) {
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        OConditionItem tuple = null;
        if ( fila.getCount() > 0 ) {
            fila.moveToFirst();
            tuple = buildCursor(fila);
        }
        fila.close();
        return tuple;
    }

    /**
     * id_condition and id_observation are not read, so both stay null on the built item.
     */
    public static OConditionItem buildCursor(Cursor fila) {
        OConditionItem tuple = new OConditionItem(
            fila.getString(fila.getColumnIndex("id")),
            fila.getString(fila.getColumnIndex("name")),
            fila.getInt(fila.getColumnIndex("num_yes")),
            fila.getInt(fila.getColumnIndex("num_not")),
            fila.getInt(fila.getColumnIndex("version"))
        );
        return tuple;
    }

    /**
     * Removes only template items; rows tied to observations are kept.
     */
    public static void clear(Context ctx){
        Data.ins(ctx).db.delete(TABLE_NAME, "id_observation IS NULL", null);
    }
}

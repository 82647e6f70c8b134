/*
 * Stores condition rows in the "conditions" table in two forms: templates with a null
 * id_observation, and copies tied to one observation. save upserts a condition on the pair (id,
 * id_observation) and first pushes its items through OConditionItem.save with the same pair.
 * getAll reads the templates and getAllByObservation reads one observation's copies, each with its
 * items attached. clear only touches templates, so observation copies outlive a template reload.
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

public class OCondition extends OBase {
    public static final String TABLE_NAME = "conditions";

    public String comments;
    /**
     * Stored as an INTEGER NOT NULL and read back with getInt; it is passed through unchanged.
     */
    public int all_yes;
    public int version;
    /**
     * Null marks a template; a value ties this copy to one observation. It is part of the key that
     * save matches on.
     */
    public String id_observation;

    /**
     * Not a column of this table; save writes the list through OConditionItem, and the getAll
     * methods fill it.
     */
    public List<OConditionItem> items;

    public OCondition(){

    }

    public OCondition(String id, String name, String comments, int all_yes, int version){
        super(id, name);
        this.comments = comments;
        this.all_yes = all_yes;
        this.version = version;
    }

    public static void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                " id VARCHAR(50) NOT NULL," +
                " id_observation VARCHAR(50)," +
                " name VARCHAR(250) NOT NULL," +
                " comments VARCHAR(250)," +
                " all_yes INTEGER NOT NULL," +
                " version INTEGER NOT NULL" +
                ");";
        db.execSQL(sql);
    }

    public static void onUpgrade(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    /**
     * Child items are saved before the condition and get its id and id_observation, so a
     * template's items stay templates and an observation's items follow it. Their results are
     * ignored: true means only that the condition row itself was updated or inserted.
     */
    public static boolean save( Context ctx, OCondition item ) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("comments", item.comments);
        values.put("all_yes", item.all_yes);
        values.put("version", item.version);

        if ( item.items != null ) {
            for ( OConditionItem x : item.items ) {
                x.id_condition = item.id;
                x.id_observation = item.id_observation;
                OConditionItem.save(ctx, x);
            }
        }

        // Template rows (null id_observation) are matched with IS NULL, since "=" never matches NULL.
        if ( Data.ins(ctx).exist(TABLE_NAME, "id", item.id, "id_observation", item.id_observation) ) {
            // The update is limited to the same (id, id_observation) pair, so saving an
            // observation copy leaves the template with that id untouched.
            int rows = Data.ins(ctx).update(TABLE_NAME, values, String.valueOf(item.id), "id_observation", item.id_observation);
            if ( rows > 0 ) {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : updated : id:" + item.id);
                return true;
            }

            Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : error_update : id:" + item.id);
        } else {
            // id and id_observation are added only when inserting, because the update above
            // matches on them and does not need to rewrite them.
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
     * Upserts one by one and does not clear first, so templates that are missing from the list
     * stay in the table.
     */
    public static void saveAll( Context ctx, List<OCondition> list ) {
        if ( list == null )
            return;

        for ( OCondition item : list ) {
            save(ctx, item);
        }
    }

    /**
     * Matches on id alone, so no observation is passed to Data.remove.
     */
    public static void remove(Context ctx, String id) {
        Data.ins(ctx).remove(TABLE_NAME, "id", id);
    }

    /**
     * Reads only template rows, and loads each one's template items by condition id.
     */
    public static List<OCondition> getAll(Context ctx) {
        List<OCondition> list = new ArrayList<OCondition>();
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id_observation IS NULL", null);
        if (fila.moveToFirst()) {
            do {
                OCondition op = buildCursor(fila);
                op.items = OConditionItem.getAll(ctx, op.id);
                list.add(op);
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * The items are filtered by both the condition id and this observation, so the template items
     * are not mixed in.
     */
    public static List<OCondition> getAllByObservation(Context ctx, String id_observation) {
        List<OCondition> list = new ArrayList<OCondition>();
        Cursor fila = Data.ins(ctx).db.rawQuery(
            "SELECT * FROM " + TABLE_NAME + " WHERE id_observation = ?",
        new String[]{String.valueOf(id_observation)});

        if (fila.moveToFirst()) {
            do {
                OCondition op = buildCursor(fila);
                op.items = OConditionItem.getAllByIdObservation(ctx, op.id, id_observation);
                list.add(op);
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * Matches id alone with LIMIT 1, so when a template and observation copies share an id, the
     * row returned is whichever SQLite reads first.
     */
    public OCondition getItem(Context ctx, String id) {
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        OCondition tuple = null;
        if ( fila.getCount() > 0 ) {
            fila.moveToFirst();
            tuple = buildCursor(fila);
        }
        fila.close();
        return tuple;
    }

    /**
     * id_observation is not read and items are not loaded, so the result has both null until the
     * caller sets them.
     */
    public static OCondition buildCursor(Cursor fila) {
        OCondition tuple = new OCondition(
                fila.getString(fila.getColumnIndex("id")),
                fila.getString(fila.getColumnIndex("name")),
                fila.getString(fila.getColumnIndex("comments")),
                fila.getInt(fila.getColumnIndex("all_yes")),
                fila.getInt(fila.getColumnIndex("version"))
        );
        return tuple;
    }

    /**
     * Clears templates only, unlike the clearTable calls used by the other models.
     */
    public static void clear(Context ctx){
        Data.ins(ctx).db.delete(TABLE_NAME, "id_observation IS NULL", null);
    }
}

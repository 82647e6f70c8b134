/*
 * Persists action items in action_items. Each row links to its action by id_action and is scoped
 * by id_observation, where NULL marks the unattached set. save updates the row matching id plus
 * id_observation, or inserts a new one; OAction.save calls it after setting both links. saveAll
 * replaces the unattached set. getAll reads unattached items, for all actions or for one, and
 * getAllByIdObservation reads one action's items within one observation.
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

public class OActionItem extends OBase {

    public String id_action;
    public String id_observation;
    public int num_yes;
    public int num_not;
    public int version;

    public static final String TABLE_NAME = "action_items";

    public OActionItem(){

    }

    /**
     * id_action and id_observation are not set here; buildCursor leaves them null.
     */
    public OActionItem(String id, String name, int num_yes, int num_not, int version) {
        super(id, name);
        this.num_yes = num_yes;
        this.num_not = num_not;
        this.version = version;
    }

    /**
     * id_action is NOT NULL, so inserting an item with a null id_action fails: insert returns -1,
     * save logs error_insert and returns false.
     */
    public static void onCreate(SQLiteDatabase db){
        db.execSQL(" " +
                " CREATE TABLE " + TABLE_NAME + " ( " +
                "   id VARCHAR(50) NOT NULL," +
                "   id_action VARCHAR(50) NOT NULL," +
                "   id_observation VARCHAR(50)," +
                "   name VARCHAR(250) NOT NULL," +
                "   num_yes INTEGER NOT NULL," +
                "   num_not INTEGER NOT NULL," +
                "   version INTEGER NOT NULL" +
                ");");
    }

    public static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Unlike OAction.save, cv carries id_action and id_observation, so an update can move an item
     * to another action. id_observation is rewritten with the same value it was matched on. id is
     * added only for an insert.
     */
    public static boolean save(Context ctx, OActionItem in){
        ContentValues cv = new ContentValues();
        cv.put("id_action", in.id_action);
        cv.put("id_observation", in.id_observation);
        cv.put("name", in.name);
        cv.put("num_yes", in.num_yes);
        cv.put("num_not", in.num_not);
        cv.put("version", in.version);
        SQLiteDatabase db = Data.ins(ctx).db;
        if(Data.ins(ctx).exist(TABLE_NAME, "id", in.id, "id_observation", in.id_observation)){
            // A null id_observation is matched with IS NULL, since "id_observation = ?" never matches it.
            int isOk = Data.ins(ctx).update(TABLE_NAME, cv, String.valueOf(in.id), "id_observation", in.id_observation);
            if (isOk > 0) {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : " + "updated : id:" + in.id);
                return true ;
            } else {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : " + "error_update : id:" + in.id);
            }
        }else{
            cv.put("id", in.id);
            cv.put("id_observation", in.id_observation);
            // -1 signals a failed insert, hence the test for a positive row id.
            long _id = db.insert(TABLE_NAME, null, cv);
            if (_id > 0) {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : " + "inserted : id:" + in.id);
                return true ;
            } else {
                Log.i("ACS", "OAction.save(...: " + TABLE_NAME + " : " + "error_insert : id:" + in.id);
            }
        }
        return false;
    }

    public static void saveAll(Context ctx, List<OActionItem> items){
        // Empties the unattached items first, even when items is null; rows tied to observations
        // are kept.
        clear(ctx);
        if(items!=null){
            for(OActionItem O : items){
                save(ctx, O);
            }
        }
    }

    public static void remove(Context ctx, String id){
        Data.ins(ctx).remove(TABLE_NAME, "id", id);
    }

    /**
     * For example, getAll(ctx, "") or getAll(ctx, null) returns every unattached item, while
     * getAll(ctx, "A1") returns only the unattached items of action A1.
     */
    public static List<OActionItem> getAll(Context ctx, String id_action){
        List<OActionItem> out = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME ;
        String[] args = null;
        if(id_action!=null && !id_action.isEmpty()){
            sql += " WHERE id_observation IS NULL AND id_action = ?";
            args = new String[]{id_action};
        }else{
            sql += " WHERE id_observation IS NULL";
        }
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor.moveToFirst()) {
            do {
                out.add(OActionItem.buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * Uses plain equality on both columns, so it serves only items tied to an observation, never
     * the NULL set.
     */
    public static List<OActionItem> getAllByIdObservation(Context ctx, String id_action, String id_observation){
        List<OActionItem> out = new ArrayList<>();
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id_action = ? AND id_observation = ?", new String[]{id_action, id_observation});
        if (cursor.moveToFirst()) {
            do {
                out.add(OActionItem.buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * Uses no instance state. It matches id in any scope and in any action, returning the first
     * row SQLite finds.
     */
    public OActionItem getItem(Context ctx, String id){
        OActionItem out=null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1" ;
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            out = OActionItem.buildCursor(cursor);
        }
        cursor.close();
        return out;
    }

    /**
     * id_action and id_observation are not read back, so a built item carries no links until a
     * caller sets them.
     */
    public static OActionItem buildCursor(Cursor cursor){
        return new OActionItem(cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getInt(cursor.getColumnIndex("num_yes")),
                cursor.getInt(cursor.getColumnIndex("num_not")),
                cursor.getInt(cursor.getColumnIndex("version")));
    }

    /**
     * Removes only unattached items. Observation-tied rows remain, and saveAll relies on that when
     * it replaces the unattached set.
     */
    public static void clear(Context ctx){
        Data.ins(ctx).db.delete(TABLE_NAME, "id_observation IS NULL", null);
    }

}

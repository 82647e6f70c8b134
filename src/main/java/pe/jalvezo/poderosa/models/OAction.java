/*
 * Persists actions in the SQLite actions table, and their items through OActionItem. Rows with a
 * NULL id_observation form one set, and rows with an observation id form a separate set per
 * observation. save stamps its id and id_observation on each item, saves the items, then updates
 * or inserts the action row matched by id plus id_observation. getAll and getAllByObservation read
 * actions and attach the items from the same scope. clear deletes only the rows with a NULL
 * id_observation.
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

public class OAction extends OBase {

    public String id_observation;
    public String comments;
    public int all_yes;
    public int version;

    /**
     * Not stored in this table: save writes the items through OActionItem, and the two list
     * readers fill this field.
     */
    public List<OActionItem> items;

    public static final String TABLE_NAME = "actions";

    public OAction(){

    }

    /**
     * id_observation and items are not set by this constructor.
     */
    public OAction(String id, String name, String comments, int all_yes, int version) {
        super(id, name);
        this.comments = comments;
        this.all_yes = all_yes;
        this.version = version;
    }

    /**
     * No key is declared; only save's existence check keeps the id plus id_observation pair from
     * repeating.
     */
    public static void onCreate(SQLiteDatabase db){
        db.execSQL(" " +
                " CREATE TABLE " + TABLE_NAME + " ( " +
                "   id VARCHAR(50) NOT NULL," +
                "   id_observation VARCHAR(50)," +
                "   name VARCHAR(250) NOT NULL," +
                "   comments VARCHAR(250)," +
                "   all_yes INTEGER NOT NULL," +
                "   version INTEGER NOT NULL" +
                ");");
    }

    public static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * cv starts without id and id_observation, which are added only for an insert, so an update
     * never changes the key columns. Items are saved before the action row and stay saved even if
     * the action write fails. The result is true only when the action row was updated or inserted.
     */
    public static boolean save(Context ctx, OAction in){
        ContentValues cv = new ContentValues();
        cv.put("name", in.name);
        cv.put("comments", in.comments);
        cv.put("all_yes", in.all_yes);
        cv.put("version", in.version);
        SQLiteDatabase db = Data.ins(ctx).db;
        if(in.items!=null){
            for(OActionItem oActionItem : in.items){
                // Overwrites whatever links each item carried, so items always land under this
                // action's id and observation.
                oActionItem.id_action = in.id;
                oActionItem.id_observation = in.id_observation;
                OActionItem.save(ctx, oActionItem);
            }
        }
        if(Data.ins(ctx).exist(TABLE_NAME, "id", in.id, "id_observation", in.id_observation)){
            // A null id_observation is matched with IS NULL, since SQL equality never matches it.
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
            // SQLiteDatabase.insert returns -1 on failure, hence the test for a positive row id.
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

    public static void saveAll(Context ctx, List<OAction> items){
        if(items!=null){
            for(OAction O : items){
                save(ctx, O);
            }
        }
    }

    /**
     * Touches only the actions table; rows in action_items with this id_action are left as they
     * are.
     */
    public static void remove(Context ctx, String id){
        Data.ins(ctx).remove(TABLE_NAME, "id", id);
    }

    /**
     * Reads only rows with a NULL id_observation. Each action's items come from
     * OActionItem.getAll, which costs one more query per action.
     */
    public static List<OAction> getAll(Context ctx){
        List<OAction> out = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE id_observation IS NULL";
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                OAction n = OAction.buildCursor(cursor);
                n.items = OActionItem.getAll(ctx, n.id);
                out.add(n);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * A null id_observation becomes the text "null" and so never matches the NULL rows. Items are
     * loaded within the same observation.
     */
    public static List<OAction> getAllByObservation(Context ctx, String id_observation){
        List<OAction> out = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE id_observation = ?";
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id_observation)});
        if (cursor.moveToFirst()) {
            do {
                OAction n = OAction.buildCursor(cursor);
                n.items = OActionItem.getAllByIdObservation(ctx, n.id, id_observation);
                out.add(n);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * Uses no instance state. It matches id in any scope, so it can return an observation-tied
     * row.
     */
    public OAction getItem(Context ctx, String id){
        OAction out=null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1" ;
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            out = OAction.buildCursor(cursor);
        }
        cursor.close();
        return out;
    }

    /**
     * id_observation and items stay null on the built object; the list readers fill items
     * afterwards.
     */
    public static OAction buildCursor(Cursor cursor){
        return new OAction(cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("comments")),
                cursor.getInt(cursor.getColumnIndex("all_yes")),
                cursor.getInt(cursor.getColumnIndex("version")));
    }

    /**
     * Keeps observation-tied rows and does not touch action_items, which has its own clear.
     */
    public static void clear(Context ctx){
        Data.ins(ctx).db.delete(TABLE_NAME, "id_observation IS NULL", null);
    }

}

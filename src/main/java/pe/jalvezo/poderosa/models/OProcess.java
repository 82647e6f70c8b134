/*
 * Maps processes between the "processes" table, keyed by id, and OProcess objects. saveAll
 * bulk-inserts through Data, remove deletes by id, and getAll and getItem read rows back through
 * buildCursor. Because id is unique, clear has to run before saveAll for a list that repeats
 * stored ids.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class OProcess extends OBase {
    public static final String TABLE_NAME = "processes";

    public OProcess(){

    }

    public OProcess(String id, String name) {
        super(id, name);
    }

    /**
     * PRIMARY KEY on id rules out two rows with the same id.
     */
    public static void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                " id VARCHAR(50) PRIMARY KEY UNIQUE," +
                " name VARCHAR(250) NOT NULL" +
                ");";
        db.execSQL(sql);
    }

    public static void onUpgrade(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    public static void clear(Context ctx){
        Data.ins(ctx).clearTable(TABLE_NAME);
    }

    /**
     * A null list is ignored; there is no update path, so every entry is sent as an insert.
     */
    public static void saveAll(Context ctx, List<OProcess> list) {
        if ( list == null )
            return;

        List<ContentValues> listCV = new ArrayList<ContentValues>();
        for ( OProcess op : list ) {
            ContentValues values = new ContentValues();
            values.put( "id", op.id);
            values.put( "name", op.name);
            listCV.add(values);
        }

        Data.ins(ctx).insertAll(TABLE_NAME, listCV);
    }

    public static void remove(Context ctx, String id) {
        Data.ins(ctx).remove(TABLE_NAME, "id", id);
    }

    /**
     * Ordered by name; an empty table gives an empty list.
     */
    public static List<OProcess> getAll(Context ctx) {
        List<OProcess> list = new ArrayList<>();
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME+ " ORDER BY name ASC", null);
        if (fila.moveToFirst()) {
            do {
                list.add(buildCursor(fila));
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * Uses no instance state. Returns null when no row has the id.
     */
    public OProcess getItem(Context ctx, String id) {
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        OProcess tuple = null;
        if ( fila.getCount() > 0 ) {
            fila.moveToFirst();
            tuple = buildCursor(fila);
        }
        fila.close();
        return tuple;
    }

    /**
     * Reads the id and name from the cursor's current row, which the caller must have positioned.
     */
    public static OProcess buildCursor(Cursor fila) {
        OProcess item = new OProcess(
                fila.getString(fila.getColumnIndex("id")),
                fila.getString(fila.getColumnIndex("name"))
        );
        return item;
    }
}

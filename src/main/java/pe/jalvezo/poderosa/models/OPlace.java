/*
 * Maps places between the "places" table, keyed by id, and OPlace objects. save upserts a single
 * place by checking for the id first, saveAll bulk-inserts a list through Data, and getAll and
 * getItem read rows back through buildCursor. The table name is private, so other classes reach
 * this table only through these methods.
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

public class OPlace extends OBase {
    private static final String TABLE_NAME = "places";

    public OPlace(){

    }

    public OPlace(String id, String name) {
        super(id, name);
    }

    /**
     * id is the primary key, so the table cannot hold two places with the same id.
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

    /**
     * Upsert by id: when the id exists, only the name is updated; otherwise the id and name are
     * inserted. Returns true if a row changed or was added, and false otherwise, after logging an
     * error.
     */
    public static boolean save( Context ctx, OPlace obj ) {
        ContentValues values = new ContentValues();
        values.put("name", obj.name);

        if ( Data.ins(ctx).exist(TABLE_NAME, "id", obj.id) ) {
            int rows = Data.ins(ctx).db.update(
                    TABLE_NAME,
                    values, "id=?",
                    new String[]{String.valueOf(obj.id)});
            if ( rows > 0 ) {
                Log.i("ACS", "addProcess :: Updated");
                return true;
            }

            Log.e("ACS", "addProcess :: Error Update");
        } else {
            values.put("id", obj.id);
            long rows = Data.ins(ctx).db.insert(TABLE_NAME, null, values);
            if ( rows > 0 ) {
                Log.i("ACS", "addProcess :: Inserted");
                return true;
            }

            Log.e("ACS", "addProcess :: Error Insert");
        }
        return false;
    }

    public static void clear(Context ctx){
        Data.ins(ctx).clearTable(TABLE_NAME);
    }

    /**
     * Skips the existence check that save does and hands every row to Data.insertAll; a null list
     * writes nothing.
     */
    public static void saveAll(Context ctx, List<OPlace> list) {
        if ( list == null )
            return;

        List<ContentValues> listCV = new ArrayList<ContentValues>();
        for ( OPlace op : list ) {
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
     * Sorted by name; an empty table gives an empty list.
     */
    public static List<OPlace> getAll(Context ctx) {
        List<OPlace> list = new ArrayList<OPlace>();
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
     * Returns null when no place has the id; a null id is bound as the text "null".
     */
    public OPlace getItem(Context ctx, String id) {
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        OPlace tuple = null;
        if ( fila.getCount() > 0 ) {
            fila.moveToFirst();
            tuple = buildCursor(fila);
        }
        fila.close();
        return tuple;
    }

    /**
     * The cursor must be on a row; only id and name are read.
     */
    public static OPlace buildCursor(Cursor fila) {
        OPlace item = new OPlace(
                fila.getString(fila.getColumnIndex("id")),
                fila.getString(fila.getColumnIndex("name"))
        );
        return item;
    }
}

/*
 * Maps company rows between the SQLite "companies" table and OCompany objects. Writes go through
 * saveAll as one bulk insert into Data, reads go through getAll (sorted by name) or getItem (by
 * id), and every row is built by buildCursor. The schema has no key on id, so clear must run
 * before saveAll for a list to replace the stored one.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class OCompany extends OBase {
    public static final String TABLE_NAME = "companies";

    /**
     * The no-argument form lets OBase.ins and makeFake create companies by reflection.
     */
    public OCompany(){

    }

    /**
     * Sets the inherited fields directly; the result is the same as the two-argument OBase
     * constructor.
     */
    public OCompany(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                " id VARCHAR(50) NOT NULL," +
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
     * A null list is ignored; each company becomes a row holding only its id and name.
     */
    public static void saveAll(Context ctx, List<OCompany> list) {
        if ( list == null )
            return;

        List<ContentValues> listCV = new ArrayList<ContentValues>();
        for ( OCompany op : list ) {
            ContentValues values = new ContentValues();
            values.put( "id", op.id);
            values.put( "name", op.name);
            listCV.add(values);
        }

        Data.ins(ctx).insertAll(TABLE_NAME, listCV);
    }

    /**
     * Returns every company ordered by name; an empty table gives an empty list.
     */
    public static List<OCompany> getAll(Context ctx) {
        List<OCompany> list = new ArrayList<OCompany>();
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
     * Uses no instance state, so any OCompany can make the call. Returns null when no row has the
     * id; a null id is bound as the text "null".
     */
    public OCompany getItem(Context ctx, String id) {
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE id = ? LIMIT 1", new String[]{String.valueOf(id)});
        OCompany tuple = null;
        if ( fila.getCount() > 0 ) {
            fila.moveToFirst();
            tuple = buildCursor(fila);
        }
        fila.close();
        return tuple;
    }

    /**
     * The cursor must already sit on a row; columns are found by name.
     */
    public static OCompany buildCursor(Cursor fila) {
        OCompany tuple = new OCompany(
                fila.getString(fila.getColumnIndex("id")),
                fila.getString(fila.getColumnIndex("name"))
        );
        return tuple;
    }

    /**
     * Deletes by id through Data.remove.
     */
    public static void remove(Context ctx, String id) {
        Data.ins(ctx).remove(TABLE_NAME, "id", id);
    }
}

/*
 * Maps works between the "works" table and OWork objects, each linked to a place through id_place.
 * saveAll bulk-inserts through Data with no key on id, so clear must come first for a list to
 * replace the stored one. getAll returns only the works of one place, sorted by name.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class OWork extends OBase {

    private static final String TABLE_NAME = "works";
    /**
     * Id of the owning place; the column is NOT NULL, so a work without it fails to insert.
     */
    public String id_place;

    public OWork(){

    }

    public OWork(String id, String id_place, String name){
        super(id, name);
        this.id_place = id_place;
    }

    public static void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                " id VARCHAR(50) NOT NULL," +
                " id_place VARCHAR(250) NOT NULL," +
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
     * A null list writes nothing; each work becomes one row holding its id, id_place and name.
     */
    public static void saveAll(Context ctx, List<OWork> list) {
        if ( list == null )
            return;

        List<ContentValues> listCV = new ArrayList<ContentValues>();
        for ( OWork item : list ) {
            ContentValues values = new ContentValues();
            values.put( "id", item.id );
            values.put( "id_place", item.id_place );
            values.put( "name", item.name );
            listCV.add(values);
        }

        Data.ins(ctx).insertAll(TABLE_NAME, listCV);
    }

    /**
     * Filters on id_place with "="; a null id_place is turned into the text "null" by
     * String.valueOf and matches only rows holding that exact text.
     */
    public static List<OWork> getAll(Context ctx, String id_place) {
        List<OWork> list = new ArrayList<OWork>();
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME +" WHERE id_place = ? ORDER BY name ASC", new String[]{String.valueOf(id_place)});
        if (fila.moveToFirst()) {
            do {
                list.add(buildCursor(fila));
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * Needs the cursor on a row and reads all three columns by name.
     */
    public static OWork buildCursor(Cursor fila) {
        OWork item = new OWork(
                fila.getString(fila.getColumnIndex("id")),
                fila.getString(fila.getColumnIndex("id_place")),
                fila.getString(fila.getColumnIndex("name")));
        return item;
    }
}

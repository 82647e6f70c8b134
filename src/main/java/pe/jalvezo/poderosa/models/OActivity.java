/*
 * Maps activity rows between the SQLite "activities" table and OActivity objects, each carrying an
 * id, a name and the id_process it belongs to. onCreate and onUpgrade build and drop the table,
 * saveAll turns a list into ContentValues for one bulk insert through Data, and getAll reads the
 * rows back by name through buildCursor. Nothing here removes old rows on save, so clear has to
 * run before saveAll for a list to replace the stored one.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class OActivity extends OBase{

    public static final String TABLE_NAME = "activities";
    /**
     * Id of the owning process; the column allows null, and no lookup by process is done here.
     */
    public String id_process;

    public OActivity(String id, String id_process, String name) {

        super(id, name);
        this.id_process = id_process;
    }

    /**
     * The schema has no key or uniqueness on id, so saving the same activity twice leaves two
     * rows.
     */
    public static void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                " id VARCHAR(50) NOT NULL," +
                " id_process VARCHAR(50)," +
                " name VARCHAR(250) NOT NULL" +
                ");";
        db.execSQL(sql);
    }

    /**
     * Only drops the table; it comes back only when onCreate runs after it.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(sql);
    }

    public static void clear(Context ctx){
        Data.ins(ctx).clearTable(TABLE_NAME);
    }

    /**
     * A null list writes nothing; an empty list passes an empty batch to Data.insertAll.
     */
    public static void saveAll(Context ctx, List<OActivity> list) {
        if ( list == null )
            return;

        List<ContentValues> listCV = new ArrayList<ContentValues>();
        for ( OActivity item : list ) {
            ContentValues values = new ContentValues();
            values.put( "id", item.id );
            values.put( "id_process", item.id_process );
            values.put( "name", item.name );
            listCV.add(values);
        }

        Data.ins(ctx).insertAll(TABLE_NAME, listCV);
    }

    /**
     * Rows come back sorted by name; an empty table gives an empty list, and the cursor is closed
     * in both cases.
     */
    public static List<OActivity> getAll(Context ctx) {
        List<OActivity> list = new ArrayList<OActivity>();
        Cursor fila = Data.ins(ctx).db.rawQuery("SELECT * FROM " + TABLE_NAME +" ORDER BY name ASC", null);
        if (fila.moveToFirst()) {
            do {
                list.add(buildCursor(fila));
            } while(fila.moveToNext());
        }
        fila.close();
        return list;
    }

    /**
     * Reads by column name from the cursor's current row, so the caller must have moved it onto a
     * row first.
     */
    public static OActivity buildCursor(Cursor fila) {
        OActivity tuple = new OActivity(
                fila.getString(fila.getColumnIndex("id")),
                fila.getString(fila.getColumnIndex("id_process")),
                fila.getString(fila.getColumnIndex("name"))
        );
        return tuple;
    }
}

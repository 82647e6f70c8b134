/*
 * Mirrors MCL_CALIFICACION_COLPA records in a local SQLite table in which every column is nullable
 * text, NRO_ORDEN included. save inserts one row with no existence check, and saveAll calls it
 * once per item. getItem finds one row by four columns, and buildCursor maps a row back to an
 * object. The table declares no key, so remove works through SQLite's implicit rowid. Fields
 * inherited from OBase have no columns here and are not stored.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class MCL_CALIFICACION_COLPA extends OBase {

    public String TIPO_FORMATO;
    public String SIGLA;
    public String NRO_ORDEN;
    public String CALIFICACION;
    public String DESCRIPCION;
    public String ESTADO;
    public String NRO_VERSION;
    public String OPERADOR_CREA;
    public String FECHA_CREA;
    public String OPERADOR_MODI;
    public String FECHA_MODI;

    public static final String TABLE_NAME = "MCL_CALIFICACION_COLPA";

    /**
     * No NOT NULL or key constraints, so rows with missing values or exact duplicates are all
     * accepted.
     */
    public static void onCreate(SQLiteDatabase db){
        db.execSQL(" " +
                " CREATE TABLE " + TABLE_NAME + " ( " +
                "   TIPO_FORMATO VARCHAR(250)," +
                "   SIGLA VARCHAR(250)," +
                "   NRO_ORDEN VARCHAR(250)," +
                "   CALIFICACION VARCHAR(250)," +
                "   DESCRIPCION VARCHAR(500)," +
                "   ESTADO VARCHAR(250)," +
                "   NRO_VERSION VARCHAR(250)," +
                "   OPERADOR_CREA VARCHAR(250)," +
                "   FECHA_CREA VARCHAR(250)," +
                "   OPERADOR_MODI VARCHAR(250)," +
                "   FECHA_MODI VARCHAR(250)" +
                ");");
    }

    public static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context ctx){
        Data.ins(ctx).clearTable(TABLE_NAME);
    }

    /**
     * Always inserts a new row and never checks for an existing one; saving the same object twice
     * gives two identical rows.
     */
    public static boolean save(Context ctx, MCL_CALIFICACION_COLPA in){
        ContentValues contentValues = new ContentValues();
        contentValues.put("TIPO_FORMATO", in.TIPO_FORMATO);
        contentValues.put("SIGLA", in.SIGLA);
        contentValues.put("NRO_ORDEN", in.NRO_ORDEN);
        contentValues.put("CALIFICACION", in.CALIFICACION);
        contentValues.put("DESCRIPCION", in.DESCRIPCION);
        contentValues.put("ESTADO", in.ESTADO);
        contentValues.put("NRO_VERSION", in.NRO_VERSION);
        contentValues.put("OPERADOR_CREA", in.OPERADOR_CREA);
        contentValues.put("FECHA_CREA", in.FECHA_CREA);
        contentValues.put("OPERADOR_MODI", in.OPERADOR_MODI);
        contentValues.put("FECHA_MODI", in.FECHA_MODI);
        SQLiteDatabase db = Data.ins(ctx).db;
        db.insert(TABLE_NAME, null, contentValues);
        return false;
    }

    /**
     * A null list is ignored. Each item goes through its own save call and its own insert.
     */
    public static void saveAll(Context ctx, List<MCL_CALIFICACION_COLPA> items){
        if(items!=null){
            for(MCL_CALIFICACION_COLPA O : items){
                save(ctx, O);
            }
        }
    }

    /**
     * Deletes by SQLite's rowid, the only key this table has.
     */
    public static void remove(Context ctx, String id){
        Data.ins(ctx).remove(TABLE_NAME, "rowid", id);
    }

    /**
     * NRO_ORDEN arrives as an int but is compared against a text column: 3 becomes "3", which
     * matches a stored "3" but not "03". Any null String argument becomes the text "null". Returns
     * null when no row matches.
     */
    public static MCL_CALIFICACION_COLPA getItem(Context ctx, String TIPO_FORMATO, String SIGLA, int NRO_ORDEN, String CALIFICACION){
        MCL_CALIFICACION_COLPA out=null;
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE TIPO_FORMATO = ?" +
                " AND SIGLA = ?" +
                " AND NRO_ORDEN = ?" +
                " AND CALIFICACION = ?" +
                " LIMIT 1";
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{
                String.valueOf(TIPO_FORMATO),
                String.valueOf(SIGLA),
                String.valueOf(NRO_ORDEN),
                String.valueOf(CALIFICACION)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            out = MCL_CALIFICACION_COLPA.buildCursor(cursor);
        }
        cursor.close();
        return out;
    }

    /**
     * Columns are read by name. Every value comes back as a String, null where the column is NULL.
     */
    private static MCL_CALIFICACION_COLPA buildCursor(Cursor cursor){
        MCL_CALIFICACION_COLPA out = new MCL_CALIFICACION_COLPA();
        out.TIPO_FORMATO = cursor.getString(cursor.getColumnIndex("TIPO_FORMATO"));
        out.SIGLA = cursor.getString(cursor.getColumnIndex("SIGLA"));
        out.NRO_ORDEN = cursor.getString(cursor.getColumnIndex("NRO_ORDEN"));
        out.CALIFICACION = cursor.getString(cursor.getColumnIndex("CALIFICACION"));
        out.DESCRIPCION = cursor.getString(cursor.getColumnIndex("DESCRIPCION"));
        out.ESTADO = cursor.getString(cursor.getColumnIndex("ESTADO"));
        out.NRO_VERSION = cursor.getString(cursor.getColumnIndex("NRO_VERSION"));
        out.OPERADOR_CREA = cursor.getString(cursor.getColumnIndex("OPERADOR_CREA"));
        out.FECHA_CREA = cursor.getString(cursor.getColumnIndex("FECHA_CREA"));
        out.OPERADOR_MODI = cursor.getString(cursor.getColumnIndex("OPERADOR_MODI"));
        out.FECHA_MODI = cursor.getString(cursor.getColumnIndex("FECHA_MODI"));
        return out;
    }
}

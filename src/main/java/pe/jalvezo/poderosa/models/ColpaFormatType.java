/*
 * Stores format types (company code, format code, description) in a local SQLite table and reads
 * them back as objects. onCreate and onUpgrade create and drop the table. saveAll turns a list
 * into ContentValues rows and hands them to Data's insertAll in one call. getAll and getItem query
 * through Data's shared db handle and map each row with buildCursor. toString returns the
 * description, so an instance shows that text wherever it is rendered as a string.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class ColpaFormatType implements Serializable {

    public static String ENVIRONMENT_FORMAT_TYPE = "01";

    /**
     * These arrays are public and mutable, so changing an element changes it for every reader;
     * this one holds seven choices, 0 to 5 plus NA.
     */
    public static String[] ENVIRONMENT_ANSWER_OPTIONS = new String[]{"0","1","2","3","4","5","NA"};
    public static String[] ANSWER_OPTIONS = new String[]{"Sí","No","NA"};
    public String id_company;
    public String format_type;
    public String description;

    public ColpaFormatType(){

    }

    public ColpaFormatType(String format_type, String description){
        this.format_type = format_type;
        this.description = description;
    }

    public static final String TABLE_NAME = "colpa_format_types";

    /**
     * Every column is NOT NULL, so SQLite refuses a row whose id_company, format_type or
     * description is null. No key is declared, so repeated saves keep duplicates.
     */
    public static void onCreate(SQLiteDatabase db){
        db.execSQL(" " +
                " CREATE TABLE " + TABLE_NAME + " ( " +
                "   id_company CHAR(2) NOT NULL," +
                "   format_type CHAR(2) NOT NULL," +
                "   description CHAR(80) NOT NULL" +
                ");");
    }

    /**
     * Only drops the table and its rows; an onCreate call is needed afterwards to recreate it.
     */
    public static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context ctx){
        Data.ins(ctx).clearTable(TABLE_NAME);
    }

    /**
     * A null list is ignored. An empty list still reaches insertAll, with no rows.
     */
    public static void saveAll(Context ctx, List<ColpaFormatType> items){
        if(items!=null){
            List<ContentValues> values = new ArrayList<>();
            ContentValues contentValues;
            for(ColpaFormatType item : items){
                contentValues = new ContentValues();
                contentValues.put("id_company", item.id_company);
                contentValues.put("format_type", item.format_type);
                contentValues.put("description", item.description);
                values.add(contentValues);
            }
            Data.ins(ctx).insertAll(TABLE_NAME, values);
        }
    }

    /**
     * With no ORDER BY, rows come in whatever order SQLite returns them; an empty table gives an
     * empty list, never null.
     */
    public static List<ColpaFormatType> getAll(Context ctx){
        List<ColpaFormatType> out = new ArrayList<ColpaFormatType>();
        String sql = "SELECT * FROM " + TABLE_NAME ;
        Log.i(".ColpaFormatType", "getAll(..: SQL=" + sql);
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                out.add(ColpaFormatType.buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * Returns the first matching row, or null when none match. String.valueOf turns a null
     * argument into the text "null", so that literal is what gets searched.
     */
    public static ColpaFormatType getItem(Context ctx, String format_type){
        ColpaFormatType out=null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE format_type = ?";
        Log.i(".ColpaFormatType", "getItem(..: SQL=" + sql);
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(format_type)});
        if(cursor.moveToFirst()){
            out = ColpaFormatType.buildCursor(cursor);
        }
        cursor.close();
        return out;
    }

    /**
     * Columns are found by name, so the mapping does not depend on the column order of SELECT *.
     */
    private static ColpaFormatType buildCursor(Cursor cursor){
        ColpaFormatType out = new ColpaFormatType();
        out.id_company = cursor.getString(cursor.getColumnIndex("id_company"));
        out.format_type = cursor.getString(cursor.getColumnIndex("format_type"));
        out.description = cursor.getString(cursor.getColumnIndex("description"));
        return out;
    }

    @Override
    public String toString() {
        return description;
    }
}

/*
 * Keeps sub-environments in a SQLite table, each row keyed by company, process, sub-process and
 * environment codes plus its own code, and serves them for lists and a search dialog. saveAll
 * writes a list in one insertAll call. getAll, getItem, getAllByEnvironment and search read rows
 * back through buildCursor. search joins colpa_environments so that matching covers both the
 * sub-environment and its environment's name. getTitle and toString both return sub_environment,
 * which is the text the Searchable dialog shows.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ir.mirrajabi.searchdialog.core.Searchable;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class ColpaSubEnvironment implements Searchable {

    public String id_company;
    public String id_process;
    public String id_sub_process;
    public String id_environment;
    public String id_sub_environment;
    public String sub_environment;

    /**
     * Package-private constructor used by buildCursor, which then fills every field from a row.
     */
    ColpaSubEnvironment(){

    }

    public ColpaSubEnvironment(String id_sub_environment, String sub_environment){
        this.id_sub_environment = id_sub_environment;
        this.sub_environment = sub_environment;
    }

    public static final String TABLE_NAME = "colpa_sub_environments";

    /**
     * SQLite does not enforce the declared CHAR and VARCHAR lengths, so longer codes are stored as
     * given.
     */
    public static void onCreate(SQLiteDatabase db){
        db.execSQL(" " +
                " CREATE TABLE " + TABLE_NAME + " ( " +
                "   id_company CHAR(2) NOT NULL," +
                "   id_process CHAR(2) NOT NULL," +
                "   id_sub_process CHAR(4) NOT NULL," +
                "   id_environment CHAR(4) NOT NULL," +
                "   id_sub_environment CHAR(4) NOT NULL," +
                "   sub_environment VARCHAR(80) NOT NULL" +
                ");");
    }

    public static void onUpgrade(SQLiteDatabase db){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context ctx){
        Data.ins(ctx).clearTable(TABLE_NAME);
    }

    /**
     * Returns an empty list, not null, when the table is empty.
     */
    public static List<ColpaSubEnvironment> getAll(Context ctx){
        List<ColpaSubEnvironment> out = new ArrayList<ColpaSubEnvironment>();
        String sql = "SELECT * FROM " + TABLE_NAME + " ORDER BY sub_environment" ;
        Log.i(".ColpaSubEnvironment", "getAll(..: SQL=" + sql);
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                out.add(ColpaSubEnvironment.buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * Filters only on id_sub_environment. If the same code exists under several environments,
     * LIMIT 1 returns whichever row SQLite reaches first. A null id becomes the text "null".
     */
    public static ColpaSubEnvironment getItem(Context ctx, String id){
        ColpaSubEnvironment out=null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE id_sub_environment = ? LIMIT 1";
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(id)});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            out = ColpaSubEnvironment.buildCursor(cursor);
        }
        cursor.close();
        return out;
    }

    public static List<ColpaSubEnvironment> search(Context ctx, String input){
        List<ColpaSubEnvironment> out = new ArrayList<ColpaSubEnvironment>();
        // su.* already has a sub_environment column, so each result row has two columns with that
        // name, and buildCursor reads whichever one getColumnIndex reports. The WHERE joins the
        // two names with no separator, so a pattern can match across the joint: input "ab" matches
        // sub "xa" with environment "by", because "xaby" contains "ab". LIMIT 100 caps the result.
        String sql = "SELECT su.*, (su.sub_environment || ' - ' || en.environment) sub_environment" +
                " FROM " + TABLE_NAME + " su " +
                "   JOIN colpa_environments en ON en.id_environment = su.id_environment" +
                "     AND en.id_sub_process = su.id_sub_process AND en.id_process = su.id_process" +
                " WHERE (su.sub_environment || en.environment) LIKE ?" +
                " ORDER BY su.sub_environment LIMIT 100" ;
        Log.i(".ColpaSubEnvironment", "getAll(..: SQL=" + sql);
        SQLiteDatabase db = Data.ins(ctx).db;
        // spaces in the input match any run of characters
        Cursor cursor = db.rawQuery(sql, new String[]{"%" + input.replace(" ","%") + "%"});
        if (cursor.moveToFirst()) {
            do {
                out.add(ColpaSubEnvironment.buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * environment must be non-null. Rows are narrowed by its three codes; id_company is not part
     * of the filter.
     */
    public static List<ColpaSubEnvironment> getAllByEnvironment(Context ctx, ColpaEnvironment environment){
        List<ColpaSubEnvironment> out = new ArrayList<ColpaSubEnvironment>();
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE id_environment = ?" +
                "     AND id_sub_process = ?" +
                "     AND id_process = ?" +
                " ORDER BY sub_environment" ;
        SQLiteDatabase db = Data.ins(ctx).db;
        Cursor cursor = db.rawQuery(sql, new String[]{
                String.valueOf(environment.id_environment),
                String.valueOf(environment.id_sub_process),
                String.valueOf(environment.id_process)});
        if(cursor.moveToFirst()){
            do {
                out.add(ColpaSubEnvironment.buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return out;
    }

    /**
     * A null list is ignored. The table has no key, so saving the same items again stores
     * duplicates.
     */
    public static void saveAll(Context ctx, List<ColpaSubEnvironment> items){
        if(items!=null){
            List<ContentValues> values = new ArrayList<>();
            ContentValues contentValues;
            for(ColpaSubEnvironment item : items){
                contentValues = new ContentValues();
                contentValues.put("id_company", item.id_company);
                contentValues.put("id_process", item.id_process);
                contentValues.put("id_sub_process", item.id_sub_process);
                contentValues.put("id_environment", item.id_environment);
                contentValues.put("id_sub_environment", item.id_sub_environment);
                contentValues.put("sub_environment", item.sub_environment);
                values.add(contentValues);
            }
            Data.ins(ctx).insertAll(TABLE_NAME, values);
        }
    }

    /**
     * Reads every column by name; the object gets whatever text the row holds under
     * sub_environment.
     */
    private static ColpaSubEnvironment buildCursor(Cursor cursor){
        ColpaSubEnvironment out = new ColpaSubEnvironment();
        out.id_company = cursor.getString(cursor.getColumnIndex("id_company"));
        out.id_process = cursor.getString(cursor.getColumnIndex("id_process"));
        out.id_sub_process = cursor.getString(cursor.getColumnIndex("id_sub_process"));
        out.id_environment = cursor.getString(cursor.getColumnIndex("id_environment"));
        out.id_sub_environment = cursor.getString(cursor.getColumnIndex("id_sub_environment"));
        out.sub_environment = cursor.getString(cursor.getColumnIndex("sub_environment"));
        return out;
    }

    @Override
    public String toString() {
        return sub_environment;
    }

    /**
     * Same text as toString; this is the title the Searchable interface asks for.
     */
    @Override
    public String getTitle() {
        return sub_environment;
    }
}

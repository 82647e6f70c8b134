/*
 * Caches colpa work environments in a SQLite table, each row naming its company, process,
 * sub-process, location and category. saveAll bulk-loads rows through insertAll on Data.ins,
 * getAll lists them sorted by environment name, and getItem looks one up by id_environment.
 * toString returns the name, so converting an item to text shows it.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class ColpaEnvironment {
    /**
     * Leaves every field null; buildCursor uses it and then fills all fields from a row.
     */
    ColpaEnvironment() {}

    /**
     * Sets only the id and name; the other fields stay null, so such an item carries just its
     * identity and the text toString shows.
     */
    public ColpaEnvironment(String id_environment, String environment) {
        this.id_environment = id_environment;
        this.environment = environment;
    }

    public static final String TABLE_NAME = "colpa_environments";
    public String id_company;
    public String id_process;

    public String process;
    public String id_sub_process;
    public String sub_process;
    public String id_environment;
    public String environment;
    public String location;
    public String category;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + "id_company CHAR(2) NOT NULL, "
                + "id_process CHAR(2) NOT NULL, "
                + "process VARCHAR(35) NOT NULL, "
                + "id_sub_process CHAR(4) NOT NULL, "
                + "sub_process VARCHAR(50) NOT NULL, "
                + "id_environment CHAR(4) NOT NULL, "
                + "environment VARCHAR(80) NOT NULL, "
                + "location VARCHAR(30) NOT NULL, "
                + "category VARCHAR(50) NOT NULL"
                + ");");
    }

    /**
     * Drops the table along with its data and leaves it absent until onCreate runs again.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context context) {
        Data.ins(context).clearTable(TABLE_NAME);
    }

    public static List<ColpaEnvironment> getAll(Context context) {
        // Sorted by the environment name, the text toString returns; an empty table gives an empty
        // list.
        Cursor cursor = Data.ins(context).db.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " ORDER BY environment", null);

        List<ColpaEnvironment> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                items.add(buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    public static ColpaEnvironment getItem(Context context, String id_environment) {
        ColpaEnvironment item = null;
        Cursor cursor = Data.ins(context).db.rawQuery(
                "SELECT * FROM " + TABLE_NAME + " WHERE id_environment = ? LIMIT 1",
                new String[]{String.valueOf(id_environment)});
        // LIMIT 1 keeps only the first match if several rows share the id; with no match the
        // method returns null, not an empty item, so callers must check.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            item = buildCursor(cursor);
        }
        cursor.close();
        return item;
    }

    public static void saveAll(Context context, List<ColpaEnvironment> items) {
        // A null list is ignored; each item's columns are copied into one row, and the whole batch
        // goes to insertAll at once.
        if (items == null) return;

        List<ContentValues> rows = new ArrayList<>();

        for (ColpaEnvironment item: items) {
            ContentValues values = new ContentValues();
            values.put("id_company", item.id_company);
            values.put("id_process", item.id_process);
            values.put("process", item.process);
            values.put("id_sub_process", item.id_sub_process);
            values.put("sub_process", item.sub_process);
            values.put("id_environment", item.id_environment);
            values.put("environment", item.environment);
            values.put("location", item.location);
            values.put("category", item.category);
            rows.add(values);
        }

        Data.ins(context).insertAll(TABLE_NAME, rows);
    }

    /**
     * Reads all nine columns by name, so the column order of SELECT * does not matter.
     */
    private static ColpaEnvironment buildCursor(Cursor cursor) {
        ColpaEnvironment item = new ColpaEnvironment();
        item.id_company = cursor.getString(cursor.getColumnIndex("id_company"));
        item.id_process = cursor.getString(cursor.getColumnIndex("id_process"));
        item.process = cursor.getString(cursor.getColumnIndex("process"));
        item.id_sub_process = cursor.getString(cursor.getColumnIndex("id_sub_process"));
        item.sub_process = cursor.getString(cursor.getColumnIndex("sub_process"));
        item.id_environment = cursor.getString(cursor.getColumnIndex("id_environment"));
        item.environment = cursor.getString(cursor.getColumnIndex("environment"));
        item.location = cursor.getString(cursor.getColumnIndex("location"));
        item.category = cursor.getString(cursor.getColumnIndex("category"));
        return item;
    }

    @Override
    public String toString() {
        return environment;
    }

}

/*
 * Stores evaluated employees as id and name pairs in a SQLite table; saveAll bulk-loads through
 * insertAll on Data.ins, getAll reads every row back, and toString yields the name for display.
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

public class ColpaEvaluatedEmployee {

    public ColpaEvaluatedEmployee() {}

    /**
     * Builds an item without touching the database; it is stored only when passed to saveAll.
     */
    public ColpaEvaluatedEmployee(String id_employee, String descr_employee) {
        this.id_employee = id_employee;
        this.descr_employee = descr_employee;
    }

    public static final String TABLE_NAME = "colpa_evaluated_employees";
    public String id_employee;
    public String descr_employee;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + "id_employee CHAR(8) NOT NULL, "
                + "descr_employee VARCHAR(50) NOT NULL"
                + ");");
    }

    /**
     * Drops the table and its stored employees; onCreate must run before the next save or read.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context context) {
        Data.ins(context).clearTable(TABLE_NAME);
    }

    public static void saveAll(Context context, List<ColpaEvaluatedEmployee> items) {
        // Null lists are skipped; each item becomes one row, and since the table has no key a
        // repeated employee is inserted again.
        if (items == null) return;

        List<ContentValues> rows = new ArrayList<>();

        for (ColpaEvaluatedEmployee item: items) {
            ContentValues values = new ContentValues();
            values.put("id_employee", item.id_employee);
            values.put("descr_employee", item.descr_employee);
            rows.add(values);
        }

        Data.ins(context).insertAll(TABLE_NAME, rows);
    }

    public static List<ColpaEvaluatedEmployee> getAll(Context context) {
        List<ColpaEvaluatedEmployee> items = new ArrayList<>();
        String qry = "SELECT * FROM " + TABLE_NAME;

        // With no ORDER BY, rows come back in whatever order SQLite picks; the query text is
        // logged at info level before it runs.
        Log.i(".ColpaEvaluatedEmployee", "getAll(..: SQL=" + qry);

        Cursor cursor = Data.ins(context).db.rawQuery(qry, null);
        if (cursor.moveToFirst()) {
            do {
                items.add(buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    private static ColpaEvaluatedEmployee buildCursor(Cursor cursor) {
        ColpaEvaluatedEmployee item = new ColpaEvaluatedEmployee();
        item.id_employee = cursor.getString(cursor.getColumnIndex("id_employee"));
        item.descr_employee = cursor.getString(cursor.getColumnIndex("descr_employee"));
        return item;
    }

    @Override
    public String toString() {
        // Rows read by buildCursor always carry a name, as the column is NOT NULL; only items
        // never filled return null here.
        return descr_employee;
    }

}

/*
 * Keeps the question catalogue for colpa evaluations in a SQLite table, each question tied to a
 * format type and ranked by order_num. saveAll bulk-loads rows through insertAll on Data.ins, and
 * getAllByFormatType reads back one format's questions in that order. CEDetail joins this table on
 * format_type and id_question to label stored answers.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class ColpaCategory {
    public static final String TABLE_NAME = "colpa_categories";
    public String id_set;
    public String format_type;
    public String initial;
    public String id_question;
    public String question;
    public int order_num;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
                + "id_set CHAR(8) NOT NULL, "
                + "format_type CHAR(3) NOT NULL, "
                + "initial CHAR(1) NOT NULL, "
                + "id_question CHAR(4) NOT NULL, "
                + "question VARCHAR(150) NOT NULL, "
                + "order_num INTEGER NOT NULL"
                + ");");
    }

    /**
     * Removes the table with its rows only; onCreate must run again before saveAll or any read.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context context) {
        Data.ins(context).clearTable(TABLE_NAME);
    }

    public static void saveAll(Context context, List<ColpaCategory> items) {
        // A null list is skipped; an empty list still reaches insertAll, with no rows.
        if (items == null) return;

        List<ContentValues> rows = new ArrayList<>();

        for (ColpaCategory item: items) {
            ContentValues values = new ContentValues();
            values.put("id_set", item.id_set);
            values.put("format_type", item.format_type);
            values.put("initial", item.initial);
            values.put("id_question", item.id_question);
            values.put("question", item.question);
            values.put("order_num", item.order_num);
            rows.add(values);
        }

        Data.ins(context).insertAll(TABLE_NAME, rows);
    }

    public static List<ColpaCategory> getAllByFormatType(Context context, String format_type) {
        String qry =
                "SELECT * FROM " + TABLE_NAME + " WHERE format_type = ? ORDER BY order_num";
        // String.valueOf turns a null format_type into the text "null", which then matches only
        // rows holding that text.
        Cursor cursor = Data.ins(context).db.rawQuery(qry, new String[]{String.valueOf(format_type)});

        List<ColpaCategory> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                items.add(buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Reads each column by name, so it relies on SELECT * returning every column created in
     * onCreate.
     */
    private static ColpaCategory buildCursor(Cursor cursor) {
        ColpaCategory item = new ColpaCategory();
        item.id_set = cursor.getString(cursor.getColumnIndex("id_set"));
        item.format_type = cursor.getString(cursor.getColumnIndex("format_type"));
        item.initial = cursor.getString(cursor.getColumnIndex("initial"));
        item.id_question = cursor.getString(cursor.getColumnIndex("id_question"));
        item.question = cursor.getString(cursor.getColumnIndex("question"));
        item.order_num = cursor.getInt(cursor.getColumnIndex("order_num"));
        return item;
    }

}

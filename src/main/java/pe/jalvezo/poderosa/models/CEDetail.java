/*
 * Stores and reads scored answers to colpa evaluation questions in a SQLite table, one row per
 * evaluation and question plus an optional image path. Reads join each row with the category table
 * to add the question text, initial and order. The static helpers convert between scores and the
 * answers shown to users.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class CEDetail {

    public static final String TABLE_NAME = "colpa_evaluation_details";

    public int id;
    public String id_evaluation;
    public String id_question;
    public int score;

    public String image_file_path;
    public String image_file_path_temp;

    /**
     * Fields from here down have no column in this table and save ignores them; question, initial
     * and order_num come from the category join.
     */
    public String question;
    public int order_num;
    public String answer = "";
    public String initial;
    public int level;

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL( "CREATE TABLE " + TABLE_NAME + " ( "
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id_evaluation CHAR(4) NOT NULL, "
                + "id_question CHAR(4) NOT NULL, "
                + "score INTEGER NOT NULL, "
                + "image_file_path VARCHAR(150) "
                + ");");
    }

    /**
     * Drops the table and its rows without recreating it; onCreate must run again before any save
     * or read.
     */
    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    public static void clear(Context context) {
        Data.ins(context).clearTable(TABLE_NAME);
    }

    public static boolean save(Context context, CEDetail detail) {
        ContentValues values = new ContentValues();
        values.put("id_evaluation", detail.id_evaluation);
        values.put("id_question", detail.id_question);
        values.put("score", detail.score);
        values.put("image_file_path", detail.image_file_path);

        // AUTOINCREMENT ids start at 1, so a positive id means the row exists and is updated; the
        // default 0 means a new row.
        if (detail.id > 0) {
            return Data.ins(context).db.update(
                    TABLE_NAME, values,
                    "id = " + detail.id,
                    null
            ) > 0;
        }

        // insert returns the new row id or -1 on failure, so this is true only on success; the new
        // id is not copied into detail.
        return Data.ins(context).db.insert(TABLE_NAME, null, values) > 0;
    }

    public static boolean removeByEvaluation(Context context, String id_evaluation) {
        return Data.ins(context).db.delete(
                TABLE_NAME,
                "id_evaluation = ?",
                new String[]{String.valueOf(id_evaluation)}) > 0;
    }

    public static List<CEDetail> getAllByEvaluation(Context context, ColpaEvaluation evaluation) {
        // Inner join: a detail is returned only if the category table has its id_question under
        // the evaluation's format_type, and rows follow order_num.
        String qry =
                "SELECT"
                + " d.*"
                + ", c.question, c.initial, c.order_num"
                + " FROM " + TABLE_NAME + " AS d"
                + " JOIN " + ColpaCategory.TABLE_NAME + " AS c"
                + "  ON c.format_type = ?"
                + "  AND c.id_question = d.id_question"
                + " WHERE d.id_evaluation = ?"
             + "  ORDER BY c.order_num";
        Cursor cursor = Data.ins(context).db.rawQuery(qry,
                new String[]{String.valueOf(evaluation.format_type), String.valueOf(evaluation.id)});

        List<CEDetail> items = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                items.add(buildCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;
    }

    /**
     * Needs the joined columns question, initial and order_num, so it suits only cursors from
     * getAllByEvaluation.
     */
    private static CEDetail buildCursor(Cursor cursor) {
        CEDetail item = new CEDetail();
        item.id = cursor.getInt(cursor.getColumnIndex("id"));
        item.id_evaluation = cursor.getString(cursor.getColumnIndex("id_evaluation"));
        item.id_question = cursor.getString(cursor.getColumnIndex("id_question"));
        item.score = cursor.getInt(cursor.getColumnIndex("score"));
        item.order_num = cursor.getInt(cursor.getColumnIndex("order_num"));
        item.image_file_path = cursor.getString(cursor.getColumnIndex("image_file_path"));
        item.question = cursor.getString(cursor.getColumnIndex("question"));
        item.initial = cursor.getString(cursor.getColumnIndex("initial"));
        return item;

    }

    //APOYO

    // A score of -1 stands for "NA" (not applicable)
    public static String getAnswer(int score, String format_type) {
        // Environment formats show the raw number, e.g. 3 gives "3"; others give "No" for 0 and
        // "Sí" for any other score, so 2 also gives "Sí".
        if (score == -1) return "NA";

        if (ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(format_type)) {
            return Integer.toString(score);
        }

        return score == 0? "No" : "S\u00ed";
    }

    public static int getScore(String answer, String format_type) {
        // Matches case-insensitively; an unparsable environment answer such as "x" gives 0, and
        // elsewhere only "Sí" gives 1, so a score of 2 returns as 1.
        if ("NA".equalsIgnoreCase(answer)) return -1;

        if (ColpaFormatType.ENVIRONMENT_FORMAT_TYPE.equalsIgnoreCase(format_type)) {
            try {
                return Integer.parseInt(answer);
            } catch (NumberFormatException exception) {
                return 0;
            }
        }

        return "S\u00ed".equalsIgnoreCase(answer)? 1 : 0;
    }

}

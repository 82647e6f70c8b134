/*
 * Stores detail rows for each observation in a local SQLite table and reads them back grouped by
 * type. getAll fetches one type's rows for an observation. For groups of type "A" or "C" it
 * attaches the rows of type "A-" or "C-" as sub-items. buildCursor maps each row to an object, and
 * save writes one row keyed by its id.
 */
package pe.jalvezo.poderosa.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.controllers.Data;

public class ObservationDetail extends OBase {
    public static final String TABLE_NAME = "observation_details";
    public String id_observation;
    public String comments;
    public String type;
    public int num_yes;
    public int num_not;
    public int all_yes;
    public int version;
    /**
     * Set only by getAll, for groups of type A or C; null on every other row.
     */
    public List<ObservationDetail> items;

    public ObservationDetail(String id, String name, String id_observation, String comments, String type, int num_yes, int num_not, int all_yes, int version) {
        super(id, name);
        this.id_observation = id_observation;
        this.comments = comments;
        this.type = type;
        this.num_yes = num_yes;
        this.num_not = num_not;
        this.all_yes = all_yes;
        this.version = version;
    }

    /**
     * id is NOT NULL but neither PRIMARY KEY nor UNIQUE here, unlike the observations table.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE " + TABLE_NAME +
                        " ( " +
                        "id VARCHAR(50) NOT NULL, " +
                        "id_observation VARCHAR(50), " +
                        "name VARCHAR(250) NOT NULL, " +
                        "comments VARCHAR(250), " +
                        "type VARCHAR(10), " +
                        "num_yes INTEGER NOT NULL, " +
                        "num_not INTEGER NOT NULL, " +
                        "all_yes INTEGER NOT NULL, " +
                        "version INTEGER NOT NULL" +
                        ");"
        );
    }

    public static void onUpgrade(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * id goes to createOrUpdate as the key rather than into values; the items list is not saved
     * along with the parent.
     */
    public static boolean save(Context context, ObservationDetail item) {
        ContentValues values = new ContentValues();
        values.put("id_observation", item.id_observation);
        values.put("name", item.name);
        values.put("comments", item.comments);
        values.put("type", item.type);
        values.put("num_yes", item.num_yes);
        values.put("num_not", item.num_not);
        values.put("all_yes", item.all_yes);
        values.put("version", item.version);
        return Data.ins(context).createOrUpdate(TABLE_NAME, values, item.id);
    }

    /**
     * Unlike Observation.saveAll, this does not clear the table first; a null list does nothing.
     */
    public static void saveAll(Context context, List<ObservationDetail> list) {
        if (list != null) {
            for (ObservationDetail item : list) {
                ObservationDetail.save(context, item);
            }
        }
    }

    public static void remove(Context context, String id) {
        Data.ins(context).remove(TABLE_NAME, "id", id);
    }

    /**
     * Sub-item queries use type "A-" or "C-", which match neither "A" nor "C", so the recursion
     * stops after one level. The sub-query filters only by observation and type, so every A group
     * of an observation receives the same list of all its A- rows.
     */
    public static List<ObservationDetail> getAll(Context context, String id_observation, String type) {
        List<ObservationDetail> list = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE id_observation = ? AND type = ? ORDER BY name ASC";
        Cursor cursor = Data.ins(context).db.rawQuery(sql, new String[]{id_observation, type});
        if (cursor.moveToFirst()) {
            do {
                ObservationDetail item = buildCursor(cursor);
                // Action and condition groups carry their own sub-items
                if ("A".equals(item.type) || "C".equals(item.type)) {
                    item.items = ObservationDetail.getAll(context, id_observation, item.type + "-");
                }
                list.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * Reads no instance fields but still needs an instance to be called; returns null when no row
     * has this id.
     */
    public ObservationDetail getItem(Context context, String id) {
        ObservationDetail item = null;
        String sql = "SELECT * FROM " + TABLE_NAME +
                " WHERE id = ? LIMIT 1";
        Cursor cursor = Data.ins(context).db.rawQuery(sql, new String[]{id});
        int count = cursor.getCount();
        if (count > 0) {
            cursor.moveToFirst();
            item = buildCursor(cursor);
        }
        cursor.close();
        return item;
    }

    /**
     * Reads columns by name, so the cursor must come from a query that selects all nine columns.
     */
    static public ObservationDetail buildCursor(Cursor cursor) {
        ObservationDetail item = new ObservationDetail(
                cursor.getString(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("name")),
                cursor.getString(cursor.getColumnIndex("id_observation")),
                cursor.getString(cursor.getColumnIndex("comments")),
                cursor.getString(cursor.getColumnIndex("type")),
                cursor.getInt(cursor.getColumnIndex("num_yes")),
                cursor.getInt(cursor.getColumnIndex("num_not")),
                cursor.getInt(cursor.getColumnIndex("all_yes")),
                cursor.getInt(cursor.getColumnIndex("version"))
        );
        return item;
    }
}

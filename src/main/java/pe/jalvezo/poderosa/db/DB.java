/*
 * Stores objects of DBModel subclasses in SQLite by reflection. Each public field marked with
 * DBColumn becomes a column, and the class's simple name becomes the table name. A single
 * instance, built on first use, holds the open writable database, and the static save, all, remove
 * and clear helpers go through it. Tables are built from the model classes in onCreate, and any
 * version change drops and rebuilds them, so stored rows do not survive an upgrade. Writes go
 * through createOrUpdate, which checks for a row with the same id before choosing update or
 * insert.
 */
package pe.jalvezo.poderosa.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pe.jalvezo.poderosa.App;

public class DB extends SQLiteOpenHelper {
    public static final String TAG = "ACS.DB";

    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade on the next open, which here
     * drops and recreates the tables.
     */
    private static final int DB_VERSION = 10;
    private static final String DB_NAME = "ACS_DB.db";

    //<editor-fold desc="Constructores/Config">

    private static DB instance;

    /**
     * Opened once in the constructor and shared by every method below; the static helpers reach it
     * through ins().
     */
    public SQLiteDatabase db;

    /**
     * getWritableDatabase runs onCreate or onUpgrade when the file is new or its version differs,
     * so the schema is ready by the time the constructor returns.
     */
    private DB(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        db = getWritableDatabase();
    }

    public static DB ins() {
        // Built on first call with the application context from App, so callers need no Context;
        // later calls reuse the same open database.
        if(instance == null) instance = new DB(App.getContext());
        return instance;
    }
    //</editor-fold>

    //<editor-fold desc="Generales">

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only TestModel gets a table; each model class that should have one is listed here and in
        // onUpgrade.
        _onCreate(db, TestModel.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Drops the table whatever oldVersion and newVersion are; the onCreate call below then
        // builds it empty again.
        _onUpgrade(db, TestModel.class);

        // Recrea las tablas eliminadas
        onCreate(db);
    }
    //</editor-fold>

    //<editor-fold desc="Core">

    @SuppressLint("LongLogTag")
    public boolean createOrUpdate(String table, ContentValues values, String id, String id_value) {
        // Chooses between update and insert by first counting rows whose id column equals
        // id_value; the update matches that same single value.
        if (exist(table, id, id_value)) {
            if (this.db.update(table, values, id + "=?", new String[]{id_value}) > 0) {
                Log.i("ACS", String.format("createOrUpdate(...: %s : updated : %s = %s", table, id, id_value));
                return true;
            } else {
                Log.i("ACS", String.format("createOrUpdate(...: %s : error_update : %s = %s", table, id, id_value));
                return false;
            }
        } else {

            // Adds the key only on insert; values built by save already carry it, so this put
            // rewrites it with the same text.
            values.put(id, id_value);

            // insert returns the new row id, or -1 on failure, so anything above 0 counts as
            // success.
            if (this.db.insert(table, null, values) > 0) {
                Log.i("ACS", String.format("createOrUpdate(...: %s : inserted : %s = %s", table, id, id_value));
                return true;
            } else {
                Log.i("ACS", String.format("createOrUpdate(...: %s : error_insert : %s = %s", table, id, id_value));
                return false;
            }
        }
    }

    @SuppressLint("LongLogTag")
    public boolean exist(String table, String id, Object value){
        // Table and column names are joined into the SQL text; only the value is bound as an
        // argument, in its String.valueOf form.
        String sql = "SELECT * FROM " + table + " WHERE " + id + " = ?";
        Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(value) });
        // Only the row count matters, so the cursor is closed straight away.
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    @SuppressLint("LongLogTag")
    public boolean exist(String table, String id1, Object value1, String id2, Object value2){
        // Same check as the single-column exist, but both columns must match, as in a = "1" AND b
        // = "x".
        String sql = "SELECT * FROM " + table + " WHERE "+ id1 +" = ? AND "+ id2 +" = ?";
        Cursor cursor = this.db.rawQuery(sql, new String[] { String.valueOf(value1), String.valueOf(value2) });
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    @SuppressLint("LongLogTag")
    public boolean update(String table, ContentValues values, String id){
        // The third argument is the value to match, not a column; the column is fixed to "id".
        return update(table, values, id, "id");
    }

    @SuppressLint("LongLogTag")
    public boolean update(String table, ContentValues values, String value, String id){
        // Returns false without logging when no row matches, since update then reports 0 affected
        // rows.
        if (this.db.update(table, values, id + "=?", new String[]{value}) > 0) {
            Log.i("ACS", String.format("update(...: %s : updated : id:%s", table, value));
            return true;
        }
        return false;
    }

    @SuppressLint("LongLogTag")
    public boolean remove(String table, String field, Object value) {
        int o = this.db.delete(table, field + "=?", new String[]{value.toString()});
        if (o > 0) {
            Log.i(TAG, String.format("remove(..: ok : field=%s value=%s", field, value));
            return true;
        } else {
            Log.e(TAG, String.format("remove(..: error : field=%s value=%s", field, value));
            return false;
        }
    }

    @SuppressLint("LongLogTag")
    public boolean clearTable(String table) {
        // The where clause "1" deletes every row and still makes delete report how many went, so
        // an empty table gives 0, logs an error and returns false.
        int o = this.db.delete(table, "1", null);
        if (o > 0) {
            Log.i(TAG, "Tabla vaciada");
        } else {
            Log.e(TAG, "clearTable():: Error al vaciar :: " + table);
        }
        return o > 0;
    }

    public long count(String table){
        // Counts rows through DatabaseUtils with a COUNT query, without building model objects.
        return DatabaseUtils.queryNumEntries(this.db, table);
    }

    public void execSQL(String query) {
        DB.ins().db.execSQL(query);
    }

    public void execSQL(String query, String[] args) {
        DB.ins().db.execSQL(query, args);
    }

    public static <T extends DBModel> void saveAll(List<T> models) {
        // Each model gets its own existence check and write; the boolean results are dropped and
        // there is no enclosing transaction.
        for (T m : models) {
            save(m);
        }
    }

    @SuppressLint("LongLogTag")
    public static <T extends DBModel> boolean save(T model) {
        // Every column is stored as text built with + "", so an int 5 becomes "5"; a null field
        // stays NULL.
        String value = "";
        String id_field = "";
        String id_value = "";

        ContentValues values = new ContentValues();

        // getFields lists public fields, inherited ones included, so only public annotated fields
        // are stored.
        for (Field o : model.getClass().getFields()) {
            if (o.isAnnotationPresent(DBColumn.class)) {

                DBColumn dbColumn = o.getAnnotation(DBColumn.class);

                try {

                    // An empty DBColumn value means the column takes the field's own name.
                    String name = dbColumn.value().isEmpty() ? o.getName() : dbColumn.value();

                    Object fieldValue = o.get(model);
                    value = fieldValue == null ? null : fieldValue + "";

                    // If more than one field is marked id, the last one visited decides the key
                    // used by createOrUpdate.
                    if (dbColumn.id()) {
                        id_value = value;
                        id_field = name;
                    }

                    values.put(name, value);

                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // For a TestModel with id 3, values hold id, nombre and apellido, and createOrUpdate looks
        // for the TestModel row with id = "3" to update, or inserts a new one.
        return DB.ins().createOrUpdate(model.getClass().getSimpleName(), values, id_field, id_value);
    }

    public static <T extends DBModel> List<T> all(final Class<T> model) {

        List<T> list = new ArrayList<>();

        // Reads the whole table with no filter or order, so the list follows SQLite's row order.
        String sql = "SELECT * FROM " + model.getSimpleName();
        Cursor c = DB.ins().db.rawQuery(sql, null);

        // Rows that buildCursor cannot map are added as null entries.
        if (c.moveToFirst()) {
            do {
                T mx = buildCursor(model, c);
                list.add(mx);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    public static <T extends DBModel> boolean remove(T model) {
        // Scans the fields declared in the model's own class and deletes by the first one marked
        // id.
        for (Field o : model.getClass().getDeclaredFields()) {
            if (o.isAnnotationPresent(DBColumn.class)) {

                DBColumn dbColumn = o.getAnnotation(DBColumn.class);

                if (dbColumn.id()) {
                    try {
                        // A null id makes toString throw; the exception is swallowed and the
                        // search goes on, ending in false if no other id field exists.
                        return DB.ins().remove(model.getClass().getSimpleName(),
                                dbColumn.value().isEmpty() ? o.getName() : dbColumn.value(),
                                o.get(model).toString());
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        return false;
    }

    public static <T extends DBModel> T buildCursor(final Class<T> model, Cursor cursor) {

        T mx = null;

        try {
            // newInstance needs a public no-argument constructor; if it fails, the catch returns
            // null.
            mx = model.newInstance();
            String[] cs = cursor.getColumnNames();

            for (int i = 0; i < cs.length; i++) {

                // Looks up a public field named exactly like the column, so a column renamed
                // through DBColumn value finds no field, getField throws and the whole row becomes
                // null.
                Field f = model.getField(cs[i]);

                // Only int and String fields receive values; fields of other types keep their
                // defaults.
                if (f.getType().equals(int.class)) {
                    f.set(mx, cursor.getInt(i));
                }

                if (f.getType().equals(String.class)) {
                    f.set(mx, cursor.getString(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return mx;
    }

    public static <T extends DBModel> void clear(final Class<T> model) {
        // Empties the table named after the class; the table itself stays.
        ins().clearTable(model.getSimpleName());
    }

    @SuppressLint("LongLogTag")
    private static <T extends DBModel> void _onCreate(SQLiteDatabase db, final Class<T> model) {
        try {
            StringBuilder fields = new StringBuilder();
            for (Field o : model.getFields()) {
                if (o.isAnnotationPresent(DBColumn.class)) {

                    DBColumn dbColumn = o.getAnnotation(DBColumn.class);

                    if (dbColumn.value().isEmpty()) {
                        fields.append(o.getName());
                    } else {
                        fields.append(dbColumn.value());
                    }

                    // Only a primitive int becomes INTEGER; every other type, Integer or long
                    // included, is declared VARCHAR(250).
                    if (o.getType().equals(int.class)) {
                        fields.append(" INTEGER, ");
                    } else {
                        fields.append(" VARCHAR(250), ");
                    }

                }
            }
            // A model with no annotated public fields produces no CREATE TABLE at all.
            if (fields.length() > 0) {

                String sql = "CREATE TABLE " + model.getSimpleName() + " (" + fields + ");";


                // Strips the trailing comma left by the loop: for TestModel the text ends
                // "apellido VARCHAR(250), );" and becomes "apellido VARCHAR(250));", and nova,
                // having no DBColumn, gets no column.
                sql = sql.replace(", )", ")");

                Log.i(TAG, "SQL: " + sql);
                db.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    private static <T extends DBModel> void _onUpgrade(SQLiteDatabase db, final Class<T> model) {
        try {
            // IF EXISTS keeps this from failing when the table was never created.
            db.execSQL("DROP TABLE IF EXISTS " + model.getSimpleName());
        } catch (Exception e) {
            Log.e(TAG, "onUpgrade(...", e);
            e.printStackTrace();
        }
    }

    //</editor-fold>
}

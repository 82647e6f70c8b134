/*
 * Sample stored model: id is the key, nombre and apellido are stored, and nova is not.
 */
package pe.jalvezo.poderosa.db;

public class TestModel extends DBModel {
    @DBColumn(id = true)
    public int id;

    @DBColumn()
    public String nombre;

    @DBColumn()
    public String apellido;

    public String nova;
}

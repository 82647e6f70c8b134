/*
 * Base for stored models; remove deletes this object's row by its id-marked field.
 */
package pe.jalvezo.poderosa.db;

public abstract class DBModel {
    public boolean remove(){
        return DB.remove(this);
    }
}

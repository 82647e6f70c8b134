/*
 * Marks a public model field as a stored column; value renames the column, and id makes it the key
 * for save and remove.
 */
package pe.jalvezo.poderosa.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DBColumn {
    boolean  id()    default false;
    String  value()  default "";
}

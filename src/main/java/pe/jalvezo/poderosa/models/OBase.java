/*
 * Base model for the named lookup rows, adding a display name to the id that comes from Rsp. Two
 * helpers build instances by reflection, and makeFake and makeFakeList fill them with random
 * sample data.
 */
package pe.jalvezo.poderosa.models;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OBase extends Rsp {
    public String name;

    public OBase(){}

    public OBase(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Lists and spinners show the name; it is null when the no-argument constructor was used and
     * no name was set.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Needs a public no-argument constructor on the type. Random.nextInt can be negative, so the
     * id may read "-57", and the name always starts with "OBase ", as in "OBase -57", whatever the
     * subclass. Any reflection failure is printed and turns into null.
     */
    public static <T extends OBase> T makeFake(Class<T> type) {
        try {
            T obj = type.newInstance();
            obj.id = String.valueOf( new Random().nextInt() );
            obj.name = OBase.class.getSimpleName() + " " + obj.id;
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Makes five attempts; each null result is logged and skipped, so the list holds between zero
     * and five items.
     */
    public static <T extends OBase> List<T> makeFakeList(Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < 5; ++i) {
            T item = OBase.makeFake(type);
            if ( item != null )
                list.add(item);
            else
                Log.i("ACS", "OBase.makeFake(...: null item");
        }
        return list;
    }

    /**
     * Returns null instead of throwing when the type cannot be built reflectively.
     */
    public static <T extends OBase> T ins(Class<T> type) {
        try {
            return type.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

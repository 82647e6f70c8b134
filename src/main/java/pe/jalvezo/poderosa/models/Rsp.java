/*
 * Base reply holding an id, a message and an ok flag.
 */
package pe.jalvezo.poderosa.models;

public class Rsp {
    public String id;
    public String msg;
    public boolean ok;

    /**
     * True when the id contains "TMP:" anywhere; false for a null id.
     */
    public boolean isTMP() {
        return (id != null) && id.contains("TMP:");
    }

}

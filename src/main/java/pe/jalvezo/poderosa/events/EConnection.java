/*
 * Event carrying a single connectivity flag, fixed when the event is created.
 */
package pe.jalvezo.poderosa.events;

public class EConnection {

    public boolean is_connected;

    public EConnection(boolean is_connected) {
        this.is_connected = is_connected;
    }
}

/*
 * Generic callback with start, error-message and typed success notifications.
 */
package pe.jalvezo.poderosa.listeners;

public interface Listener<T> {

    void onStart();

    void onError(String message);

    void onSuccess(T results);

}

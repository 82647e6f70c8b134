/*
 * Stubs onStart and onError so subclasses implement only onSuccess.
 */
package pe.jalvezo.poderosa.listeners;

public abstract class BaseListener<T> implements Listener<T> {

    @Override
    public void onStart() {}

    @Override
    public void onError(String message) {}

}

package pe.jalvezo.poderosa.listeners;

/**
 * The full callback (onStart, onError, onSuccess) under the short name the controllers use.
 */
public interface L<T> extends Listener<T> {
}

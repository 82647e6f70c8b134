package pe.jalvezo.poderosa.listeners;

/**
 * An L whose onStart and onError do nothing, for callers that only need onSuccess.
 */
public abstract class LL<T> extends BaseListener<T> implements L<T> {
}

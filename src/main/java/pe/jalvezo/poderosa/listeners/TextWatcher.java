package pe.jalvezo.poderosa.listeners;

import android.text.Editable;

/**
 * Text watcher that leaves only onTextChanged to be implemented.
 */
public abstract class TextWatcher implements android.text.TextWatcher {
    /**
     * Intentionally empty so subclasses need only supply onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

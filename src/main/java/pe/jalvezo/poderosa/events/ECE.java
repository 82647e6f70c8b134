/*
 * Kinds of change reported for a ColpaEvaluation, carried inside EColpaEvaluation events.
 */
package pe.jalvezo.poderosa.events;

public enum ECE {
    SAVE, DELETE, COMPLETE, SYNCHRONIZED, SYNC
}

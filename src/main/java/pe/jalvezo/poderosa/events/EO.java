/*
 * Kinds of change for an Observation, carried in EObservation; DObsOptions posts DELETE after a
 * removal succeeds.
 */
package pe.jalvezo.poderosa.events;

public enum  EO {
    SAVE, DELETE, COMPLETE, SYNCHRONIZED, SYNC
}

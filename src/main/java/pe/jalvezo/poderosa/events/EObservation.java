/*
 * Event payload pairing an Observation with its EO change kind; DObsOptions posts one on EventBus
 * after deleting.
 */
package pe.jalvezo.poderosa.events;

import pe.jalvezo.poderosa.models.Observation;

public class EObservation {
    public Observation obj;
    public EO eo;

    public EObservation(Observation obj, EO eo) {
        this.obj = obj;
        this.eo = eo;
    }
}

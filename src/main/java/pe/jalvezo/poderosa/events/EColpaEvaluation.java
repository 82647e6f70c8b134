/*
 * Event payload pairing a ColpaEvaluation with the ECE kind of change it reports, set once at
 * construction.
 */
package pe.jalvezo.poderosa.events;

import pe.jalvezo.poderosa.models.ColpaEvaluation;

public class EColpaEvaluation {
    public ColpaEvaluation obj;
    public ECE ece;

    public EColpaEvaluation(ColpaEvaluation obj, ECE ece) {
        this.obj = obj;
        this.ece = ece;
    }
}

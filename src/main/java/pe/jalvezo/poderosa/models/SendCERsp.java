/*
 * Server reply adding an evaluation id to the base reply.
 */
package pe.jalvezo.poderosa.models;

public class SendCERsp extends Rsp {
    public String id_evaluation;
}

/*
 * Holds one string per catalog or table name; nothing in this class reads or parses the values.
 */
package pe.jalvezo.poderosa.models;

public class SyncDates {
    public String places;
    public String processes;
    public String companies;
    public String works;
    public String activities;
    public String MCL_CALIFICACION_COLPA;
    public String colpa_categories;
    public String colpa_evaluated_employees;
    public String colpa_sub_environments;
    public String colpa_environments;
    public String colpa_format_types;
    public String actoconds;
}

/*
 * Groups one list per record kind, from companies and processes to the colpa tables, in a single
 * Serializable object; any list may be null, which the saveAll methods shown skip.
 */
package pe.jalvezo.poderosa.models;

import java.io.Serializable;
import java.util.List;

public class AllData extends Rsp implements Serializable {
    public List<OCompany> companies;
    public List<OProcess> processes;
    public List<OActivity> activities;
    public List<OAction> actions;
    public List<OWork> works;
    public List<OPlace> places;
    public List<OCondition> conditions;

    public List<ColpaEnvironment> colpa_environments;
    public List<ColpaSubEnvironment> colpa_sub_environments;
    public List<ColpaEvaluatedEmployee> colpa_evaluated_employees;
    public List<ColpaFormatType> colpa_format_types;
    public List<ColpaCategory> colpa_categories;

    public List<MCL_CALIFICACION_COLPA> MCL_CALIFICACION_COLPA;

}

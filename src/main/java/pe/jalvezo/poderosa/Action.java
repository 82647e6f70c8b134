/*
 * Holds string constants used as action keys; ActivityMain looks up NAV_MAIN among them to pick
 * the screen shown for its launching intent's action.
 */
package pe.jalvezo.poderosa;

public class Action {

    public static final String NAV_MAIN = "acs.MAIN";
    public static final String NAV_REGISTER = "acs.REGISTER";
    public static final String NAV_TRAINING = "acs.TRAINING";
    public static final String NAV_PROCESS = "acs.PROCESS";
    public static final String NAV_WEB = "acs.WEB";

    public static final String ALARM = "pe.jalvezo.poderosa.ALARM";
    public static final String RACE_STATE = "pe.jalvezo.poderosa.STATE_RACE";
    public static final String LOCATION_POINT = "pe.jalvezo.poderosa.LOCATION";
}

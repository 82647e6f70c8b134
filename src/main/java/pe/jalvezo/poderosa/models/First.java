/*
 * Response model that extends Rsp with an app-update flag, action and message.
 */
package pe.jalvezo.poderosa.models;

import java.io.Serializable;

public class First extends Rsp implements Serializable {

    public boolean app_updated_ok;
    public String app_updated_action;
    public String app_updated_msg;

}

/*
 * Serializable settings reply with remote and local site URLs, coin and local server IP.
 */
package pe.jalvezo.poderosa.models;

import java.io.Serializable;

public class Settings extends Rsp implements Serializable {
    public String url_remote_site;
    public String url_local_site;
    public String coin;
    public String ip_local_server;
}

/*
 * User reply with credentials and company.
 */
package pe.jalvezo.poderosa.models;

public class User extends Rsp {
    public String id_trab;
    public String name;
    public String username;
    public String password;
    public OCompany company;

    @Override
    public String toString() {
        return getFullname();
    }

    /**
     * Logged in only when the id is non-null and non-empty and both username and password are
     * non-null; empty credentials still count.
     */
    public boolean isLogged() {
        return (id != null) && !id.isEmpty() && (username != null) && (password != null);
    }

    /**
     * Returns name unchanged, so toString can return null.
     */
    public String getFullname() {
        return name;
    }

}

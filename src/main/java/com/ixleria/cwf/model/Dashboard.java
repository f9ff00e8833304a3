/*
 * Maps the four connection values to User, Password, Host and Port in JSON. The password travels
 * as the plain string it was given.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of POST /Products/{id}/Migrate: the dashboard host and the account to reach it with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dashboard {

    @JsonProperty("User")
    private String user;
    @JsonProperty("Password")
    private String password;
    @JsonProperty("Host")
    private String host;
    /**
     * An int, so it is written as a JSON number. The constructor always sets it.
     */
    @JsonProperty("Port")
    private int port;

    /**
     * This is the only constructor and it takes all four values. There is no no-argument form, so
     * every body is built complete in code, and the setters only change values afterwards.
     */
    public Dashboard(String user, String password, String host, int port) {
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

package com.ixleria.core.user;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of POST /Users: the domain account to add.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateUser {

    @JsonProperty("Account")
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}

/*
 * Maps a view column's Name and Visible flag to JSON. The flag is a primitive boolean, so a column
 * read without Visible counts as hidden.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A column of a view and whether it is shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewColumn {

    @JsonProperty("Name")
    private String name;
    @JsonProperty("Visible")
    private boolean visible;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

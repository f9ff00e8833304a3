/*
 * Maps a widget Id and its list of WidgetSetting name and value pairs to JSON. Unknown fields are
 * ignored on read.
 */
package com.ixleria.cwf.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A widget and its settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateWidget {

    @JsonProperty("Id")
    private int id;
    /**
     * Null until set. Each entry is one name with a string value.
     */
    @JsonProperty("Settings")
    private List<WidgetSetting> settings;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<WidgetSetting> getSettings() {
        return settings;
    }

    public void setSettings(List<WidgetSetting> settings) {
        this.settings = settings;
    }
}

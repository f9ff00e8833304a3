/*
 * Links one tag id with lists of instance ids and database ids, under the JSON names TagId,
 * InstanceIds and DatabaseIds.
 */
package com.ixleria.core.tags;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A tag and the instances and databases it is put on or taken off.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TagResource {

    @JsonProperty("TagId")
    private int tagId;
    /**
     * The setters keep the list passed in, not a copy, so later changes to it show here. A list
     * absent from the JSON stays null.
     */
    @JsonProperty("InstanceIds")
    private List<Integer> instanceIds;
    @JsonProperty("DatabaseIds")
    private List<Integer> databaseIds;

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public List<Integer> getInstanceIds() {
        return instanceIds;
    }

    public void setInstanceIds(List<Integer> instanceIds) {
        this.instanceIds = instanceIds;
    }

    public List<Integer> getDatabaseIds() {
        return databaseIds;
    }

    public void setDatabaseIds(List<Integer> databaseIds) {
        this.databaseIds = databaseIds;
    }
}

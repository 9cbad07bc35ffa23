package com.android.valnevio.browser.database.tab;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wrapper around a list of {@link TabEntity} entries for JSON (de)serialization.
 */
public class TabCache {

    /**
     * Read and written under the JSON key "entity", not under the field name.
     */
    @JsonProperty("entity")
    public List<TabEntity> entityList;

    public TabCache(List<TabEntity> entityList) {
        this.entityList = entityList;
    }

    /**
     * No-argument constructor for JSON deserialization
     */
    public TabCache() {
    }

    /**
     * Returns the stored entityList entries as an array
     */
    @JsonIgnore
    public TabEntity[] getAll() {
        // entityList must be set before this is called, either by a constructor or by JSON. An
        // empty list gives an empty array.
        return entityList.toArray(new TabEntity[entityList.size()]);
    }

}

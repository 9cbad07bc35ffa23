package com.android.valnevio.browser.database.history;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wrapper around a list of {@link HistoryEntity} entries for JSON (de)serialization.
 */
public class HistoryCache {

    @JsonProperty("entity")
    public List<HistoryEntity> entityList;

    public HistoryCache(List<HistoryEntity> entityList) {
        this.entityList = entityList;
    }

    /**
     * No-argument constructor for JSON deserialization
     */
    public HistoryCache() {
    }

    @JsonIgnore
    public HistoryEntity[] getAll() {
        return entityList.toArray(new HistoryEntity[entityList.size()]);
    }

}

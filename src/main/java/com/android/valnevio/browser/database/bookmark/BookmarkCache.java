package com.android.valnevio.browser.database.bookmark;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wrapper around a list of {@link BookmarkEntity} entries for JSON (de)serialization.
 */
public class BookmarkCache {

    @JsonProperty("entity")
    public List<BookmarkEntity> entityList;

    public BookmarkCache(List<BookmarkEntity> entityList) {
        this.entityList = entityList;
    }

    /**
     * No-argument constructor for JSON deserialization
     */
    public BookmarkCache() {
    }

    @JsonIgnore
    public BookmarkEntity[] getAll() {
        return entityList.toArray(new BookmarkEntity[entityList.size()]);
    }

}

package com.android.valnevio.browser.models;

/**
 * A search a tab carries until its page exists: the term, the suggestion's extra data and the
 * analytics type ("browser-type", "browser-suggest", ...).
 */
public class SearchData {
    private final String query;
    private final String data;
    private final String type;

    public SearchData(String query, String data, String type) {
        this.query = query;
        this.data = data;
        this.type = type;
    }

    public String getQuery() {
        return query;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }
}

package com.android.valnevio.browser.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A URL query built from name/value pairs in the order added: "brand=1&client=2". Names and
 * values are URL-encoded; a null value is written as an empty one.
 */
public class QueryString {
    private final StringBuilder query = new StringBuilder();

    public QueryString(String name, String value) {
        encode(name, value);
    }

    public void add(String name, String value) {
        query.append('&');
        encode(name, value);
    }

    private void encode(String name, String value) {
        try {
            query.append(URLEncoder.encode(name, ConfigurationHelper.getEncoding()));
            query.append('=');
            query.append(URLEncoder.encode(value == null ? "" : value, ConfigurationHelper.getEncoding()));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return query.toString();
    }
}

/*
 * Exposes first-creation detection and saving of the in-memory snapshot.
 */
package com.android.valnevio.browser.database;

public interface GlobalDatabase {
    boolean isFirstlyCreated();
    void saveInMemoryData();
}

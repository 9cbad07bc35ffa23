// Stand-in for the listener interface of the maker's remote configuration SDK (not served).
package com.valnevio.configuration.sdk;

public interface ValnevioConfigurationListener {
    /**
     * Called on the main thread after each load: success, whether the parameters changed, a
     * retry/error count and the error message of a failed load.
     */
    void onValnevioConfigurationUpdated(boolean success, boolean isUpdated, int errorCode, String errorMessage);
}

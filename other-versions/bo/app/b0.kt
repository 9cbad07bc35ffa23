/*
 * Checks custom attribute keys and string arguments, logging a warning and returning false when
 * one is rejected, and passes each string of an array through the Braze field-length check.
 */
package bo.app

import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.ValidationUtils

object b0 {
    /**
     * Null is tested before the blocklist, so a null key never reaches Set.contains; only an exact
     * match against a blocklisted name is rejected.
     */
    @JvmStatic
    fun isAllowedAttributeKey(key: String?, blocklistedAttributes: Set<String>): Boolean {
        if (key == null) {
            brazelog(BrazeLogger.Priority.W) { "Custom attribute key cannot be null. Not registering attribute." }
            return false
        }
        if (blocklistedAttributes.contains(key)) {
            brazelog(BrazeLogger.Priority.W) { "Custom attribute key cannot be blocklisted attribute: $key." }
            return false
        }
        return true
    }

    @JvmStatic
    fun isNonNullKey(s: String?): Boolean {
        if (s == null) {
            brazelog(BrazeLogger.Priority.W) { "String cannot be null." }
            return false
        }
        return true
    }

    /**
     * Builds a new array of the same size and order, each element replaced by what
     * ValidationUtils.ensureBrazeFieldLength returns for it.
     */
    @JvmStatic
    fun ensureFieldLengths(values: Array<String>): Array<String> {
        return values.map {
            ValidationUtils.ensureBrazeFieldLength(it)
        }.toTypedArray()
    }
}

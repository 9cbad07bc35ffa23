/*
 * Search customization: noBranding defaults to false, and res has no default.
 */
package com.android.valnevio.browser

data class SearchOverride(val noBranding: Boolean = false, val res: Int?)

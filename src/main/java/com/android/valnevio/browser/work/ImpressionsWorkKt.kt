@file:JvmName("ImpressionsWorkKt")

package com.android.valnevio.browser.work

fun String.parseUrlPath(): String {
    val url = if (startsWith("http:") || startsWith("https:")) {
        if (startsWith("http:")) {
            replaceFirst("http:", "https:")
        } else {
            this
        }
    } else {
        "https:$this"
    }
    return url
}

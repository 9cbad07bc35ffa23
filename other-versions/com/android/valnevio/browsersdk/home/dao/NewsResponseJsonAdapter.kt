/*
 * Converts NewsResponse to and from a JSON object with the keys report, statusCode and
 * statusDescription. fromJson accepts the keys in any order, hands report to Moshi's NewsReport
 * adapter and both strings to one String adapter, and skips unknown keys. Only after the object
 * closes does it check that all three fields were seen. toJson always writes the three keys in a
 * fixed order.
 */
package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [NewsResponse].
 */
class NewsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<NewsResponse>() {
    /**
     * The index of each key here is the branch number that fromJson matches on, so reordering
     * these keys would assign values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("report", "statusCode", "statusDescription")
    private val newsReportAdapter: JsonAdapter<NewsReport> =
        moshi.adapter(NewsReport::class.java, emptySet(), "report")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "statusCode")

    override fun fromJson(reader: JsonReader): NewsResponse {
        var report: NewsReport? = null
        var statusCode: String? = null
        var statusDescription: String? = null

        reader.beginObject() // Start of JSON object
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull; if the key is left out
                // entirely, the missingProperty checks after endObject catch it instead.
                0 -> report = newsReportAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("report", "report", reader)
                1 -> statusCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusCode", "statusCode", reader)
                2 -> statusDescription = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("statusDescription", "statusDescription", reader)
                -1 -> {
                    // selectName returns -1 for any key not in options, so a key such as "extra"
                    // is skipped with its value and does not cause an error.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject() // End of JSON object

        // Given {"statusCode":"200","statusDescription":"OK"}, this line throws because report is
        // missing; if a key repeats, its last value wins.
        if (report == null) throw Util.missingProperty("report", "report", reader)
        if (statusCode == null) throw Util.missingProperty("statusCode", "statusCode", reader)
        if (statusDescription == null) throw Util.missingProperty("statusDescription", "statusDescription", reader)

        return NewsResponse(
            report = report,
            statusCode = statusCode,
            statusDescription = statusDescription
        )
    }

    override fun toJson(writer: JsonWriter, value: NewsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject() // Start of JSON object

        writer.name("report")
        newsReportAdapter.toJson(writer, value.report)

        writer.name("statusCode")
        stringAdapter.toJson(writer, value.statusCode)

        writer.name("statusDescription")
        stringAdapter.toJson(writer, value.statusDescription)

        writer.endObject()  // End of JSON object
    }

    /**
     * The capacity of 34 is the exact length of the result: 21 for "GeneratedJsonAdapter(", 12 for
     * "NewsResponse" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("NewsResponse").append(')')
    }
}

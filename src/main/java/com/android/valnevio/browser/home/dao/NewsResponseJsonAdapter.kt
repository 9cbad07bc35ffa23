/*
 * Reads and writes the outer NewsResponse envelope: a nested report object plus the statusCode and
 * statusDescription strings, all three required. The nested report is handed to the NewsReport
 * adapter obtained from the Moshi instance, so that adapter's rules about articles apply inside
 * this read. Each value can fail in two places: when it is read as JSON null, and after the object
 * ends if the key never appeared. Both cases raise JsonDataException.
 */
package com.android.valnevio.browser.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ClassName  NewsResponseJsonAdapter
 * Package com.android.valnevio.browser.home.dao
 */
class NewsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewsResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("report", "statusCode",
        "statusDescription")

    private val newsReportAdapter: JsonAdapter<NewsReport> = moshi.adapter(NewsReport::class.java,
        emptySet(), "report")

    /**
     * One non-null string adapter serves both status fields; a JSON null read through it is
     * rejected in fromJson rather than stored.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "statusCode")

    public override fun fromJson(reader: JsonReader): NewsResponse {
        var report: NewsReport? = null
        var statusCode: String? = null
        var statusDescription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow the options table: 0 is report, 1 is statusCode and 2 is
            // statusDescription. -1 is any other key, whose name and value are skipped whole,
            // nested objects included.
            when (reader.selectName(options)) {
                0 -> {
                    report = newsReportAdapter.fromJson(reader)
                    if (report == null) {
                        throw JsonDataException("Non-null value 'report' was null at ${reader.path}")
                    }
                }
                1 -> {
                    statusCode = stringAdapter.fromJson(reader)
                    if (statusCode == null) {
                        throw JsonDataException("Non-null value 'statusCode' was null at ${reader.path}")
                    }
                }
                2 -> {
                    statusDescription = stringAdapter.fromJson(reader)
                    if (statusDescription == null) {
                        throw JsonDataException("Non-null value 'statusDescription' was null at ${reader.path}")
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required checks run only after endObject. For
        // {"report":{"articles":[]},"statusCode":"200"} the read consumes the full object and then
        // fails on statusDescription.
        reader.endObject()
        return NewsResponse(
            report = report ?: throw JsonDataException("Required property 'report' missing at ${reader.path}"),
            statusCode = statusCode ?: throw JsonDataException("Required property 'statusCode' missing at ${reader.path}"),
            statusDescription = statusDescription ?: throw
            JsonDataException("Required property 'statusDescription' missing at ${reader.path}")
        )
    }

    public override fun toJson(writer: JsonWriter, value_: NewsResponse?) {
        // A null response cannot be written as an object; callers that need to write null wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("report")
        newsReportAdapter.toJson(writer, value_.report)
        writer.name("statusCode")
        stringAdapter.toJson(writer, value_.statusCode)
        writer.name("statusDescription")
        stringAdapter.toJson(writer, value_.statusDescription)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(NewsResponse)"
}

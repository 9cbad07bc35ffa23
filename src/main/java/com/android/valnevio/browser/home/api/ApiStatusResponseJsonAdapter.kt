/*
 * A Moshi adapter that reads and writes ApiStatusResponse JSON objects with both fields required
 * and non-null. fromJson walks the object's keys by their index in options, keeps the last value
 * for a repeated key and skips any other key. It builds the result only after endObject. toJson
 * writes the two fields in a fixed order.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStatusResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "statusDescription")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "statusCode")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "statusDescription")

    override fun toString(): String = "GeneratedJsonAdapter(ApiStatusResponse)"

    override fun fromJson(reader: JsonReader): ApiStatusResponse {
        var statusCode: Int? = null
        var statusDescription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 or 1 by position in options, or -1 for any other key. For
            // example, {"statusCode":400,"x":1} sets statusCode, skips x, and then throws because
            // statusDescription is missing.
            when (reader.selectName(options)) {
                0 -> statusCode = intAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'statusCode' was null at ${reader.path}")
                1 -> statusDescription = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'statusDescription' was null at ${reader.path}")
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiStatusResponse(
            statusCode = statusCode
                ?: throw JsonDataException("Required property 'statusCode' missing at ${reader.path}"),
            statusDescription = statusDescription
                ?: throw JsonDataException("Required property 'statusDescription' missing at ${reader.path}")
        )
    }

    /**
     * A null value throws here instead of writing JSON null, so callers that want null output need
     * the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value: ApiStatusResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statusCode")
        intAdapter.toJson(writer, value.statusCode)
        writer.name("statusDescription")
        stringAdapter.toJson(writer, value.statusDescription)
        writer.endObject()
    }
}

/*
 * Converts ApiStatusResponse to and from a JSON object with the keys statusCode and
 * statusDescription. fromJson walks the object once, stores each known field in a nullable local,
 * skips unknown keys and keeps the last value if a key repeats. Once the object closes, any field
 * still unset raises an error. toJson refuses a null value and writes both keys in a fixed order.
 */
package com.android.valnevio.browsersdk.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiStatusResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStatusResponse>() {
    /**
     * selectName returns the index of the matched name in this list, so the when branches below
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "statusCode",
            "statusDescription"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "statusCode")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "statusDescription")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ApiStatusResponse {
        var statusCode: Int? = null
        var statusDescription: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null, as in {"statusCode": null}, fails at once with
                // unexpectedNull, while an absent key is only caught after endObject.
                0 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode", "statusCode", reader)
                1 -> statusDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusDescription", "statusDescription", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiStatusResponse(
                statusCode = statusCode ?: throw Util.missingProperty("statusCode", "statusCode", reader),
                statusDescription = statusDescription ?: throw Util.missingProperty("statusDescription", "statusDescription", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ApiStatusResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("statusCode")
        intAdapter.toJson(writer, value_.statusCode)
        writer.name("statusDescription")
        stringAdapter.toJson(writer, value_.statusDescription)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ApiStatusResponse)"
}

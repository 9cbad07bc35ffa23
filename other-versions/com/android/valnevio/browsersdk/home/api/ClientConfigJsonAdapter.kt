/*
 * Converts ClientConfig to and from a JSON object with eight required keys: six strings, the
 * boolean gaTiming and the integer variant. fromJson accepts the keys in any order, matches each
 * against options and sends its value to the adapter for its type. After the object closes, it
 * checks that every key was seen. toJson writes all eight keys in one fixed order.
 */
package com.android.valnevio.browsersdk.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ClientConfigJsonAdapter(moshi: Moshi) : JsonAdapter<ClientConfig>() {
    /**
     * The position of each name here is the number selectName returns. Reordering this list
     * without renumbering the when branches would store values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "brand",
            "gaTiming",
            "clientid",
            "clientLongName",
            "clientName",
            "country",
            "language",
            "variant"
    )

    /**
     * One string adapter serves all six string fields, even though it is created under the name
     * brand.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "brand")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "gaTiming")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
            "variant")

    @Suppress("DEPRECATION")
    override fun fromJson(reader: JsonReader): ClientConfig {
        // Each local stays null until its key is read, which lets the checks after endObject tell
        // a missing key from a present one.
        var brand: String? = null
        var gaTiming: Boolean? = null
        var clientid: String? = null
        var clientLongName: String? = null
        var clientName: String? = null
        var country: String? = null
        var language: String? = null
        var variant: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for any key, such as "brand": null, throws unexpectedNull at once
                // rather than leaving the field unset.
                0 -> brand = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("brand", "brand", reader)
                1 -> gaTiming = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gaTiming", "gaTiming", reader)
                2 -> clientid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientid", "clientid", reader)
                3 -> clientLongName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientLongName", "clientLongName", reader)
                4 -> clientName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientName", "clientName", reader)
                5 -> country = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("country", "country", reader)
                6 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language", "language", reader)
                7 -> variant = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("variant", "variant", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If, for example, country never appeared, this throws missingProperty naming country and
        // no ClientConfig is built. A repeated key simply keeps its last value.
        return ClientConfig(
                brand = brand ?: throw Util.missingProperty("brand", "brand", reader),
                gaTiming = gaTiming ?: throw Util.missingProperty("gaTiming", "gaTiming", reader),
                clientid = clientid ?: throw Util.missingProperty("clientid", "clientid", reader),
                clientLongName = clientLongName ?: throw Util.missingProperty("clientLongName", "clientLongName", reader),
                clientName = clientName ?: throw Util.missingProperty("clientName", "clientName", reader),
                country = country ?: throw Util.missingProperty("country", "country", reader),
                language = language ?: throw Util.missingProperty("language", "language", reader),
                variant = variant ?: throw Util.missingProperty("variant", "variant", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ClientConfig?) {
        // Nulls are rejected here; wrapping this adapter with nullSafe makes Moshi write a JSON
        // null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("brand")
        stringAdapter.toJson(writer, value_.brand)
        writer.name("gaTiming")
        booleanAdapter.toJson(writer, value_.gaTiming)
        writer.name("clientid")
        stringAdapter.toJson(writer, value_.clientid)
        writer.name("clientLongName")
        stringAdapter.toJson(writer, value_.clientLongName)
        writer.name("clientName")
        stringAdapter.toJson(writer, value_.clientName)
        writer.name("country")
        stringAdapter.toJson(writer, value_.country)
        writer.name("language")
        stringAdapter.toJson(writer, value_.language)
        writer.name("variant")
        intAdapter.toJson(writer, value_.variant)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClientConfig)"
}

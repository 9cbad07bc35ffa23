/*
 * Converts a ClientConfig to and from a JSON object with eight fields. The String, Boolean and Int
 * delegate adapters are looked up once, when the adapter is built, and both directions share them.
 * Reading matches each key against the precomputed options table and keeps each field in a
 * nullable local. The ClientConfig is built only after the whole object has been read, so every
 * one of the eight keys must be present and non-null. Writing always emits all eight keys in one
 * fixed order.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi adapter for [ClientConfig].
 */
class ClientConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClientConfig>() {
    /**
     * fromJson's when branches match on the index of each name here, from 0 for brand to 7 for
     * variant, so reordering or inserting a name shifts which field every branch fills.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("brand", "gaTiming", "clientid", "clientLongName", "clientName",
            "country", "language", "variant")

    /**
     * This one String adapter reads and writes all six string fields, not only brand.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "brand")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "gaTiming")

    /**
     * The Int adapter is used only for variant.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "variant")

    override fun fromJson(reader: JsonReader): ClientConfig {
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
            // selectName gives -1 for any key not in options; that key and its whole value are
            // skipped, so extra fields in the payload are ignored rather than rejected.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here at once, which is separate from the
                // missing-key check below; if a key appears twice, the later value overwrites the
                // earlier one.
                0 -> brand = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'brand' was null at " + reader.path)
                1 -> gaTiming = booleanAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'gaTiming' was null at " + reader.path)
                2 -> clientid = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'clientid' was null at " + reader.path)
                3 -> clientLongName = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'clientLongName' was null at " + reader.path)
                4 -> clientName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'clientName' was null at " + reader.path)
                5 -> country = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'country' was null at " + reader.path)
                6 -> language = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'language' was null at " + reader.path)
                7 -> variant = intAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'variant' was null at " + reader.path)
            }
        }
        // The object must be fully consumed before the required-field checks run, so a missing key
        // is only detected once its closing brace has been read.
        reader.endObject()
        // Arguments are evaluated in this order, so when several keys are missing, only the first
        // one in this list (brand before gaTiming, and so on) is reported.
        return ClientConfig(
            brand = brand ?: throw JsonDataException(
                "Required property 'brand' missing at " + reader.path),
            gaTiming = gaTiming ?: throw JsonDataException(
                "Required property 'gaTiming' missing at " + reader.path),
            clientid = clientid ?: throw JsonDataException(
                "Required property 'clientid' missing at " + reader.path),
            clientLongName = clientLongName ?: throw JsonDataException(
                "Required property 'clientLongName' missing at " + reader.path),
            clientName = clientName ?: throw JsonDataException(
                "Required property 'clientName' missing at " + reader.path),
            country = country ?: throw JsonDataException(
                "Required property 'country' missing at " + reader.path),
            language = language ?: throw JsonDataException(
                "Required property 'language' missing at " + reader.path),
            variant = variant ?: throw JsonDataException(
                "Required property 'variant' missing at " + reader.path)
        )
    }

    /**
     * A null top-level value is refused, so callers that need to write null must wrap the adapter
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value: ClientConfig?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are always written in the same order as the options table, and no field is ever
        // omitted.
        writer.beginObject()
        writer.name("brand")
        stringAdapter.toJson(writer, value.brand)
        writer.name("gaTiming")
        booleanAdapter.toJson(writer, value.gaTiming)
        writer.name("clientid")
        stringAdapter.toJson(writer, value.clientid)
        writer.name("clientLongName")
        stringAdapter.toJson(writer, value.clientLongName)
        writer.name("clientName")
        stringAdapter.toJson(writer, value.clientName)
        writer.name("country")
        stringAdapter.toJson(writer, value.country)
        writer.name("language")
        stringAdapter.toJson(writer, value.language)
        writer.name("variant")
        intAdapter.toJson(writer, value.variant)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ClientConfig)"
}

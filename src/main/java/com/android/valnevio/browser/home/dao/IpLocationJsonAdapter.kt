/*
 * Converts IpLocation to and from a JSON object with Moshi's streaming reader and writer. The
 * constructor resolves one String adapter and one Double adapter once, and both fromJson and
 * toJson route every field through them. fromJson gathers values into nullable locals while keys
 * arrive in any order. It builds the IpLocation only after the object closes, so all thirteen keys
 * must be present and non-null. toJson writes the same keys in a fixed order.
 */
package com.android.valnevio.browser.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class IpLocationJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<IpLocation>() {
    /**
     * selectName returns a name's position in this list, so the when branches 0 to 12 depend on
     * this order; reordering or inserting a name without renumbering them would put values into
     * the wrong fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "ip",
            "ip_no",
            "country_short",
            "country_long",
            "region",
            "city",
            "isp",
            "latitude",
            "longitude",
            "domain",
            "zipcode",
            "elevation",
            "status",
        )

    /**
     * The same instance reads and writes all eleven String fields; "ip" is only passed as the
     * field name for the lookup.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "ip",
        )

    /**
     * Shared by latitude and longitude; the !! cannot fail because Double::class.javaPrimitiveType
     * is always the primitive double type.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(
            Double::class.javaPrimitiveType!!,
            emptySet(),
            "latitude",
        )

    override fun fromJson(reader: JsonReader): IpLocation {
        // Every field starts as null so the final checks can tell an absent key from one that was
        // read; a key repeated in the input overwrites the earlier value, so the last occurrence
        // wins.
        var ip: String? = null
        var ipNo: String? = null
        var countryShort: String? = null
        var countryLong: String? = null
        var region: String? = null
        var city: String? = null
        var isp: String? = null
        var latitude: Double? = null
        var longitude: Double? = null
        var domain: String? = null
        var zipcode: String? = null
        var elevation: String? = null
        var status: String? = null
        // Fails if the next token does not start an object, so a top-level array or string is
        // rejected before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // For an unrecognized key selectName returns -1 without consuming the name, which is
            // why that branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with a "was null" error, which differs from the
                // "missing" error raised at the end; {"ip": null} stops here, while {} reaches
                // those later checks.
                0 ->
                    ip =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'ip' was null at ${reader.path}",
                        )

                1 ->
                    ipNo =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'ip_no' was null at ${reader.path}",
                        )

                2 ->
                    countryShort =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'country_short' was null at ${reader.path}",
                        )

                3 ->
                    countryLong =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'country_long' was null at ${reader.path}",
                        )

                4 ->
                    region =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'region' was null at ${reader.path}",
                        )

                5 ->
                    city =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'city' was null at ${reader.path}",
                        )

                6 ->
                    isp =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'isp' was null at ${reader.path}",
                        )

                // Only latitude and longitude go through the Double adapter; every other field,
                // elevation included, uses the String adapter.
                7 ->
                    latitude =
                        doubleAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'latitude' was null at ${reader.path}",
                        )

                8 ->
                    longitude =
                        doubleAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'longitude' was null at ${reader.path}",
                        )

                9 ->
                    domain =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'domain' was null at ${reader.path}",
                        )

                10 ->
                    zipcode =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'zipcode' was null at ${reader.path}",
                        )

                11 ->
                    elevation =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'elevation' was null at ${reader.path}",
                        )

                12 ->
                    status =
                        stringAdapter.fromJson(reader) ?: throw JsonDataException(
                            "Non-null value 'status' was null at ${reader.path}",
                        )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including any nested object or array, so
                    // extra keys in the input do not break parsing.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, so the required-field checks below run only after the entire
        // object has been read.
        reader.endObject()
        // These checks run in constructor-argument order, so the first absent key in that order is
        // the one reported: an object lacking both city and isp fails on city.
        return IpLocation(
            ip = ip ?: throw JsonDataException("Required property 'ip' missing at ${reader.path}"),
            ip_no = ipNo ?: throw JsonDataException("Required property 'ip_no' missing at ${reader.path}"),
            country_short =
                countryShort
                    ?: throw JsonDataException(
                        "Required property 'country_short' missing at ${reader.path}",
                    ),
            country_long =
                countryLong
                    ?: throw JsonDataException(
                        "Required property 'country_long' missing at ${reader.path}",
                    ),
            region = region ?: throw JsonDataException("Required property 'region' missing at ${reader.path}"),
            city = city ?: throw JsonDataException("Required property 'city' missing at ${reader.path}"),
            isp = isp ?: throw JsonDataException("Required property 'isp' missing at ${reader.path}"),
            latitude = latitude ?: throw JsonDataException("Required property 'latitude' missing at ${reader.path}"),
            longitude = longitude ?: throw JsonDataException("Required property 'longitude' missing at ${reader.path}"),
            domain = domain ?: throw JsonDataException("Required property 'domain' missing at ${reader.path}"),
            zipcode = zipcode ?: throw JsonDataException("Required property 'zipcode' missing at ${reader.path}"),
            elevation = elevation ?: throw JsonDataException("Required property 'elevation' missing at ${reader.path}"),
            status = status ?: throw JsonDataException("Required property 'status' missing at ${reader.path}"),
        )
    }

    /**
     * Writes the keys in the same order as options, each one through the same adapter fromJson
     * uses to read it, so fromJson can read this output back.
     */
    override fun toJson(
        writer: JsonWriter,
        value: IpLocation?,
    ) {
        // A null IpLocation is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ip")
        stringAdapter.toJson(writer, value.ip)
        writer.name("ip_no")
        stringAdapter.toJson(writer, value.ip_no)
        writer.name("country_short")
        stringAdapter.toJson(writer, value.country_short)
        writer.name("country_long")
        stringAdapter.toJson(writer, value.country_long)
        writer.name("region")
        stringAdapter.toJson(writer, value.region)
        writer.name("city")
        stringAdapter.toJson(writer, value.city)
        writer.name("isp")
        stringAdapter.toJson(writer, value.isp)
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.name("domain")
        stringAdapter.toJson(writer, value.domain)
        writer.name("zipcode")
        stringAdapter.toJson(writer, value.zipcode)
        writer.name("elevation")
        stringAdapter.toJson(writer, value.elevation)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    /**
     * Returns a fixed label that does not depend on any value the adapter handles.
     */
    override fun toString(): String = "GeneratedJsonAdapter(IpLocation)"
}

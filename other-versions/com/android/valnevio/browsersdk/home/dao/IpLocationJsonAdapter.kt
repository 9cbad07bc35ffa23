/*
 * Converts IpLocation to and from a single JSON object. fromJson reads keys in any order into
 * nullable locals, matching each name against the options table. It builds the result only after
 * the closing brace is consumed, so a missing or null key fails with an exception rather than
 * producing a half-filled object. toJson writes all thirteen keys in a fixed order. Both
 * directions share the String and Double adapters taken from the Moshi instance at construction.
 */
package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class IpLocationJsonAdapter(moshi: Moshi) : JsonAdapter<IpLocation>() {
  /**
   * selectName returns an index into this table, so this order must match the when branches in
   * fromJson: ip is 0, status is 12, and any key not listed gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ip", "ip_no", "country_short",
      "country_long", "region", "city", "isp", "latitude", "longitude", "domain", "zipcode",
      "elevation", "status")

  /**
   * One String adapter is shared by all eleven text fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ip")

  /**
   * Shared by latitude and longitude, so both are read and written as JSON numbers.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "latitude")

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("IpLocation").append(')') }

  public override fun fromJson(reader: JsonReader): IpLocation {
    var ip: String? = null
    var ip_no: String? = null
    var country_short: String? = null
    var country_long: String? = null
    var region: String? = null
    var city: String? = null
    var isp: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var domain: String? = null
    var zipcode: String? = null
    var elevation: String? = null
    var status: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key present with an explicit JSON null throws here at once, while an absent key is
        // caught only after the loop. If a key appears twice, the later value overwrites the
        // earlier one.
        0 -> ip = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ip", "ip", reader)
        1 -> ip_no = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("ip_no", "ip_no", reader)
        2 -> country_short = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("country_short", "country_short", reader)
        3 -> country_long = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("country_long", "country_long", reader)
        4 -> region = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("region", "region", reader)
        5 -> city = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("city", "city", reader)
        6 -> isp = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("isp", "isp", reader)
        7 -> latitude = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("latitude", "latitude", reader)
        8 -> longitude = doubleAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("longitude", "longitude", reader)
        9 -> domain = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("domain", "domain", reader)
        10 -> zipcode = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("zipcode", "zipcode", reader)
        11 -> elevation = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("elevation", "elevation", reader)
        12 -> status = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("status", "status", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unmatched name and its whole value, including any nested object or array, are
          // discarded so the next hasNext and selectName start at the following key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before construction, so the reader is left just past this object.
    reader.endObject()
    // A local still null here means its key never appeared. The first such field in this argument
    // list raises the missing-property error.
    return IpLocation(
        ip = ip ?: throw Util.missingProperty("ip", "ip", reader),
        ip_no = ip_no ?: throw Util.missingProperty("ip_no", "ip_no", reader),
        country_short = country_short ?: throw Util.missingProperty("country_short",
            "country_short", reader),
        country_long = country_long ?: throw Util.missingProperty("country_long", "country_long",
            reader),
        region = region ?: throw Util.missingProperty("region", "region", reader),
        city = city ?: throw Util.missingProperty("city", "city", reader),
        isp = isp ?: throw Util.missingProperty("isp", "isp", reader),
        latitude = latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
        longitude = longitude ?: throw Util.missingProperty("longitude", "longitude", reader),
        domain = domain ?: throw Util.missingProperty("domain", "domain", reader),
        zipcode = zipcode ?: throw Util.missingProperty("zipcode", "zipcode", reader),
        elevation = elevation ?: throw Util.missingProperty("elevation", "elevation", reader),
        status = status ?: throw Util.missingProperty("status", "status", reader)
    )
  }

  /**
   * Keys are written in the same order as the options table, so fromJson can read back every
   * required key from this output.
   */
  public override fun toJson(writer: JsonWriter, value_: IpLocation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every field is written unconditionally, because no property of IpLocation is nullable.
    writer.beginObject()
    writer.name("ip")
    stringAdapter.toJson(writer, value_.ip)
    writer.name("ip_no")
    stringAdapter.toJson(writer, value_.ip_no)
    writer.name("country_short")
    stringAdapter.toJson(writer, value_.country_short)
    writer.name("country_long")
    stringAdapter.toJson(writer, value_.country_long)
    writer.name("region")
    stringAdapter.toJson(writer, value_.region)
    writer.name("city")
    stringAdapter.toJson(writer, value_.city)
    writer.name("isp")
    stringAdapter.toJson(writer, value_.isp)
    writer.name("latitude")
    doubleAdapter.toJson(writer, value_.latitude)
    writer.name("longitude")
    doubleAdapter.toJson(writer, value_.longitude)
    writer.name("domain")
    stringAdapter.toJson(writer, value_.domain)
    writer.name("zipcode")
    stringAdapter.toJson(writer, value_.zipcode)
    writer.name("elevation")
    stringAdapter.toJson(writer, value_.elevation)
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}

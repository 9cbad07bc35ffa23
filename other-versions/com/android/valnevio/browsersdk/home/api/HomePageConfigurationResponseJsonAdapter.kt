/*
 * Reads and writes the top-level home-page response using one delegate adapter per field, all
 * resolved once from the supplied Moshi at construction. fromJson walks the object and dispatches
 * each known key by index, skips unknown keys, and then builds the response, failing if any field
 * was never seen. toJson always writes all four keys in a fixed order, whatever order they arrived
 * in.
 */
package com.android.valnevio.browsersdk.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomePageConfigurationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomePageConfigurationResponse>() {
  /**
   * The index of each name here is what selectName returns and must match branches 0 to 3 below.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("statusCode", "statusDescription", "children", "config")

  /**
   * Uses the primitive int type, so a JSON value that is not an integer makes reading throw rather
   * than yield a number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "statusCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "statusDescription")

  /**
   * Each element is decoded with whatever adapter this Moshi instance resolves for
   * HomePageComponent, and one bad element fails the whole response.
   */
  private val listOfHomePageComponentAdapter: JsonAdapter<List<HomePageComponent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HomePageComponent::class.java),
      emptySet(), "children")

  private val clientConfigAdapter: JsonAdapter<ClientConfig> = moshi.adapter(ClientConfig::class.java,
      emptySet(), "config")

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("HomePageConfigurationResponse").append(')') }

  override fun fromJson(reader: JsonReader): HomePageConfigurationResponse {
    var statusCode: Int? = null
    var statusDescription: String? = null
    var children: List<HomePageComponent>? = null
    var config: ClientConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> statusCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("statusCode",
            "statusCode", reader)
        1 -> statusDescription = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("statusDescription", "statusDescription", reader)
        2 -> children = listOfHomePageComponentAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("children", "children", reader)
        3 -> config = clientConfigAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("config", "config", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are checked in declaration order, so for input {"statusCode":200} the error names
    // statusDescription, the first one absent, even though children and config are also missing.
    return HomePageConfigurationResponse(
        statusCode = statusCode ?: throw Util.missingProperty("statusCode", "statusCode", reader),
        statusDescription = statusDescription ?: throw Util.missingProperty("statusDescription",
            "statusDescription", reader),
        children = children ?: throw Util.missingProperty("children", "children", reader),
        config = config ?: throw Util.missingProperty("config", "config", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomePageConfigurationResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in a fixed order, statusCode first and config last, regardless of the order
    // they had when read.
    writer.beginObject()
    writer.name("statusCode")
    intAdapter.toJson(writer, value_.statusCode)
    writer.name("statusDescription")
    stringAdapter.toJson(writer, value_.statusDescription)
    writer.name("children")
    listOfHomePageComponentAdapter.toJson(writer, value_.children)
    writer.name("config")
    clientConfigAdapter.toJson(writer, value_.config)
    writer.endObject()
  }
}

/*
 * Reads and writes HomePageConfigurationResponse JSON by hand, handing each field to an adapter
 * built once from the Moshi passed in. Reading fills nullable locals while walking the object's
 * names, skips unknown names, then builds the response only if all four fields were seen. Writing
 * emits the four fields in fixed order and refuses a null value.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HomePageConfigurationResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomePageConfigurationResponse>() {
  /**
   * The order of names here fixes the indexes selectName returns: 0 statusCode, 1
   * statusDescription, 2 children, 3 config, so reordering it misroutes values in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("statusCode", "statusDescription",
      "children", "config")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "statusCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "statusDescription")

  private val listOfHomePageComponentAdapter: JsonAdapter<List<HomePageComponent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HomePageComponent::class.java),
      emptySet(), "children")

  private val clientConfigAdapter: JsonAdapter<ClientConfig> = moshi.adapter(ClientConfig::class.java,
      emptySet(), "config")

  override fun fromJson(reader: JsonReader): HomePageConfigurationResponse {
    // Each local stays null until its name is read, so null after the loop means the property was
    // absent.
    var statusCode: Int? = null
    var statusDescription: String? = null
    var children: List<HomePageComponent>? = null
    var config: ClientConfig? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a field fails right away, apart from the missing-property
        // check after the loop.
        0 -> statusCode = intAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'statusCode' was null at ${reader.path}")
        1 -> statusDescription = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'statusDescription' was null at ${reader.path}")
        2 -> children = listOfHomePageComponentAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'children' was null at ${reader.path}")
        3 -> config = clientConfigAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'config' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next name, so an extra member such
          // as "debug": {...} is dropped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A repeated name keeps its last value; any of the four still null here throws with the
    // reader's path.
    return HomePageConfigurationResponse(
        statusCode = statusCode ?: throw JsonDataException(
            "Required property 'statusCode' missing at ${reader.path}"),
        statusDescription = statusDescription ?: throw JsonDataException(
            "Required property 'statusDescription' missing at ${reader.path}"),
        children = children ?: throw JsonDataException(
            "Required property 'children' missing at ${reader.path}"),
        config = config ?: throw JsonDataException(
            "Required property 'config' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: HomePageConfigurationResponse?) {
    // Nullable values need this adapter wrapped with nullSafe, which writes null itself before
    // this is reached.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("statusCode")
    intAdapter.toJson(writer, value.statusCode)
    writer.name("statusDescription")
    stringAdapter.toJson(writer, value.statusDescription)
    writer.name("children")
    listOfHomePageComponentAdapter.toJson(writer, value.children)
    writer.name("config")
    clientConfigAdapter.toJson(writer, value.config)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(HomePageConfigurationResponse)"
}

/*
 * Reads and writes a HomePageComponent as a JSON object holding a string name and a props map, in
 * the style of Moshi's generated adapters. Keys may come in any order and are first collected into
 * nullable locals. They are checked only after the object closes, so an absent key raises a
 * missing-property error while an explicit JSON null raises an unexpected-null error.
 */
package com.android.valnevio.browsersdk.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HomePageComponentJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HomePageComponent>() {
  /**
   * The position of each name here is the index selectName returns, and the when branches in
   * fromJson rely on it, so reordering these names would send values to the wrong adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "props")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Props go through Moshi's adapter for Any, so nested values come back as its standard types,
   * for example JSON numbers as Double.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "props")

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HomePageComponent").append(')') }

  override fun fromJson(reader: JsonReader): HomePageComponent {
    var name: String? = null
    var props: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated "name" key overwrites the earlier value, so the last one wins.
        0 -> name = stringAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("name", "name", reader)
        1 -> props = mapOfStringAnyAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("props", "props", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return HomePageComponent(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        props = props ?: throw Util.missingProperty("props", "props", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: HomePageComponent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("props")
    mapOfStringAnyAdapter.toJson(writer, value_.props)
    writer.endObject()
  }
}

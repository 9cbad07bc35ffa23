/*
 * Converts a HomePageComponent to and from a JSON object with a required name and a required props
 * object. Both delegate adapters are looked up once, when the adapter is built. Reading accepts
 * the keys in any order, skips unknown ones, and builds the component only after the object
 * closes. Writing always emits name and then props.
 */
package com.android.valnevio.browser.home.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for [HomePageComponent].
 */
class HomePageComponentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HomePageComponent>() {
    /**
     * Index 0 is name and index 1 is props; the when in fromJson depends on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "props")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "name")

    /**
     * Props are read with Moshi's general Map adapter, so values come back as plain JSON types
     * (strings, numbers, booleans, lists, nested maps) and callers must cast them.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
            moshi.adapter<Map<String, Any>>(Types.newParameterizedType(Map::class.java,
                String::class.java, Any::class.java), emptySet(), "props")

    override fun fromJson(reader: JsonReader): HomePageComponent {
        var name: String? = null
        var props: Map<String, Any>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside options gives -1, and its name and value are both discarded.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'name' was null at " + reader.path)
                // An explicit null for props throws here, while an empty object {} is accepted as
                // an empty map.
                1 -> props = mapOfStringAnyAdapter.fromJson(reader) ?: throw JsonDataException(
                    "Non-null value 'props' was null at " + reader.path)
            }
        }
        reader.endObject()
        // A component with no name or no props key fails here, after the whole object has been
        // read.
        return HomePageComponent(
            name = name ?: throw JsonDataException(
                "Required property 'name' missing at " + reader.path),
            props = props ?: throw JsonDataException(
                "Required property 'props' missing at " + reader.path)
        )
    }

    /**
     * Writing a null component throws; nullSafe is needed for nullable values.
     */
    override fun toJson(writer: JsonWriter, value: HomePageComponent?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("props")
        mapOfStringAnyAdapter.toJson(writer, value.props)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(HomePageComponent)"
}

package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [NewsReport].
 *
 * This class is responsible for serializing and deserializing [NewsReport] objects
 * to and from JSON representation using Moshi.
 */
class NewsReportJsonAdapter(moshi: Moshi) : JsonAdapter<NewsReport>() {

    // Pre-defined JSON keys for parsing
    private val options: JsonReader.Options =
        JsonReader.Options.of("articles", "singularDomain", "impressionURL", "attribution")

    // Adapter for handling a list of NewsArticle objects
    private val listOfNewsArticleAdapter: JsonAdapter<List<NewsArticle>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, NewsArticle::class.java
            ), emptySet(), "articles"
        )

    // Adapter for handling nullable String fields
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "singularDomain")

    /**
     * Converts a JSON representation of a NewsReport into a [NewsReport] object.
     *
     * @param reader The [JsonReader] instance used to read the JSON data.
     * @return A [NewsReport] object populated from the JSON data.
     * @throws JsonDataException If the required `articles` field is missing or null.
     */
    override fun fromJson(reader: JsonReader): NewsReport {
        // Each field stays null until its key is read. A repeated key overwrites the earlier
        // value, so the last occurrence wins.
        var articles: List<NewsArticle>? = null
        var singularDomain: String? = null
        var impressionURL: String? = null
        var attribution: String? = null

        reader.beginObject() // Start of JSON object
        while (reader.hasNext()) {
            // selectName returns the index of the matched key in options, so the order in
            // Options.of must match these branch numbers.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for articles fails here with unexpectedNull. An absent
                    // key is caught after the loop as missingProperty.
                    articles = listOfNewsArticleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("articles", "articles", reader)
                }

                // A JSON null and an absent key both leave these fields null.
                1 -> singularDomain = nullableStringAdapter.fromJson(reader)
                2 -> impressionURL = nullableStringAdapter.fromJson(reader)
                3 -> attribution = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // -1 means the name is not in options. Both the name and its whole value must
                    // be consumed, or the next selectName reads out of step.
                    reader.skipName() // Skip unknown fields
                    reader.skipValue()
                }
            }
        }
        reader.endObject() // End of JSON object

        // This is checked only after endObject, so the whole object is consumed before the missing
        // key is reported.
        if (articles == null) {
            throw Util.missingProperty("articles", "articles", reader)
        }

        return NewsReport(
            articles = articles,
            singularDomain = singularDomain,
            impressionURL = impressionURL,
            attribution = attribution
        )
    }

    /**
     * Converts a [NewsReport] object into its JSON representation.
     *
     * @param writer The [JsonWriter] instance used to write the JSON data.
     * @param value The [NewsReport] object to be serialized.
     */
    override fun toJson(writer: JsonWriter, value: NewsReport?) {
        // A null report is rejected here; wrapping the adapter with nullSafe() writes it as JSON
        // null instead.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject() // Start of JSON object

        // Write `articles` field
        writer.name("articles")
        listOfNewsArticleAdapter.toJson(writer, value.articles)

        // Write `singularDomain` field
        writer.name("singularDomain")
        // With a null value, Moshi drops this name unless serializeNulls is enabled on the writer.
        nullableStringAdapter.toJson(writer, value.singularDomain)

        // Write `impressionURL` field
        writer.name("impressionURL")
        nullableStringAdapter.toJson(writer, value.impressionURL)

        // Write `attribution` field
        writer.name("attribution")
        nullableStringAdapter.toJson(writer, value.attribution)

        writer.endObject() // End of JSON object
    }

    /**
     * Provides a string representation of the adapter.
     */
    override fun toString(): String = buildString(32) {
        // Capacity 32 equals the result length: 21 for "GeneratedJsonAdapter(", 10 for
        // "NewsReport" and 1 for ")".
        append("GeneratedJsonAdapter(").append("NewsReport").append(')')
    }
}

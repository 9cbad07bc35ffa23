/*
 * Converts one JSON object into a NewsArticle and back using Moshi's streaming reader and writer.
 * fromJson reads each key once, matches it by index against a fixed name table, and keeps each
 * value in a local nullable slot. Only after the object is closed does it check that every
 * required slot was filled and build the article. toJson writes all twelve keys in a fixed order.
 * Both directions use the same child adapters, which are resolved once at construction.
 */
package com.android.valnevio.browser.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The Moshi instance is used only to resolve the child adapters and is not kept as a property.
 */
class NewsArticleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewsArticle>() {

    /**
     * The order of keys here sets the indices that selectName returns and that the when branches
     * in fromJson match on. "id" is 0 and "impressionURL" is 11, so inserting or reordering a key
     * shifts every branch after it.
     */
    private val options = JsonReader.Options.of(
        "id", "promoted", "title", "description", "clickURL",
        "thumbnailURL", "largeThumbnailURL", "publishTime", "author",
        "categories", "shareURL", "impressionURL"
    )

    /**
     * Shared by the nine non-null string fields. A JSON null read through it comes back as null,
     * which fromJson then treats as an error.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    private val booleanAdapter =
        moshi.adapter<Boolean>(java.lang.Boolean.TYPE, emptySet(), "promoted")
    /**
     * Resolved for the parameterized type List<String>, so reading and writing each element is
     * left to Moshi's collection adapter.
     */
    private val listOfStringAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(
            List::class.java,
            String::class.java
        ),
        emptySet(),
        "categories"
    )
    /**
     * Has the same String type as stringAdapter. The only difference is in fromJson, which accepts
     * a null result for impressionURL instead of throwing.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "impressionURL")

    override fun fromJson(reader: JsonReader): NewsArticle {
        // Every slot starts as null, meaning "not seen yet". If a key appears twice, the later
        // value simply overwrites the earlier one.
        var id: String? = null
        var promoted: Boolean? = null
        var title: String? = null
        var description: String? = null
        var clickURL: String? = null
        var thumbnailURL: String? = null
        var largeThumbnailURL: String? = null
        var publishTime: String? = null
        var author: String? = null
        var categories: List<String>? = null
        var shareURL: String? = null
        var impressionURL: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any key that is not in the
            // table.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key fails right away. For example, "id":
                // null throws here rather than at the missing-property check.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'id' was null at ${reader.path}")

                1 -> promoted = booleanAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'promoted' was null at ${reader.path}")

                2 -> title = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'title' was null at ${reader.path}")

                3 -> description = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'description' was null at ${reader.path}")

                4 -> clickURL = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'clickURL' was null at ${reader.path}")

                5 -> thumbnailURL = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'thumbnailURL' was null at ${reader.path}")

                6 -> largeThumbnailURL = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'largeThumbnailURL' was null at ${reader.path}")

                7 -> publishTime = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'publishTime' was null at ${reader.path}")

                8 -> author = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'author' was null at ${reader.path}")

                9 -> categories = listOfStringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'categories' was null at ${reader.path}")

                10 -> shareURL = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'shareURL' was null at ${reader.path}")

                // This is the only branch without a null check. Both impressionURL: null and an
                // absent key leave the slot null.
                11 -> impressionURL = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name must be
                    // skipped before its value. An unknown key such as "foo" is dropped together
                    // with its whole nested value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closes the object so the reader sits just after it, which lets an enclosing list adapter
        // go on to the next article.
        reader.endObject()

        // Keys that never appeared are caught here, after the whole object has been read. For
        // example, an object with no "title" key parses completely and then throws the
        // missing-property error for title.
        return NewsArticle(
            id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
            promoted = promoted
                ?: throw JsonDataException("Required property 'promoted' missing at ${reader.path}"),
            title = title
                ?: throw JsonDataException("Required property 'title' missing at ${reader.path}"),
            description = description
                ?: throw JsonDataException("Required property 'description' missing at ${reader.path}"),
            clickURL = clickURL
                ?: throw JsonDataException("Required property 'clickURL' missing at ${reader.path}"),
            thumbnailURL = thumbnailURL
                ?: throw JsonDataException("Required property 'thumbnailURL' missing at ${reader.path}"),
            largeThumbnailURL = largeThumbnailURL
                ?: throw JsonDataException("Required property 'largeThumbnailURL' missing at ${reader.path}"),
            publishTime = publishTime
                ?: throw JsonDataException("Required property 'publishTime' missing at ${reader.path}"),
            author = author
                ?: throw JsonDataException("Required property 'author' missing at ${reader.path}"),
            categories = categories
                ?: throw JsonDataException("Required property 'categories' missing at ${reader.path}"),
            shareURL = shareURL
                ?: throw JsonDataException("Required property 'shareURL' missing at ${reader.path}"),
            impressionURL = impressionURL
        )
    }

    override fun toJson(writer: JsonWriter, value: NewsArticle?) {
        // A null article is rejected instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("promoted")
        booleanAdapter.toJson(writer, value.promoted)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("clickURL")
        stringAdapter.toJson(writer, value.clickURL)
        writer.name("thumbnailURL")
        stringAdapter.toJson(writer, value.thumbnailURL)
        writer.name("largeThumbnailURL")
        stringAdapter.toJson(writer, value.largeThumbnailURL)
        writer.name("publishTime")
        stringAdapter.toJson(writer, value.publishTime)
        writer.name("author")
        stringAdapter.toJson(writer, value.author)
        writer.name("categories")
        listOfStringAdapter.toJson(writer, value.categories)
        writer.name("shareURL")
        stringAdapter.toJson(writer, value.shareURL)
        writer.name("impressionURL")
        // impressionURL goes through the nullable adapter, so a null value is passed on to the
        // writer's own null handling.
        nullableStringAdapter.toJson(writer, value.impressionURL)
        writer.endObject()
    }

    override fun toString(): String {
        // A fixed label naming the target type; it contains no field data.
        return "GeneratedJsonAdapter(NewsArticle)"
    }
}

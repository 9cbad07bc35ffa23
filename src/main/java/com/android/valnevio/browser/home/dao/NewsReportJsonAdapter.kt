/*
 * Converts a NewsReport to and from a JSON object with the keys articles, singularDomain,
 * impressionURL and attribution. Each key is matched by its index in a fixed name table. The
 * article list goes through a delegate adapter for List<NewsArticle>, and the three text fields
 * share one nullable string adapter. Reading collects values into local variables and builds the
 * report only after the object closes, so a missing or null article list fails the whole read.
 */
package com.android.valnevio.browser.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * ClassName  NewsReportJsonAdapter
 * Package com.android.valnevio.browser.home.dao
 */
class NewsReportJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NewsReport>() {

    /**
     * Order matters: selectName returns the position of the matched key in this table, so 0 is
     * articles and 3 is attribution in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("articles",
        "singularDomain", "impressionURL", "attribution")

    private val listOfNewsArticleAdapter: JsonAdapter<List<NewsArticle>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            NewsArticle::class.java), emptySet(), "articles")

    /**
     * Shared by all three optional text fields; an explicit JSON null yields null rather than an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "singularDomain")

    public override fun fromJson(reader: JsonReader): NewsReport {
        var articles: List<NewsArticle>? = null
        var singularDomain: String? = null
        var impressionURL: String? = null
        var attribution: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one. For
            // {"articles":[],"x":1,"attribution":null} the result holds an empty list, x is
            // skipped and attribution stays null.
            when (reader.selectName(options)) {
                0 -> {
                    articles = listOfNewsArticleAdapter.fromJson(reader)
                    if (articles == null) {
                        throw JsonDataException("Non-null value 'articles' was null at ${reader.path}")
                    }
                }
                1 -> singularDomain = nullableStringAdapter.fromJson(reader)
                2 -> impressionURL = nullableStringAdapter.fromJson(reader)
                3 -> attribution = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NewsReport(
            articles = articles ?: throw JsonDataException("Required property 'articles' missing at ${reader.path}"),
            singularDomain = singularDomain,
            impressionURL = impressionURL,
            attribution = attribution
        )
    }

    public override fun toJson(writer: JsonWriter, value_: NewsReport?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articles")
        listOfNewsArticleAdapter.toJson(writer, value_.articles)
        writer.name("singularDomain")
        nullableStringAdapter.toJson(writer, value_.singularDomain)
        writer.name("impressionURL")
        nullableStringAdapter.toJson(writer, value_.impressionURL)
        writer.name("attribution")
        nullableStringAdapter.toJson(writer, value_.attribution)
        writer.endObject()
    }

    public override fun toString(): String = "GeneratedJsonAdapter(NewsReport)"
}

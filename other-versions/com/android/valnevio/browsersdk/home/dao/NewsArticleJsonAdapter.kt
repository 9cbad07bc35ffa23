/*
 * Converts NewsArticle to and from a JSON object with Moshi. fromJson matches each key against the
 * precomputed options table and hands the value to the matching delegate adapter. It gathers the
 * values in local nullable variables and builds the article only after the object closes, so key
 * order in the input does not matter. toJson writes all twelve keys in a fixed order. The delegate
 * adapters are looked up once, when the adapter is constructed, and both directions use them.
 */
package com.android.valnevio.browsersdk.home.dao

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsArticleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NewsArticle>() {
  /**
   * The position of each name here is the case number that selectName returns in fromJson, so
   * reordering this list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "promoted", "title",
      "description", "clickURL", "thumbnailURL", "largeThumbnailURL", "publishTime", "author",
      "categories", "shareURL", "impressionURL")

  /**
   * Used for every non-null String field, not only id.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "promoted")

  /**
   * Built as a parameterized List<String> type so that each element is read and written as a
   * String.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "categories")

  /**
   * Used only for impressionURL, the one field where a JSON null is accepted instead of rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "impressionURL")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("NewsArticle").append(')')
    }

  override fun fromJson(reader: JsonReader): NewsArticle {
    // Every local starts as null, so after the loop a null means the key never appeared, or, for
    // impressionURL, that it was absent or null.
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
      // selectName returns the key's index in options, or -1 for any key not listed there; if a
      // key repeats, its later value overwrites the earlier one.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field throws unexpectedNull at once, before the
        // missing-property checks after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> promoted = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("promoted",
            "promoted", reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
            "description", reader)
        4 -> clickURL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clickURL",
            "clickURL", reader)
        5 -> thumbnailURL = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("thumbnailURL", "thumbnailURL", reader)
        6 -> largeThumbnailURL = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("largeThumbnailURL", "largeThumbnailURL", reader)
        7 -> publishTime = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("publishTime", "publishTime", reader)
        8 -> author = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author",
            reader)
        9 -> categories = listOfStringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("categories", "categories", reader)
        10 -> shareURL = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("shareURL", "shareURL", reader)
        // There is no null check here, so a JSON null and a missing key both leave impressionURL
        // as null.
        11 -> impressionURL = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // On -1 the name is still unread, so skipName consumes it and skipValue then drops its
          // whole value, including nested arrays or objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields are checked only here, after the object closes; for example, an otherwise
    // complete object that lacks author throws missingProperty naming author.
    return NewsArticle(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        promoted = promoted ?: throw Util.missingProperty("promoted", "promoted", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        clickURL = clickURL ?: throw Util.missingProperty("clickURL", "clickURL", reader),
        thumbnailURL = thumbnailURL ?: throw Util.missingProperty("thumbnailURL", "thumbnailURL",
            reader),
        largeThumbnailURL = largeThumbnailURL ?: throw Util.missingProperty("largeThumbnailURL",
            "largeThumbnailURL", reader),
        publishTime = publishTime ?: throw Util.missingProperty("publishTime", "publishTime",
            reader),
        author = author ?: throw Util.missingProperty("author", "author", reader),
        categories = categories ?: throw Util.missingProperty("categories", "categories", reader),
        shareURL = shareURL ?: throw Util.missingProperty("shareURL", "shareURL", reader),
        impressionURL = impressionURL,
    )
  }

  override fun toJson(writer: JsonWriter, value_: NewsArticle?) {
    // A null article is rejected rather than written as JSON null; wrapping the adapter with
    // nullSafe is how null gets written.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("promoted")
    booleanAdapter.toJson(writer, value_.promoted)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("clickURL")
    stringAdapter.toJson(writer, value_.clickURL)
    writer.name("thumbnailURL")
    stringAdapter.toJson(writer, value_.thumbnailURL)
    writer.name("largeThumbnailURL")
    stringAdapter.toJson(writer, value_.largeThumbnailURL)
    writer.name("publishTime")
    stringAdapter.toJson(writer, value_.publishTime)
    writer.name("author")
    stringAdapter.toJson(writer, value_.author)
    writer.name("categories")
    listOfStringAdapter.toJson(writer, value_.categories)
    writer.name("shareURL")
    stringAdapter.toJson(writer, value_.shareURL)
    // The impressionURL key is always written; when the value is null, the writer's serializeNulls
    // setting decides whether the key and its null appear in the output.
    writer.name("impressionURL")
    nullableStringAdapter.toJson(writer, value_.impressionURL)
    writer.endObject()
  }
}

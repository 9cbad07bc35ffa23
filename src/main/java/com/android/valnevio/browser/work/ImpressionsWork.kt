/*
 * Sends news impression pings in the background through WorkManager. sendImpressionUrl enqueues
 * one-time unique work named after the news id, or the URL when there is no id, that runs only
 * with a network connection. doWork forces the URL to https with parseUrlPath, sends it through
 * Api.sendSimpleRequest, logs the outcome and maps it to success or failure. RecImpressionsWork
 * uses the same parseUrlPath.
 */
package com.android.valnevio.browser.work

import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.android.valnevio.browser.BrowserSdk
import com.android.valnevio.browser.home.api.Api

import timber.log.Timber

class ImpressionsWork(
    val context: Context,
    val params: WorkerParameters,
) : Worker(context, params) {

    override fun doWork(): Result {
        val impressionUrl = inputData.getString("impressionUrl")
        // impressionUrl must be in the input data because the !! throws otherwise.
        // sendImpressionUrl always puts it there.
        val parsedUrl = impressionUrl!!.parseUrlPath()

        val newsId = inputData.getString("newsId")
        // An absent or empty newsId marks a news-report impression rather than one article. This
        // changes only the log text.
        val newsIdIsEmpty = newsId.isNullOrEmpty()
        if(newsIdIsEmpty) {
            Timber.d("Firing impression url for news report: $parsedUrl")
        } else {
            Timber.d("Firing impression url for news with id: $newsId, and with impression url: $parsedUrl")
        }

        val success = Api.sendSimpleRequest(parsedUrl)
        if (newsIdIsEmpty) {
            Timber.d("${successString(success)} for news report: $parsedUrl")
        } else {
            Timber.d("${successString(success)} for news id: $newsId")
        }

        // The result is failure rather than retry, so WorkManager does not rerun a ping that
        // failed.
        return if (success) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    private fun successString(isSuccessful: Boolean): String {
        return if (isSuccessful) {
            "Successfully resolved"
        } else {
            "Failed to resolve"
        }
    }

    companion object {

        fun sendImpressionUrl(url: String, id: String = "") {
            val workManager = WorkManager.getInstance(BrowserSdk.instance.context)
            // REPLACE cancels any pending or running work with the same name. For example, two
            // calls for id "42" while offline leave only the second request queued.
            workManager.beginUniqueWork(
                "NewsImpression-${if(id.isEmpty()) url else id}",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(ImpressionsWork::class.java)
                    .setInputData(Data.Builder()
                        .putString("impressionUrl", url)
                        .apply {
                            // The key is left out for an empty id, so doWork reads null and takes
                            // the news-report branch.
                            if(id.isNotEmpty()) {
                                putString("newsId", id)
                            }
                        }
                        .build())
                    .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                    .build()).enqueue()
        }
    }
}

fun String.parseUrlPath(): String {
    val url = if (startsWith("http:") || startsWith("https:")) {
        if (startsWith("http:")) {
            replaceFirst("http:", "https:")
        } else {
            this
        }
    } else {
        "https:$this"
    }
    return url
}

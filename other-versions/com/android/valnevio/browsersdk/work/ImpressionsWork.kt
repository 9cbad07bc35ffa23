/*
 * Sends tracking impression requests in the background through WorkManager. sendImpressionUrl
 * enqueues one unique job per news id, or per URL when no id is given, and the job runs only while
 * a network is connected. doWork later fills the price placeholder in the URL, fires it through
 * Api.sendSimpleRequest and maps the outcome to success or failure.
 */
package com.android.valnevio.browsersdk.work

import android.content.Context

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.android.valnevio.browsersdk.BrowserSdk
import com.android.valnevio.browsersdk.home.api.Api

import timber.log.Timber

class ImpressionsWork(val context: Context, val params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        // sendImpressionUrl always puts this key, so a missing value throws NullPointerException
        // and the work fails.
        val impressionUrl = inputData.getString("impressionUrl")!!
        val parsedImpressionUrl = impressionUrl.parseUrlPath()

        val newsId = inputData.getString("newsId")
        // newsId is absent when sendImpressionUrl got an empty id; the flag only changes which log
        // messages are written.
        val isNewsReport = newsId == null || newsId.isEmpty()
        if (isNewsReport) {
            Timber.d("Firing impression url for news report: $parsedImpressionUrl")
        } else {
            Timber.d("Firing impression url for news with id: $newsId, and with impression url: $parsedImpressionUrl")
        }
        val isSuccessful = Api.sendSimpleRequest(parsedImpressionUrl)
        if (isNewsReport) {
            Timber.d("${successString(isSuccessful)} for news report: $parsedImpressionUrl")
        } else {
            Timber.d("${successString(isSuccessful)} for news id: $newsId")
        }
        return if (isSuccessful) {
            Result.success()
        } else {
            // Failure rather than retry, so WorkManager does not run this request again.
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
            WorkManager.getInstance(BrowserSdk.getInstance().context)
                .beginUniqueWork(
                    "NewsImpression-${if (id.isEmpty()) url else id}",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(ImpressionsWork::class.java).setInputData(
                        Data.Builder().putString("impressionUrl", url).apply {
                            if (id.isNotEmpty()) putString("newsId", id)
                        }.build()
                    ).setConstraints(
                        Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                    ).build()
                )
                .enqueue()
        }
    }
}

/**
 * The ${'$'} escape yields the literal text ${AUCTION_PRICE}, so every occurrence is replaced; for
 * example, p=${AUCTION_PRICE} becomes p=0.0.
 */
fun String.parseUrlPath() = replace(
    oldValue = "${'$'}{AUCTION_PRICE}",
    newValue = "0.0"
)

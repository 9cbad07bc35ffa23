/*
 * Sends app-recommendation impression pings in the background with the same pattern as the news
 * worker. sendImpressionUrl enqueues one-time unique work that needs a connected network, and
 * doWork forces the URL to https, sends it through Api.sendSimpleRequest and reports success or
 * failure without retry.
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

class RecImpressionsWork(
    val context: Context,
    val params: WorkerParameters,
) : Worker(context, params) {

    override fun doWork(): Result {
        val impressionUrl = inputData.getString("impressionUrl")
        // impressionUrl must be present because the !! throws otherwise, and sendImpressionUrl
        // always sets it.
        val urlPath = impressionUrl!!.parseUrlPath()
        // This logs the raw input URL as given, before https normalization.
        Timber.d("doWork: %s", inputData.getString("impressionUrl"))
        val success = Api.sendSimpleRequest(urlPath)
        // A failed request returns failure, so WorkManager does not retry the ping.
        return if (success) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    companion object {

        fun sendImpressionUrl(url: String, id: String = "") {
            val workManager = WorkManager.getInstance(BrowserSdk.instance.context)
            // The "AppRecImpression-" prefix keeps these names apart from news impressions that
            // share an id. With REPLACE, only the latest request per id or URL stays queued.
            workManager.beginUniqueWork(
                "AppRecImpression-${if(id.isEmpty()) url else id}",
                ExistingWorkPolicy.REPLACE,
                OneTimeWorkRequest.Builder(RecImpressionsWork::class.java)
                    .setInputData(Data.Builder()
                        .putString("impressionUrl", url)
                        .apply {
                            if(id.isNotEmpty()) {
                                putString("recAppId", id)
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

/*
 * Fires app-recommendation impression URLs on a background WorkManager job. It uses the same
 * enqueue-then-request flow as ImpressionsWork, but with its own unique-work name prefix.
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

class RecImpressionsWork(val context: Context, val params: WorkerParameters) :
    Worker(context, params) {

    override fun doWork(): Result {
        // parseUrlPath comes from ImpressionsWork.kt, and a missing URL throws
        // NullPointerException, which fails the work.
        val impressionUrl = inputData.getString("impressionUrl")!!
        val parsedImpressionUrl = impressionUrl.parseUrlPath()
        Timber.d("doWork: %s", inputData.getString("impressionUrl"))
        // A failed request returns failure, so WorkManager does not retry it.
        return if (Api.sendSimpleRequest(parsedImpressionUrl)) {
            Result.success()
        } else {
            Result.failure()
        }
    }

    companion object {
        fun sendImpressionUrl(url: String, id: String = "") {
            WorkManager.getInstance(BrowserSdk.getInstance().context)
                .beginUniqueWork(
                    "AppRecImpression-${if (id.isEmpty()) url else id}",
                    ExistingWorkPolicy.REPLACE,
                    OneTimeWorkRequest.Builder(RecImpressionsWork::class.java).setInputData(
                        Data.Builder().putString("impressionUrl", url).apply {
                            if (id.isNotEmpty()) putString("recAppId", id)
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

/*
 * Hands out three shared executors so work can be split between disk, network and the Android main
 * thread. The lazily built instance uses the no-argument constructor, while the primary
 * constructor lets other executors be passed in.
 */
package com.android.valnevio.browser.home.repository

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

open class AppExecutors(
    private val diskIO: Executor,
    private val networkIO: Executor,
    private val mainThread: Executor
) {

    companion object {
        val instance: AppExecutors by lazy {
            AppExecutors()
        }
    }

    /**
     * Disk tasks run one at a time in the order they are submitted, while network tasks share up
     * to three threads.
     */
    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3),
        MainThreadExecutor()
    )

    fun diskIO(): Executor {
        return diskIO
    }

    fun networkIO(): Executor {
        return networkIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

}

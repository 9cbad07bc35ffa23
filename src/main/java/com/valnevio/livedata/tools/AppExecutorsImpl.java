package com.valnevio.livedata.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Threads the SDK runs its work on: network calls on a small pool, results on the main thread.
 */
public class AppExecutorsImpl {
    private final Executor networkIO = Executors.newFixedThreadPool(2);
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public Executor networkIO() {
        return networkIO;
    }

    public Executor mainThread() {
        return mainThread::post;
    }
}

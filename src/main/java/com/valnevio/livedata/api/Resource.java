/*
 * Immutable holder that pairs a load status (loading, success or error) with optional data,
 * message and time stamp. The static factories build each state, and the ones that take a previous
 * Resource carry its data forward, so a reload or a failure can still show what was loaded before.
 */
package com.valnevio.livedata.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import static com.valnevio.livedata.api.Status.ERROR;
import static com.valnevio.livedata.api.Status.LOADING;
import static com.valnevio.livedata.api.Status.SUCCESS;

public class Resource<T> {

    @NonNull
    public final Status  status;
    @Nullable
    public final T       data;
    @Nullable
    public final Long    timeStamp;
    @Nullable
    public final String  message;
    

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message, @Nullable Long timeStamp) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    private Resource(@NonNull Status status, @Nullable T data, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.message = message;
        timeStamp = null;
    }

    /**
     * Carries data, time stamp and message over from previous; a null previous leaves all three
     * null. This lets loading and success keep the previous data.
     */
    private Resource(@NonNull Status status, @Nullable Resource<T> previous) {
        this.status = status;
        T data = null;
        Long timeStamp= null;
        String message = null;
        if (previous != null) {
            data = previous.data;
            timeStamp = previous.timeStamp;
            message = previous.message;
        }
        this.data = data;
        this.timeStamp = timeStamp;
        this.message = message;
    }
    

    public static <T> Resource<T> success(T data) {
        return new Resource<>(SUCCESS, data, null);
    }

    public static <T> Resource<T> success(T data, Long timeStamp) {
        return new Resource<>(SUCCESS, data, null, timeStamp);
    }

    public static <T> Resource<T> success(Resource<T> previous) {
        return new Resource<>(SUCCESS, previous);
    }

    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(ERROR, data, message);
    }

    /**
     * Keeps only the previous data and drops its time stamp; unlike loading and success, previous
     * must not be null here.
     */
    public static <T> Resource<T> error(String message, Resource<T> previous) {
        return new Resource<>(ERROR, previous.data, message);
    }

    public static <T> Resource<T> error() {
        // Goes through the previous-based constructor with null, so data, message and time stamp
        // are all null.
        return new Resource<>(ERROR, null);
    }

    public static <T> Resource<T> loading(Resource<T> previous) {
        return new Resource<>(LOADING, previous);
    }
    

    public boolean isFinished() {
        return status != LOADING;
    }

    public boolean isSuccessful() {
        return status == SUCCESS;
    }

    /**
     * Stricter than isSuccessful: success(null) is successful but not ready.
     */
    public boolean isReady() {
        return status == SUCCESS && data != null;
    }

    /**
     * Null-safe form of isReady for callers that may hold no Resource yet.
     */
    public static boolean isOk(Resource resource) {
        return resource != null && resource.status == SUCCESS && resource.data != null;
    }

    public static boolean isFinished(Resource resource) {
        return resource != null && resource.status != LOADING;
    }
}

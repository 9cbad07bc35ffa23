/*
 * Coordinates a value kept in local storage with a network fetch and exposes every state as one
 * LiveData of Resource values. The constructor emits Loading and reads local storage once, then
 * shouldFetch chooses between serving local data as Success and calling fetchFromNetwork. While
 * the call runs, fetchFromNetwork emits Loading with the cached data. It then saves a successful
 * body on the disk executor and reloads local storage on the main thread, so data shown after a
 * fetch comes from storage rather than straight from the response.
 */
package com.android.valnevio.browser.home.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.android.valnevio.browser.home.api.ApiEmptyResponse
import com.android.valnevio.browser.home.api.ApiErrorResponse
import com.android.valnevio.browser.home.api.ApiResponse
import com.android.valnevio.browser.home.api.ApiSuccessResponse
import com.android.valnevio.browser.home.api.Resource
import timber.log.Timber

/**
 *
 * Base class for all situations where local storage and network need to be utilized and coordinated
 * to provide single source of truth to the clients.
 *
 * @param <ResultType> The domain object type as used by clients
 * @param <RequestType> The type of the JSON response from network
 */
internal abstract class NetworkBoundResource<ResultType, RequestType>(private val appExecutors: AppExecutors) {
    /**
     * The single output handed to clients by asLiveData; the constructor sets it directly and
     * every later state goes through setValue.
     */
    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        result.value = Resource.Loading(null)

        val data = loadFromLocalStorage()
        // Only the first local emission is used to decide. The source is removed at once because
        // MediatorLiveData rejects adding the same source again with a different observer, and
        // both branches below add it again.
        result.addSource(data) { resultFromLocalStorage ->

            result.removeSource(data)

            Timber.d("nbres: evaluate data source fetch strategy, $this")
            // Receives null when local storage emits no resource, so overrides must handle a
            // missing value.
            if (shouldFetch(resultFromLocalStorage?.data)) {
                Timber.d("nbres: evaluate fetch from network, $this")
                fetchFromNetwork(data)
            } else {
                Timber.d("nbres: evaluate fetch from local, $this")
                // Stays attached, so every later change in local storage is emitted as Success.
                result.addSource(data) { resultFromLocal ->
                    Timber.d("nbres: fetched from local, no network, $this")
                    setValue(Resource.Success(resultFromLocal?.data))
                }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<ResultType>?) {
        // Compares by equals, so an emission equal to the current value does not notify observers
        // again.
        if (result.value != newValue) {
            Timber.d("nbres: setting new value $newValue: for $this")
            result.value = newValue
        } else {
            Timber.d("nbres: skipping same value $newValue: for $this")
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<Resource<ResultType>>) {
        val apiResponse = createCall()
        // we re-attach dbSource as a new source,
        // it will dispatch its latest value quickly
        Timber.d("nbres: create network call, $this")
        // While the call is pending, each local emission is shown as Loading carrying the cached
        // data, so clients can display stale content.
        result.addSource(dbSource) { newData ->
            Timber.d("nbres: re-attach db source before network, $this")
            setValue(Resource.Loading(newData?.data))
        }
        result.addSource(apiResponse) { response ->
            Timber.d("nbres: network call executed, $this")
            // Both sources are detached before branching, because the error path attaches dbSource
            // again and that would fail if it were still registered.
            result.removeSource(apiResponse)
            result.removeSource(dbSource)

            if (response is ApiSuccessResponse) {
                Timber.d("nbres: network call success, $this")

                // Processing and saving run off the main thread. Local storage is read back only
                // after saveCallResult returns, and the read runs on the main thread, where
                // addSource is used.
                appExecutors.diskIO().execute {
                    Timber.d("nbres: network call success save, $this")
                    val reOrderedResponse = processResponse(response)
                    saveCallResult(reOrderedResponse)

                    appExecutors.mainThread().execute {
                        Timber.d("nbres: reAttachLocalStorage after network success, $this")

                        // This new local LiveData is never removed, so later storage changes keep
                        // arriving as Success.
                        result.addSource(loadFromLocalStorage()) { newData ->
                            Timber.d("nbres: setLatestFromLocalStorage after network success, $this")
                            setValue(Resource.Success(newData?.data))
                        }
                    }
                }
            } else if (response is ApiEmptyResponse) {
                // An empty body saves nothing; the current local content is reloaded and reported
                // as Success.
                appExecutors.mainThread().execute {
                    Timber.d("nbres: network call empty, $this")

                    result.addSource(loadFromLocalStorage()) { newData ->
                        Timber.d("nbres: network call empty re-fetched, $this")
                        setValue(Resource.Success(newData?.data))
                    }
                }
            } else if (response is ApiErrorResponse) {
                Timber.d("nbres: network call error, $this")
                onFetchFailed()
                // The error carries the last cached data, so clients can still show it alongside
                // the failure.
                result.addSource(dbSource) { newData ->
                    Timber.d("nbres: network call error propagate, $this")
                    setValue(Resource.Error(newData?.data, response.error))
                }
            }
        }
    }

    fun asLiveData(): MediatorLiveData<Resource<ResultType>> {
        return result
    }

    // Allows to do any processing on the returned response before it is saved to storage.
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>): RequestType = response.body

    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType)

    /**
     * Called once per instance, with the data from the first local emission.
     */
    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    /**
     * Called once in init and again after each successful or empty response; each returned
     * LiveData is attached as a new source.
     */
    @MainThread
    protected abstract fun loadFromLocalStorage(): LiveData<Resource<ResultType>>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    /**
     * Runs before the error is emitted and does nothing unless overridden.
     */
    @MainThread
    protected open fun onFetchFailed() {
    }

}

/*
 * Builds a LiveData of Resource values that reads local storage first, uses that value to decide
 * whether to go to the network, and ends with stored data wrapped as Success or Error. The flow
 * starts in the constructor, so subclass hooks such as loadFromLocalStorage run during
 * construction. Network results are saved on the disk executor, then storage is observed again on
 * the main thread, so the final value comes from storage rather than straight from the response.
 */
package com.android.valnevio.browsersdk.home.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.android.valnevio.browsersdk.home.api.ApiEmptyResponse
import com.android.valnevio.browsersdk.home.api.ApiErrorResponse
import com.android.valnevio.browsersdk.home.api.ApiResponse
import com.android.valnevio.browsersdk.home.api.ApiSuccessResponse
import com.android.valnevio.browsersdk.home.api.Resource
import timber.log.Timber

// ResultType: Type for the Resource data
// RequestType: Type for the API response
abstract class NetworkBoundResource<ResultType, RequestType>(private val appExecutors: AppExecutors) {

    // The final result LiveData
    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        // Observers see Loading with no data before local storage has produced anything.
        result.value = Resource.Loading(null)
        val data = loadFromLocalStorage()
        result.addSource(data) {
            // The first local value is used only to choose a strategy, so this observer detaches
            // itself and shouldFetch runs once per resource.
            result.removeSource(data)
            Timber.d("nbres: evaluate data source fetch strategy, $this")
            if (shouldFetch(it?.data)) {
                Timber.d("nbres: evaluate fetch from network, $this")
                fetchFromNetwork(data)
            } else {
                Timber.d("nbres: evaluate fetch from local, $this")
                // Re-adding the same source with a new observer works only because it was removed
                // just above; each later local value is republished as Success.
                result.addSource(data) { localResource ->
                    Timber.d("nbres: fetched from local, no network, $this")
                    setValue(Resource.Success(localResource?.data))
                }
            }
        }
    }

    @MainThread
    private fun setValue(newValue: Resource<ResultType>?) {
        // Compares with equals, so a value equal to the current one is dropped and observers are
        // not notified twice.
        if (result.value != newValue) {
            Timber.d("nbres: setting new value $newValue: for $this")
            result.value = newValue
        } else {
            Timber.d("nbres: skipping same value $newValue: for $this")
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<Resource<ResultType>>) {
        val data = createCall()
        Timber.d("nbres: create network call, $this")

        // re-attach the dataSource so ui still gets updates
        result.addSource(dbSource) { resource ->
            Timber.d("nbres: re-attach db source before network, $this")
            // While the request runs, local data keeps reaching observers but is tagged as
            // Loading.
            setValue(Resource.Loading(resource?.data))
        }

        result.addSource(data) { response ->
            Timber.d("nbres: network call executed, $this")
            // Both sources are detached first so a late Loading from dbSource cannot overwrite the
            // outcome, and so the error branch may re-add dbSource; MediatorLiveData rejects
            // adding a source already attached with another observer.
            result.removeSource(data)
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> {
                    Timber.d("nbres: network call success, $this")
                    // processResponse and saveCallResult are worker-thread hooks, so the write
                    // runs on the disk executor and the hop back to the main thread happens only
                    // after it returns.
                    appExecutors.diskIO().execute {
                        // save to db in disk thread
                        Timber.d("nbres: network call success save, $this")
                        saveCallResult(processResponse(response))
                        appExecutors.mainThread().execute {
                            // re-attach dbSource to get latest data from db, only on the main thread
                            Timber.d("nbres: reAttachLocalStorage after network success, $this")
                            // A fresh local LiveData is requested so the Success reflects what was
                            // just saved.
                            result.addSource(loadFromLocalStorage()) { resource ->
                                // old one won't trigger again since source was removed above
                                Timber.d("nbres: setLatestFromLocalStorage after network success, $this")
                                setValue(Resource.Success(resource?.data))
                            }
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    appExecutors.mainThread().execute {
                        Timber.d("nbres: network call empty, $this")
                        result.addSource(loadFromLocalStorage()) { resource ->
                            Timber.d("nbres: network call empty re-fetched, $this")
                            setValue(Resource.Success(resource?.data))
                        }
                    }
                }
                is ApiErrorResponse -> {
                    Timber.d("nbres: network call error, $this")
                    onFetchFailed()
                    // The error carries whatever local data dbSource holds, so stale content can
                    // be shown alongside the failure.
                    result.addSource(dbSource) { resource ->
                        Timber.d("nbres: network call error propagate, $this")
                        setValue(Resource.Error(resource?.data, response.error))
                    }
                }
            }
        }
    }

    fun asLiveData(): MediatorLiveData<Resource<ResultType>> = result

    @WorkerThread
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>): RequestType = response.body

    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType)

    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromLocalStorage(): LiveData<Resource<ResultType>>

    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    /**
     * Does nothing by default; it runs on the main thread before the error is published.
     */
    @MainThread
    protected open fun onFetchFailed() {
    }
}

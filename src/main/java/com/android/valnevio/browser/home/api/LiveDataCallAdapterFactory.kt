/*
 * Lets Retrofit service methods return LiveData<ApiResponse<T>>: for such return types it extracts
 * T and passes it to LiveDataCallAdapter, and returns null for other types so Retrofit tries its
 * other factories.
 */
package com.android.valnevio.browser.home.api

import androidx.lifecycle.LiveData
import retrofit2.CallAdapter
import retrofit2.Retrofit
import timber.log.Timber
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class LiveDataCallAdapterFactory : CallAdapter.Factory() {
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        Timber.d("ldcalladapter: Call adapter return type: ${returnType}")

        if (CallAdapter.Factory.getRawType(returnType) != LiveData::class.java) {
            return null
        }

        // For LiveData<ApiResponse<NewsResponse>> the first type argument is
        // ApiResponse<NewsResponse>.
        val observableType = CallAdapter.Factory.getParameterUpperBound(0, returnType as ParameterizedType)
        val rawObservableType = CallAdapter.Factory.getRawType(observableType)

        if(rawObservableType != ApiResponse::class.java) {
            throw IllegalArgumentException("type must be a resource")
        }

        if(observableType !is ParameterizedType) {
            throw IllegalArgumentException("resource must be parameterized")
        }

        // The inner argument, NewsResponse in that example, is the body type passed to the
        // adapter.
        val bodyType = CallAdapter.Factory.getParameterUpperBound(0, observableType)
        Timber.d("ldcalladapter: Call adapter body type: ${bodyType}")

        return LiveDataCallAdapter<Any>(bodyType)
    }
}

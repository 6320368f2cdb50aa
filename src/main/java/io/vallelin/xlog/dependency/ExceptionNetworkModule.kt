/*
 * Builds, on first read, the Retrofit client for the exception API. exceptionApi pulls in the
 * shared builder and the OkHttp client, and each is created only once from remoteConfig. The
 * client adds the header, body and gzip interceptors and the exception API key. Nothing is built
 * until a property is first read.
 */
package io.vallelin.xlog.dependency

import android.content.Context
import io.vallelin.xlog.config.RemoteConfig
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.utils.OkHttpClientHelper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ExceptionNetworkModule(
        private val context: Context,
        private val remoteConfig: RemoteConfig
)
{

    val exceptionApi: ExceptionApi by lazy {

        // client() changes this shared builder, so later readers of exceptionRetrofitBuilder get
        // it with this client already set.
        exceptionRetrofitBuilder
                .client(exceptionOkHttpClient)
                .build()
                .create(ExceptionApi::class.java)
    }


    val exceptionOkHttpClient: OkHttpClient by lazy {

        OkHttpClientHelper.buildOkHttpClient(
                headerInterceptor = provideHeaderInterceptor(context),
                bodyInterceptor = provideBodyInterceptor(context),
                remoteConfig = remoteConfig,
                interceptors = listOf(remoteConfig.configSettings.gzipInterceptor),
                apiKey = remoteConfig.configSettings.exceptionApiKey
        )
    }


    val exceptionRetrofitBuilder: Retrofit.Builder by lazy {

        // remoteConfig.baseUrl is read only here, when the builder is first created.
        Retrofit.Builder()
                .baseUrl(remoteConfig.baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
    }

}

/*
 * Sends logs and exceptions to remote APIs by wrapping each payload in its request type and
 * returning the API's Rx result as is; batched and single logs go to logApi, exceptions to
 * exceptionApi.
 */
package io.vallelin.xlog.network

import io.vallelin.xlog.data.BatchedLogRequest
import io.vallelin.xlog.data.ExceptionBody
import io.vallelin.xlog.data.LogBody
import io.vallelin.xlog.data.LogRequest
import io.vallelin.xlog.network.exception.ExceptionApi
import io.vallelin.xlog.network.log.LogApi
import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

import retrofit2.Response

open class LogRemoteSource @Inject constructor(
        val exceptionApi: ExceptionApi,
        private val logApi: LogApi) : LogDataSource {

    /**
     * Takes already serialized bodies; nothing is converted here.
     */
    override fun sendLogs(convertedLogBodies: String): Single<Response<Void>> {
        return logApi.sendLogs(BatchedLogRequest(convertedLogBodies))
    }

    override fun sendExceptions(logRequestBody: String): Single<Response<Void>> {
        return exceptionApi.sendExceptions(ExceptionBody(logRequestBody))
    }

    /**
     * Yields only completion or error, without the HTTP response.
     */
    override fun sendLog(log: LogBody): Completable {
        return logApi.sendLog(LogRequest(log))
    }
}

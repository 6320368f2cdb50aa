/*
 * Exception carrying an ErrorCode, where the one-argument constructor takes its message from that
 * code.
 */
package com.melnoto.sdk.exception

class AdException : Exception {
    val errorCode: ErrorCode

    constructor(errorCode: ErrorCode) : this(errorCode, errorCode.message)

    constructor(errorCode: ErrorCode, message: String?) : super(message) {
        this.errorCode = errorCode
    }
}

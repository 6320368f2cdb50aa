/*
 * Declares an enum with no constants, whose entries would each carry a nullable message.
 */
package com.melnoto.sdk.exception

enum class ErrorCode(val message: String?)

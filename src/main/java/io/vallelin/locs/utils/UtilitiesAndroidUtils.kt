package io.vallelin.locs.utils

import io.vallelin.utils.logging.androidUtilitiesCore
import java.io.IOException

/**
 * These wrappers only delegate to androidUtilitiesCore, so behaviour on bad input is that of
 * gzipHelper and base64Contract.
 */
fun gzipAsBase64String(content: String): String =
    androidUtilitiesCore.gzipHelper.gzipAsBase64String(content)

/**
 * Gzipped [String] as a [ByteArray].
 */
fun gzip(content: String): ByteArray =
    androidUtilitiesCore.gzipHelper.gzip(content)

/**
 * Gunzipped [String] to the original [String] from a Base64 [String].
 */
@Throws(IOException::class)
fun gunzipFromBase64String(content: String): String =
    androidUtilitiesCore.gzipHelper.gunzipFromBase64String(content)

/**
 * Gunzipped [String] from a [ByteArray].
 */
@Throws(IOException::class)
fun gunzip(content: ByteArray): String =
    androidUtilitiesCore.gzipHelper.gunzip(content)

fun String.decodeBase64(): ByteArray =
    androidUtilitiesCore.base64Contract.decodeBase64(this)

/*
 * Requires Base64 encoding from a string or bytes, and decoding back to bytes.
 */
package io.vallelin.utils.core.encode

interface Base64Contract {
    fun encodeToBase64(string: String): String
    fun encodeToBase64(byteArray: ByteArray): String
    fun decodeBase64(base64String: String): ByteArray
}

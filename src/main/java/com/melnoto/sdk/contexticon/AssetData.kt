/*
 * Holds an asset's URL in a serializable map under the key "url" and reads values back by field
 * name as strings.
 */
package com.melnoto.sdk.contexticon

import java.io.Serializable

class AssetData(url: String?) : Serializable {
    private val values = HashMap<String, Any?>().also {
        it["url"] = url
    }

    fun getValue(field: String) =
        (if (values.contains(field)) values[field] else null).run {
            // A missing or null field yields null, and a value that is not a String yields an
            // empty string.
            try {
                this as String?
            } catch (e: ClassCastException) {
                ""
            }
        }
}

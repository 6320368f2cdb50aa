/*
 * Provides Android implementations of the logging and Base64 contracts and bundles them into a
 * core config. That config initializes Utilities for Android when this file's top-level properties
 * are initialized.
 */
@file:JvmName("AndroidUtilitiesKt")

package io.vallelin.utils.logging

import android.os.Build
import android.util.Base64
import android.util.Log
import io.vallelin.utils.core.encode.Base64Contract
import io.vallelin.utils.core.logging.LogContract
import io.vallelin.utils.core.setup.Utilities
import io.vallelin.utils.core.setup.UtilitiesCoreConfig
import io.vallelin.utils.core.setup.UtilitiesType

/**
 * Maps each LogContract level to the matching android.util.Log constant and forwards printing and
 * loggability checks to Log unchanged.
 */
val defaultAndroidLogContract = object: LogContract {
    override val VERBOSE: Int = Log.VERBOSE
    override val DEBUG: Int = Log.DEBUG
    override val INFO: Int = Log.INFO
    override val WARN: Int = Log.WARN
    override val ERROR: Int = Log.ERROR
    override val ASSERT: Int = Log.ASSERT

    override fun wtf(tag: String?, message: String) {
        Log.wtf(tag, message)
    }

    override fun println(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag, message)
    }

    override fun isLoggable(tag: String?, level: Int): Boolean {
        return Log.isLoggable(tag, level)
    }

    // Nougat is API level 24, so this is true on that level or newer.
    override fun isNougatAndAbove(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    }
}

/**
 * NO_WRAP keeps the encoded output on one line without line breaks, and decoding uses the same
 * flag.
 */
val defaultAndroidBase64Contract = object: Base64Contract {
    override fun encodeToBase64(byteArray: ByteArray): String {
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    override fun encodeToBase64(string: String): String {
        // Kotlin's toByteArray uses UTF-8 by default.
        val stringToByteArray = string.toByteArray()
        return Base64.encodeToString(stringToByteArray, Base64.NO_WRAP)
    }

    override fun decodeBase64(base64String: String): ByteArray {
        return Base64.decode(base64String, Base64.NO_WRAP)
    }
}

@get:JvmSynthetic
internal val androidUtilitiesCoreConfig by lazy {
    UtilitiesCoreConfig(
        logContract = defaultAndroidLogContract,
        base64Contract = defaultAndroidBase64Contract,
        utilitiesType = UtilitiesType.ANDROID
    )
}

/**
 * Eager top-level value, so Android initialization runs as soon as this file's properties load.
 */
val androidUtilitiesCore = Utilities.initializeAndroidOnly(androidUtilitiesCoreConfig)

package io.vallelin.utils.android.context

import android.content.Context

/**
 * [ContextExtension] instance for given [Context]
 *
 * @return [ContextExtension]
 */
fun Context.toContextExtension() = object : ContextExtension {
    // The getter returns the receiver Context itself; it is not converted to applicationContext.
    override val context: Context
        get() = this@toContextExtension
}

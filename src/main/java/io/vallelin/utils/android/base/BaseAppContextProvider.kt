/*
 * Keeps the application Context derived from whatever Context a subclass receives.
 */
package io.vallelin.utils.android.base

import android.content.Context

abstract class BaseAppContextProvider(context:Context, val appContext: Context = context.applicationContext)

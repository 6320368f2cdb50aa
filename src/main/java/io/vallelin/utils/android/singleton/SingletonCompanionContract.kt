package io.vallelin.utils.android.singleton

import android.content.Context

/**
 * Implemented by companion objects to hold one instance per type. Choose the accessor by whether
 * creation is allowed: INSTANCE may create one, get throws when none exists, getOrNull returns
 * null, and neither of the last two creates. initializeIfNeeded keeps an existing instance, so it
 * is the call to use when other code may already have initialized.
 */
interface SingletonCompanionContract<INSTANCE_TYPE, CONFIG_TYPE> {

    /** Auto-initializing getter. Returns an [INSTANCE_TYPE] Instance, using the provided [CONFIG_TYPE]
     * for initialization. If there is no [INSTANCE_TYPE] in memory, then
     * this will create one with the provided [CONFIG_TYPE] and return the newly created instance */
    val INSTANCE: INSTANCE_TYPE

    /** True if there is a single non-null in-memory [INSTANCE_TYPE] instance initialized */
    val isInitialized: Boolean

    /** True if there is not a single in-memory [INSTANCE_TYPE] instance or the in-memory
     * [INSTANCE_TYPE] is null */
    val isNotInitialized: Boolean

    /** Getter with NO auto-initialization. Is used to retrieve a single in-memory [INSTANCE_TYPE] instance.
     * Throws [IllegalStateException] when there is no in-memory instance.
     * */
    @Throws(IllegalStateException::class)
    fun get(): INSTANCE_TYPE

    /** Returns either a non-null singleton in-memory [INSTANCE_TYPE], or null if there is no
     * in-memory [INSTANCE_TYPE] or there is one but it is null; does not try to auto-initialize
     * when an in-memory [INSTANCE_TYPE] instance does not exist or it is null. */
    fun getOrNull(): INSTANCE_TYPE?

    /** Receives a [context] Instance and [config] of [CONFIG_TYPE] object, and uses these
     * two properties to initialize the singleton instance.
     * Returns [INSTANCE_TYPE] instance. */
    fun initialize(context: Context, config: CONFIG_TYPE): INSTANCE_TYPE

    /** This function conditionally initializes the companion object's [INSTANCE_TYPE] using
     * the provided [config] and the specified [context], if
     * (and only if) an in-memory [INSTANCE_TYPE] does not exist, or it is null. If there is already
     * a full [INSTANCE_TYPE] in memory then this function will NOT reinitialize,
     * and instead it simply returns the [INSTANCE_TYPE] Instance created/returned from
     * the [get] function.
     *
     * This method is useful when it is uncertain whether or not the class has already
     * been initialized.
     * */
    fun initializeIfNeeded(context: Context, config: CONFIG_TYPE): INSTANCE_TYPE
}

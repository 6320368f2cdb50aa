package io.vallelin.tracking.events.trackers.base

/**
 * Interface which allows users of this [ENTITY]
 * to provide an override of [ENTITY] which will be intercepted
 * from the event tracking flow
 *
 * @property [delayIntervalMillis] [Long] delay interval in milliseconds
 *
 * */
internal interface EventIntervalTrackingContract<ENTITY> {

    /**
     * Allows users to pass in the [ENTITY]
     * which can be intercepted in the
     * event tracking flow
     *
     * @return [ENTITY]
     */
    suspend fun provideEntityOrNull(): ENTITY?

    /**
     * [Long] delay interval in milliseconds
     */
    val delayIntervalMillis: Long
}

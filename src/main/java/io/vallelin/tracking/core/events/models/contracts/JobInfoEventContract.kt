/*
 * Job fields of a job-info event, where workName and the nullable intervalMillis stay writable
 * after creation.
 */
package io.vallelin.tracking.core.events.models.contracts

internal interface JobInfoEventContract : EventContract {

    val jobId: Int
    val workSpecId: String
    val service: String
    var workName: String
    var intervalMillis: Long?
}

package io.vallelin.location.base

import android.location.Location

/**
 * allLocations appends getLastLocation to the list and drops nulls. It then sorts by time. The
 * last location is not de-duplicated, so it can appear twice.
 */
interface XLocationResult {

    /**
     * Get the list of the most recent locations available, in ascending order of
     * time, which means that the last element in the list is the most recent.
     *
     * Note that the last location in the list will be the same as the result of
     * [.getLastLocation].
     */
    val locations: List<Location>


    /**
     * Get the most recent location available.
     *
     * Note that this is the same location as the last element in
     * [.getLocations]
     */
    val lastLocation: Location?


    /**
     * Get all available locations.
     */
    fun allLocations(): List<Location> =
            locations.plus(lastLocation).filterNotNull().sortedBy {  it.time }

}
